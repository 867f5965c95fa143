// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): no device position;
// each start() and each requestLocation() while started reports the location of the setting
// eyed.location=lat,lng,city (see LocationSetting) to the registered listeners, on the main thread;
// like a device, it gives at most one fix a second (a request sooner is answered when the second is up).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    /** When the last fix was reported (wall clock, ms). */
    private volatile long lastFix;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            // A stopped client gives 6 here, while the real client returns 1 (service not started)
            // and keeps 6 for a request less than a second after the last; here such a request is
            // answered late and returns 0.
            return 6;
        }
        report();
        return 0;
    }

    private void report() {
        final long wait = lastFix + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    deliver();
                }
            }).start();
        } else {
            deliver();
        }
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                lastFix = System.currentTimeMillis();
                LocationSetting setting = LocationSetting.read();
                BDLocation location = new BDLocation();
                location.setLatitude(setting.latitude);
                location.setLongitude(setting.longitude);
                location.setCity(setting.city);
                location.setRadius(30f);
                location.setLocType(BDLocation.TypeNetWorkLocation);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
