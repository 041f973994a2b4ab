/*
 * Holds a map tile together with its column and row on the grid.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class RemovedTile {
	public TiledMapTile tile;
	public int tileX, tileY;

	public RemovedTile(int x, int y, TiledMapTile tile) {
		this.tile = tile;
		tileX = x;
		tileY = y;
	}
}
