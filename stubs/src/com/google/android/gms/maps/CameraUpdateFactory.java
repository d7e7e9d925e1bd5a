// Stand-in for the maps library: a camera update is the target it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * newLatLng returns the target itself, where the library returns a CameraUpdate.
 */
public class CameraUpdateFactory {
    public static LatLng newLatLng(LatLng target) {
        return target;
    }
}
