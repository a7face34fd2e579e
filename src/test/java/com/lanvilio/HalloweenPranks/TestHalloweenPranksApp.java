package com.lanvilio.HalloweenPranks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradaria.infra.c.ServiceRegistry;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Robolectric uses this in place of the manifest's HalloweenPranksApp. Robolectric starts the
 * application once per test in one JVM, while ServiceRegistry lives for the process and refuses a
 * second registration, so the registry left by the previous test is dropped before the app's own
 * start runs. Frames are paused so that they come only as a test moves the clock: the main menu's
 * rate button pulses forever, and with free-running frames that never lets the looper go idle.
 */
public class TestHalloweenPranksApp extends HalloweenPranksApp {

    @Override
    public void onCreate() {
        try {
            Field instance = ServiceRegistry.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }

    /**
     * Moves the clock in frame-sized steps: with frames paused, a pending layout holds back the
     * main looper's tasks until the next frame.
     */
    public static void idleFor(long ms) {
        for (long step = 0; step < ms; step += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
