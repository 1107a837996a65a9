/*
 * Holds the C2D_MESSAGE permission name as a string constant that code can refer to.
 */
package com.cyvinia.pokeSourceAndroid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE= "com.cyvinia.pokeSourceAndroid.permission.C2D_MESSAGE";
    }
}
