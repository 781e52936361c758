// Stand-in for the Baidu location SDK: on start()/requestLocation() reports the host's last known location (GPS, else network) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) { this.context = context; }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
    /**
     * The option is ignored, so scan span and coordinate type have no effect: start() reports
     * once, with no periodic updates and no coordinate conversion.
     */
    public void setLocOption(LocationClientOption option) {}
    public boolean isStarted() { return started; }
    public void stop() { started = false; }
    public void start() { started = true; report(); }

    public int requestLocation() {
        if (!started) return 1;
        report();
        return 0;
    }

    private void report() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location net = gps == null ? lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        final BDLocation loc = gps != null ? new BDLocation(61, gps.getLatitude(), gps.getLongitude())
                : net != null ? new BDLocation(161, net.getLatitude(), net.getLongitude())
                : new BDLocation(62, 0, 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
        });
    }
}
