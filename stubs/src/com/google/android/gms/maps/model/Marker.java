// Stand-in for the Maps SDK's Marker: one marker of a GoogleMap, made by GoogleMap.addMarker from
// its MarkerOptions. Showing its info window asks the map's InfoWindowAdapter for the window, as
// the renderer does; nothing is drawn. getIcon is for tests.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private boolean visible;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Asks the map's InfoWindowAdapter for this marker's window: getInfoWindow, or else
     * getInfoContents; without an adapter the default window would be used.
     */
    public void showInfoWindow() {
        if (!visible || !map.getMarkers().contains(this)) {
            return;
        }
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
    }
}
