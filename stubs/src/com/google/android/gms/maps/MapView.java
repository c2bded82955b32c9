// Stand-in for the Maps SDK's MapView: a plain view (inflated from layouts by its class name) that
// draws nothing and hands out one GoogleMap which keeps what the app gives it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing to restore: the stand-in keeps no state across instances. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to start: the stand-in draws no tiles. */
    public void onResume() {
    }

    /** Posts callback.onMapReady(map) to the main thread, as the real view does once the map is loaded. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
