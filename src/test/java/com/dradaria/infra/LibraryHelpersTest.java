/*
 * Robolectric tests of the library's shared helpers: ServiceRegistry's lookup by class and its
 * context calls, TaskScheduler's immediate and delayed runs, PermissionChecker.hasPermission
 * before and after a grant, and TypeFaceTextView's default typeface. Every test runs against the
 * application Robolectric builds from the manifest, so the app's own startup has already run.
 */
package com.dradaria.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.e.PermissionChecker;
import com.dradaria.infra.g.TaskScheduler;
import com.dradaria.infra.view.TypeFaceTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void registryHandsBackByExactClassAndRefusesASecondOfOneClass() {
        ArrayList<String> list = new ArrayList<>();
        ServiceRegistry.register(list);
        assertSame(list, ServiceRegistry.get(ArrayList.class));
        // Lookup goes by the exact class an object was registered under, so asking for the List
        // interface finds nothing although an ArrayList is registered.
        assertNull(ServiceRegistry.get(List.class));
        // A second object of an already registered class must raise IllegalArgumentException, and
        // the first one must stay, as the next assertion checks.
        try {
            ServiceRegistry.register(new ArrayList<String>());
            fail("second ArrayList registered");
        } catch (IllegalArgumentException expected) {
        }
        assertSame(list, ServiceRegistry.get(ArrayList.class));

        // The app's start handed it the application as its context.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ServiceRegistry.getContext());
        assertEquals(app.getString(android.R.string.ok), ServiceRegistry.getString(android.R.string.ok));
        // assertSame requires the very object the application returns, not merely an equal one.
        assertSame(app.getSystemService(Context.AUDIO_SERVICE), ServiceRegistry.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void schedulerRunsTasksNowAndAfterTheirDelay() throws Exception {
        TaskScheduler scheduler = new TaskScheduler();
        final CountDownLatch done = new CountDownLatch(2);
        final long[] delayed = new long[1];
        final long start = System.nanoTime();
        scheduler.execute(done::countDown);
        // The delayed task records how long after start it ran; the latch waits up to five seconds
        // for both tasks, and the check then demands at least the 200 ms delay.
        scheduler.schedule(() -> {
            delayed[0] = System.nanoTime() - start;
            done.countDown();
        }, 200, TimeUnit.MILLISECONDS);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(delayed[0] >= TimeUnit.MILLISECONDS.toNanos(200));
    }

    @Test
    public void permissionCheckerSeesGrants() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants no permissions at first, so the check starts false and turns true
        // only after the shadow grants CAMERA.
        assertFalse(PermissionChecker.hasPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionChecker.hasPermission(app, Manifest.permission.CAMERA));
    }

    @Test
    public void typeFaceTextViewFallsBackToTheFirstTypeface() {
        // An attribute set without a typeface value should make the view use index 0, which the
        // shadow reports as the first font file's path.
        TypeFaceTextView view = new TypeFaceTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        ShadowTypeface typeface = Shadow.extract(view.getTypeface());
        assertEquals("fonts/DejaVuSans.ttf", typeface.getFontDescription().getFamilyName());
    }
}
