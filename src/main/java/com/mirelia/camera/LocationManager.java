package com.mirelia.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the device's location while recording is on, so a scan can send where it was made.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    private static final String[] PROVIDERS = {
            android.location.LocationManager.GPS_PROVIDER,
            android.location.LocationManager.NETWORK_PROVIDER };

    public interface Listener {
        void showGpsOnScreenIndicator(boolean hasSignal);

        void hideGpsOnScreenIndicator();
    }

    private final Context mContext;
    private final Listener mListener;
    private android.location.LocationManager mLocationManager;
    private boolean mRecordLocation;
    private Location mLastLocation;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            mListener.showGpsOnScreenIndicator(true);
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
    };

    public LocationManager(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public void recordLocation(boolean recordLocation) {
        if (mRecordLocation == recordLocation) {
            return;
        }
        mRecordLocation = recordLocation;
        if (recordLocation) {
            startReceivingLocationUpdates();
        } else {
            stopReceivingLocationUpdates();
        }
    }

    /** The newest known location, or null when recording is off or none is known. */
    public Location getCurrentLocation() {
        if (!mRecordLocation) {
            return null;
        }
        if (mLastLocation != null) {
            return mLastLocation;
        }
        for (String provider : PROVIDERS) {
            try {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    return last;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for " + provider);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no provider " + provider);
            }
        }
        return null;
    }

    private void startReceivingLocationUpdates() {
        if (mLocationManager == null) {
            mLocationManager = (android.location.LocationManager)
                    mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        for (String provider : PROVIDERS) {
            try {
                mLocationManager.requestLocationUpdates(provider, 1000, 0F, mLocationListener);
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for " + provider);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no provider " + provider);
            }
        }
    }

    private void stopReceivingLocationUpdates() {
        mLocationManager.removeUpdates(mLocationListener);
        mLastLocation = null;
        mListener.hideGpsOnScreenIndicator();
    }
}
