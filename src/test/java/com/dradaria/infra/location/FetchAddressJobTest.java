/*
 * Robolectric tests of FetchAddressJob's result codes: 0 with the found address, 100 when no
 * geocoder is present, 101 when the geocoding service fails, 102 for rejected coordinates and 103
 * when nothing is found. One shadow records each work item enqueued with the JobScheduler, the
 * other replaces Geocoder to return the addresses a test sets or throw the failure it sets. lookUp
 * starts a lookup as a caller does and then runs the queued work the way the system would;
 * tearDown clears both shadows' static state.
 */
package com.dradaria.infra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * FetchAddressJob.start queues the work with the JobScheduler, which here keeps the queued work so
 * that the test can hand it to the job as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FetchAddressJobTest.ShadowWorkQueue.class)
public class FetchAddressJobTest {

    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowWorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so work queued through any scheduler instance is visible to the test; tearDown
         * empties it.
         */
        static final List<JobWorkItem> queued = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            queued.add(work);
            // Passing the call on keeps the scheduler's own handling and return value.
            return super.enqueue(job, work);
        }
    }

    /** The geocoding service: it answers with the given addresses or fails. */
    @Implements(Geocoder.class)
    public static class ShadowGeocodingService {
        static List<Address> addresses = new ArrayList<>();
        static IOException failure;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
                throws IOException {
            if (failure != null)
                throw failure;
            // Cuts the set list to at most maxResults entries, so a test may set more addresses
            // than the job asks for.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    private int resultCode;
    private Bundle resultData;

    @After
    public void tearDown() {
        ShadowWorkQueue.queued.clear();
        ShadowGeocodingService.addresses.clear();
        ShadowGeocodingService.failure = null;
    }

    /** Starts a lookup as a caller does, then runs the queued work. */
    private void lookUp(double latitude, double longitude) {
        // With a null handler, onReceiveResult runs on the thread that sends, so the fields are
        // set by the time onHandleWork returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                resultCode = code;
                resultData = data;
            }
        };
        FetchAddressJob.start(RuntimeEnvironment.getApplication(), receiver, latitude, longitude);
        // Exactly one work item must be queued per lookup, which is why the mixed test clears the
        // queue before each later lookup.
        assertEquals(1, ShadowWorkQueue.queued.size());
        // The job is created as a service and handed the queued intent directly, so the work runs
        // synchronously on the test thread.
        FetchAddressJob job = Robolectric.buildService(FetchAddressJob.class).create().get();
        job.onHandleWork(ShadowWorkQueue.queued.get(0).getIntent());
    }

    private static Address address(String line) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        return address;
    }

    @Test
    @Config(shadows = ShadowGeocodingService.class)
    public void sendsTheAddressOfTheLocation() {
        ShadowGeocodingService.addresses.addAll(Arrays.asList(address("1 Elm Street"), address("2 Elm Street")));
        lookUp(51.5, -0.12);

        assertEquals(0, resultCode);
        Address[] found = (Address[]) resultData.getParcelableArray(FetchAddressJob.EXTRA_ADDRESS);
        assertEquals(1, found.length);
        assertEquals("1 Elm Street", found[0].getAddressLine(0));
    }

    @Test
    @Config(shadows = ShadowGeocodingService.class)
    public void aFailingServiceGives101() {
        ShadowGeocodingService.failure = new IOException("offline");
        lookUp(51.5, -0.12);
        assertEquals(101, resultCode);
        assertFalse(resultData.containsKey(FetchAddressJob.EXTRA_ADDRESS));
    }

    @Test
    public void noGeocoderGives100RejectedCoordinates102AndNoAddress103() {
        // This test uses Robolectric's own ShadowGeocoder and switches its presence flag; once
        // present it returns no address, which gives 103 for 10,10.
        ShadowGeocoder.setIsPresent(false);
        lookUp(10, 10);
        assertEquals(100, resultCode);

        ShadowGeocoder.setIsPresent(true);
        ShadowWorkQueue.queued.clear();
        // A latitude of 91 is outside the -90 to 90 range, and the job must answer 102.
        lookUp(91, 0);
        assertEquals(102, resultCode);

        ShadowWorkQueue.queued.clear();
        lookUp(10, 10);
        assertEquals(103, resultCode);
        assertFalse(resultData.containsKey(FetchAddressJob.EXTRA_ADDRESS));
    }
}
