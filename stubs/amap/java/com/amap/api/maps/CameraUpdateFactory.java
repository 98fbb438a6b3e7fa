// Stand-in for the AMap SDK: camera moves to a point at a zoom level, or to fit a box
// into the map view (Web Mercator, 256-pixel tiles; zoom kept within 3..20).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static float clampZoom(double zoom) {
        return (float) Math.max(3, Math.min(20, zoom));
    }

    /** A null target keeps the current centre and only changes the zoom. */
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target != null ? target : current.target, clampZoom(zoom));
            }
        };
    }

    /** Centres the box and picks the largest zoom at which it fits inside the view less padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                int w = width - 2 * padding, h = height - 2 * padding;
                if (w <= 0 || h <= 0) {
                    return new CameraPosition(centre, current.zoom);
                }
                double zoomX = log2(w * 360.0 / (256 * (ne.longitude - sw.longitude)));
                double zoomY = log2(h / (256 * (mercatorY(ne.latitude) - mercatorY(sw.latitude))));
                return new CameraPosition(centre, clampZoom(Math.min(zoomX, zoomY)));
            }
        };
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /** Latitude as a fraction of the world's height in Web Mercator. */
    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
    }
}
