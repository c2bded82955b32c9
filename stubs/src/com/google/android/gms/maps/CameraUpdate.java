// Stand-in for the Maps SDK's CameraUpdate: records where the camera is asked to go, either a
// target (the zoom is left to a renderer) or bounds. The getters are for tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }

    /** The target of a newLatLngZoom update, or null. */
    public LatLng getTarget() {
        return target;
    }

    /** The bounds of a newLatLngBounds update, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
