// Stand-in for Google Maps (a renderer, not served here): a marker kept in its map's list of shown markers.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * The real Marker also has setTitle and setSnippet; here the title and snippet are fixed when the
 * marker is made.
 */
public final class Marker {
    private final List<Marker> shown;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;

    public Marker(List<Marker> shown, MarkerOptions options) {
        this.shown = shown;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        shown.remove(this);
    }
}
