// Stand-in for the Maps SDK's CameraUpdate: records where the camera is asked to go, either a
// target with a zoom or bounds with a padding. The getters are for tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The target of a newLatLngZoom update, or null. */
    public LatLng getTarget() {
        return target;
    }

    /** The zoom of a newLatLngZoom update, or NaN. */
    public float getZoom() {
        return zoom;
    }

    /** The bounds of a newLatLngBounds update, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The padding in pixels of a newLatLngBounds update, or 0. */
    public int getPadding() {
        return padding;
    }
}
