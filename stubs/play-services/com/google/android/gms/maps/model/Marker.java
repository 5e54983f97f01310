// Stand-in for Google Maps' Marker: what the map was given for one marker.
package com.google.android.gms.maps.model;

public final class Marker {
    public final LatLng position;
    public final float hue;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        hue = options.icon == null ? BitmapDescriptorFactory.HUE_RED : options.icon.hue;
        title = options.title;
        snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
