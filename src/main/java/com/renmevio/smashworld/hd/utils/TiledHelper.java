/*
 * Turns world coordinates into tile indices on a layer set through setMapLayer, and looks up tile
 * properties. Every method except the overload that takes a layer needs setMapLayer to be called
 * first.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;

public class TiledHelper {
	TiledMapTileLayer mapLayer;

	public int getTileX(float xPosition) {
		// Dividing then casting truncates toward zero; x 70 with a tile width of 32 gives column
		// 2.
		return (int) (xPosition / mapLayer.getTileWidth());
	}

	public int getTileY(float yPosition) {
		return (int) (yPosition / mapLayer.getTileHeight());
	}

	public boolean tileContainsProperty(float xPosition, float yPosition, String propertyName) {
		// Returns false when the cell is empty or holds no tile, as well as when the property is
		// missing.
		Cell c = mapLayer.getCell(getTileX(xPosition), getTileY(yPosition));
		if (c != null)
			if (c.getTile() != null)
				if (c.getTile().getProperties().containsKey(propertyName)) {
					return true;
				}
		return false;
	}

	public boolean tileContainsProperty(TiledMapTileLayer layer, int tileX, int tileY, String propertyName) {
		Cell c = layer.getCell(tileX, tileY);
		if (c != null)
			if (c.getTile() != null)
				if (c.getTile().getProperties().containsKey(propertyName)) {
					return true;
				}
		return false;
	}

	public String getTilePropertyValue(int tileX, int tileY, String propertyName) {
		// Expects a cell with a tile at this spot; the result is null when the tile lacks the
		// property.
		Cell c = mapLayer.getCell(tileX, tileY);
		String tileProp = c.getTile().getProperties().get(propertyName, String.class);
		return tileProp;
	}

	public boolean tileContainsProperty(int tileX, int tileY, String propertyName) {
		Cell c = mapLayer.getCell(tileX, tileY);
		if (c != null)
			if (c.getTile() != null)
				if (c.getTile().getProperties().containsKey(propertyName)) {
					return true;
				}
		return false;
	}

	public void setMapLayer(TiledMapTileLayer layer) {
		mapLayer = layer;
	}
}
