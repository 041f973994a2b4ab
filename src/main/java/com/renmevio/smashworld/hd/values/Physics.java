/*
 * Public float constants for gravity strengths, with the player value above the object value.
 */
package com.renmevio.smashworld.hd.values;

public class Physics {
    public static final float OBJ_GRAVITY = 15f;
    public static final float PLAYER_GRAVITY = 25f;
    public static final float HIGH_VERT_GRAV = 30f;
}
