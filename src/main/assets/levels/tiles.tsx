<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="tiles" tilewidth="70" tileheight="70" tilecount="175" columns="25">
 <image source="tiles.png" width="1750" height="490"/>
 <tile id="0"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="1"><properties><property name="water" value="true"/></properties></tile>
 <tile id="2"><properties><property name="water" value="true"/><property name="lethal" value="true"/></properties></tile>
 <tile id="4"><properties><property name="key" value="0"/></properties></tile>
 <tile id="5"><properties><property name="key" value="1"/></properties></tile>
 <tile id="6"><properties><property name="key" value="2"/></properties></tile>
 <tile id="7"><properties><property name="key" value="3"/></properties></tile>
 <tile id="8"><properties><property name="chest" value="0"/></properties></tile>
 <tile id="9"><properties><property name="chest" value="1"/></properties></tile>
 <tile id="10"><properties><property name="chest" value="2"/></properties></tile>
 <tile id="11"><properties><property name="chest" value="3"/></properties></tile>
 <tile id="12"><properties><property name="star" value="true"/></properties></tile>
 <tile id="13"><properties><property name="ladder" value="true"/></properties></tile>
 <tile id="16"><properties><property name="ladder" value="true"/><property name="ladder_end" value="true"/></properties></tile>
 <tile id="17"><properties><property name="leftDoor" value="true"/></properties></tile>
 <tile id="18"><properties><property name="blocked" value="true"/><property name="destructible" value="true"/></properties></tile>
 <tile id="19"><properties><property name="rightDoor" value="true"/></properties></tile>
 <tile id="21"><properties><property name="blocked" value="true"/><property name="weak" value="true"/></properties></tile>
 <tile id="166"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="167"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="168"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="169"><properties><property name="blocked" value="true"/><property name="destructible" value="true"/></properties></tile>
 <tile id="170"><properties><property name="blocked" value="true"/><property name="destructible" value="true"/></properties></tile>
 <tile id="171"><properties><property name="blocked" value="true"/><property name="destructible" value="true"/></properties></tile>
 <tile id="172"><properties><property name="blocked" value="true"/><property name="weak" value="true"/></properties></tile>
 <tile id="173"><properties><property name="blocked" value="true"/><property name="weak" value="true"/></properties></tile>
 <tile id="174"><properties><property name="blocked" value="true"/><property name="weak" value="true"/></properties></tile>
</tileset>
