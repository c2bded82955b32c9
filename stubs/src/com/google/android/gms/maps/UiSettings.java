// Stand-in for the Maps SDK's UiSettings: the map's controls; with nothing drawn there is nothing
// to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
