package com.dradaria.infra.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.JobIntentService;

import com.dradaria.infra.d.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FetchAddressJob extends JobIntentService {

    private static final String EXTRA_RECEIVER = "extra_receiver";
    private static final String EXTRA_LATITUDE = "extra_latitude";
    private static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_ADDRESS = "extra_address";

    private static final String TAG = FetchAddressJob.class.getSimpleName();
    private static final int JOB_ID = 1000;

    private static volatile boolean working;
    private static ResultReceiver receiver;

    /**
     * Queue a reverse geocoding of the location. The receiver gets the result code and, on
     * success, the addresses under EXTRA_ADDRESS.
     */
    public static void start(Context context, ResultReceiver resultReceiver, double latitude, double longitude) {
        Intent intent = new Intent(context, FetchAddressJob.class);
        intent.putExtra(EXTRA_RECEIVER, resultReceiver);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        enqueueWork(context, FetchAddressJob.class, JOB_ID, intent);
    }

    /**
     * Send address query result to the caller
     * @param resultCode    Result code of the address query
     * @param addresses     Addresses array, if query successful. Otherwise is null
     */
    private void sendResult(int resultCode, Address[] addresses){
        Bundle bundle = new Bundle();
        // On failure the bundle has no EXTRA_ADDRESS entry, so receivers must check the result
        // code.
        if(addresses != null && addresses.length > 0)
            bundle.putParcelableArray(EXTRA_ADDRESS, addresses);

        if(receiver != null)
            receiver.send(resultCode, bundle);
    }
    @Override
    protected void onHandleWork(Intent intent) {
        // Cleared in finally, so working is false again after every exit path, including early
        // returns.
        working = true;
        try {
            if (intent == null)
                return;
            // Read first, so that every result goes to this job's caller.
            receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
            // Result codes: 100 no geocoder, 101 I/O failure, 102 rejected coordinates, 103 no
            // address, 0 success.
            if (!Geocoder.isPresent()) {
                sendResult(100, null);
                return;
            }
            // Missing extras fall back to 0, 0.
            double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
            double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // At most one address is requested.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                Logger.error(TAG, e, "io exception");
                sendResult(101, null);
                return;
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, e, "location exception");
                sendResult(102, null);
                return;
            }
            if (addresses == null || addresses.size() == 0) {
                Logger.logError(TAG, "Did not find address for location");
                sendResult(103, null);
            } else
                sendResult(0, (addresses.toArray(new Address[addresses.size()])));

        }
        finally {
            working = false;
        }
    }
}
