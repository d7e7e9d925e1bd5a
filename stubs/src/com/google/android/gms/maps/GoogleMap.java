// Stand-in for the maps library: no renderer runs here, the map keeps its markers and the camera
// target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's map, addMarker returns nothing and moveCamera takes a LatLng.
 */
public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(LatLng target) {
        cameraTarget = target;
    }

    public void clear() {
        markers.clear();
    }
}
