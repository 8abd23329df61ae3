// Stand-in for Baidu location SDK's LocationClient: a device; reads Android's last known location (GPS, then network) every scan span.
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = read();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
			// a span under 1000 ms locates once
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private BDLocation read() {
		BDLocation result = new BDLocation();
		// Only cached last-known fixes are read and no updates are requested, unlike Baidu's
		// client, which runs its own positioning.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			if (option.openGps)
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null)
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			fix = null;
		}
		// No fix gives 0/0 here, where Baidu reports a failure location type.
		if (fix != null) {
			result.setLatitude(fix.getLatitude());
			result.setLongitude(fix.getLongitude());
		}
		return result;
	}
}
