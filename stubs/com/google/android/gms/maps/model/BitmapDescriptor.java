// Stand-in for Google Maps (a renderer, not served here): a marker's image, a default pin of a hue or,
// with hue -1, a bitmap the stand-in does not keep.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
