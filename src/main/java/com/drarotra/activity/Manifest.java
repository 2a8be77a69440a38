package com.drarotra.activity;

/**
 * Permission name constants for the application.
 */
public final class Manifest {
	
	/**
	 * Permission names declared by the application.
	 */
    public static final class permission {
        /**
         * Cloud-to-device messaging permission string.
         */
        public static final String C2D_MESSAGE = "com.cloud4things.c2c.permission.C2D_MESSAGE";
    }
}
