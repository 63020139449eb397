// Stand-in for Google Maps (com.google.android.gms.maps.MapView), written for this project from
// how it calls the library. A plain View that draws no map; it owns one in-memory GoogleMap and
// hands it to getMapAsync callbacks on the main thread. The lifecycle calls have nothing to do.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap();
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onResume. */
    public void a() {
    }

    /** onPause. */
    public void b() {
    }

    /** onDestroy: callbacks still waiting are no longer called. */
    public void c() {
        destroyed = true;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
