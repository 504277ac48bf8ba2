/*
 * One-shot location lookup that starts as soon as it is constructed. It uses a cached fix when one
 * exists, and otherwise listens for live updates with a timeout. Every outcome, a cached fix
 * included, goes through finish on the main thread, where the done flag lets only the first result
 * reach the callback and removes the listener. GetDistance is a separate haversine helper for the
 * distance between two points on a sphere.
 */
package com.fenbetor.palmhospital.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenbetor.common.interfaces.CallBackInterface;

/**
 * 取一次当前位置：在主线程回调一次 {经度, 纬度}，定位失败或超时回调 null
 */
public class LoctionUtils implements LocationListener {
    /**
     * Milliseconds to wait for a live fix before reporting null.
     */
    private static final long TIMEOUT = 15000;
    private static final double EARTH_RADIUS = 6378137.0; // 米

    private final LocationManager locationManager;
    private final CallBackInterface<double[]> callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first finish call. It is touched only on the main looper (posts, the timeout and
     * location callbacks), so it needs no synchronization.
     */
    private boolean done = false;

    public LoctionUtils(Context context, CallBackInterface<double[]> callBack) {
        this.callBack = callBack;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            boolean requested = false;
            // GPS is checked first, so its cached fix wins over the network one when both exist.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // Once a cached fix is found, later providers are neither queried nor subscribed.
                // If GPS was subscribed before the network provider supplied a cache, finish
                // removes that subscription.
                if (last == null) {
                    last = locationManager.getLastKnownLocation(provider);
                }
                if (last == null) {
                    // Zero minimum time and distance deliver the first fix as soon as it exists,
                    // with callbacks on the main looper.
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (last != null) {
                // The fix is posted rather than passed straight to finish, so the callback never
                // runs inside the constructor.
                post(last);
            } else if (requested) {
                // The timeout is armed only when a listener was registered. If a fix arrives
                // first, done turns this null report into a no-op.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish(null);
                    }
                }, TIMEOUT);
            } else {
                // Neither provider is enabled, so null is reported at once, though still through a
                // post.
                post(null);
            }
        } catch (SecurityException e) {
            // Raised when location permission is missing; it is treated as a failed lookup.
            post(null);
        }
    }

    private void post(final Location location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(location);
            }
        });
    }

    private void finish(Location location) {
        if (done) {
            return;
        }
        done = true;
        locationManager.removeUpdates(this);
        // Longitude comes first: a fix at latitude 31.2, longitude 121.5 is delivered as {121.5,
        // 31.2}, the order GetDistance expects.
        callBack.callBack(location == null ? null : new double[]{location.getLongitude(), location.getLatitude()});
    }

    @Override
    public void onLocationChanged(Location location) {
        finish(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 两点间的球面距离（米），经度在前
     */
    public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine: s is the central angle in radians, and multiplying by the radius in metres
        // gives the distance. Example: points 0.01° apart in latitude at the same longitude give
        // 0.000174533 × 6378137 ≈ 1113 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
