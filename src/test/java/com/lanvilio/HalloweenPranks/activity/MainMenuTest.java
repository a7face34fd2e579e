/*
 * Robolectric tests of the main menu: buttons that open screens, the ghost and pulse animations,
 * the alarm that opens the guard and call pranks, the music toggle, outgoing intents, the rate
 * prompt, the terms dialog and the permission request. AppSettings comes from ServiceRegistry, so
 * values set before a launch are what MainActivity reads, and values it writes are asserted
 * afterwards. launchAgreed presets the terms and grants the permissions so the menu opens with no
 * dialog of its own; shownDialog finds a dialog by its title or message text; click presses a
 * dialog button and then moves the clock so work the button posted can run.
 */
package com.lanvilio.HalloweenPranks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanvilio.HalloweenPranks.TestHalloweenPranksApp.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradaria.infra.d.LogLevel;
import com.dradaria.infra.d.Logger;

import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Expected in this order in the first permission request, and granted together by
     * launchAgreed.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = ServiceRegistry.get(AppSettings.class);
    }

    /** The menu with the terms agreed to and the permissions granted: no dialog of its own. */
    private MainActivity launchAgreed() {
        settings.warningSeen.setValue(true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        return launch();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String nextStartedActivity() {
        // Consumes the next queued intent, so each call returns a different one and null once the
        // queue is empty.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private AlertDialog shownDialog(int titleOrMessage) {
        // Matches either the title or the message, since dialogs are told apart by one or the
        // other; String.valueOf turns a missing title or message into "null" instead of throwing.
        // The first showing match wins, and null means none is showing.
        String text = app.getString(titleOrMessage);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            if (dialog.isShowing() && (text.equals(String.valueOf(shadow.getTitle()))
                    || text.equals(String.valueOf(shadow.getMessage()))))
                return (AlertDialog) dialog;
        }
        return null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets handlers posted by the button run before the test reads the result.
        idleFor(50);
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // Debug level lets the analytics log lines reach ShadowLog; it is lowered again at the end
        // of the test.
        Logger.setMinLevel(LogLevel.DEBUG);
        MainActivity main = launchAgreed();
        Object[][] cases = {
                { R.id.btn_camera_prank, SelfiePrankActivity.class },
                { R.id.btn_cat_prank, CatPrankActivity.class },
                { R.id.btn_color_blind_prank, ColorBlindPrankActivity.class },
                { R.id.btn_game_prank, GamePrankActivity.class },
                { R.id.btn_customize, ScaryChooserActivity.class },
                { R.id.btn_thanks, CreditsActivity.class } };
        for (Object[] c : cases) {
            // Each click queues one intent, read right away so the queue stays matched to its
            // case.
            main.findViewById((Integer) c[0]).performClick();
            assertEquals(((Class<?>) c[1]).getName(), nextStartedActivity());
        }
        // Thanks showed the loaded interstitial before the credits.
        assertEquals(1, ShadowLog.getLogsForTag("analytics").stream()
                .filter(log -> log.msg.equals("inter_opened {placement=main_menu}")).count());
        Logger.setMinLevel(LogLevel.ERROR);
    }

    @Test
    public void ghostsFloatInAndTheRateButtonPulses() {
        MainActivity main = launchAgreed();
        AnimationSet pulse = (AnimationSet) main.findViewById(R.id.btn_rate).getAnimation();
        assertTrue(pulse.getAnimations().get(0) instanceof ScaleAnimation);
        ImageView left = main.findViewById(R.id.img_left_ghost);
        ImageView right = main.findViewById(R.id.img_right_ghost);
        // The right ghost shows first, within 5 s, while the left one is still hidden; the left
        // shows by 10 s.
        assertEquals(View.INVISIBLE, right.getVisibility());
        idleFor(5000);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.INVISIBLE, left.getVisibility());
        idleFor(5000);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(R.drawable.ghost12_thumb, sourceOf(left));
        assertEquals(R.drawable.ghost13_thumb, sourceOf(right));

        // Each run places a ghost anew, high enough to show whole, however many runs there were.
        idleFor(150000);
        // The lowest top that still shows a 150 dp ghost whole; for example, an 800 px tall screen
        // at density 1.0 gives 650.
        int lowestTop = main.getResources().getDisplayMetrics().heightPixels
                - DisplayUtils.dpToPx(main, 150);
        assertTrue(left.getTop() < lowestTop);
        assertTrue(right.getTop() < lowestTop);
    }

    @Test
    public void ghostsStopWithTheMenu() {
        settings.warningSeen.setValue(true);
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        // After destroy, 20 s of clock would have shown the right ghost on a live menu, so its
        // staying invisible means no run outlives the menu.
        menu.pause().stop().destroy();
        idleFor(20000);
        assertEquals(View.INVISIBLE, menu.get().findViewById(R.id.img_right_ghost).getVisibility());
    }

    private static int sourceOf(ImageView rotatedGhost) {
        Bitmap rotated = ((BitmapDrawable) rotatedGhost.getDrawable()).getBitmap();
        // Two steps: the rotated bitmap was made from another bitmap, and that bitmap was decoded
        // from a resource.
        return shadowOf(shadowOf(rotated).getCreatedFromBitmap()).getCreatedFromResId();
    }

    @Test
    public void guardAndCallPranksAreScheduledAndOpenedByTheAlarm() {
        // Each row gives the button, the string that identifies its delay dialog, and the activity
        // the alarm must open.
        Object[][] cases = {
                { R.id.btn_guard_prank, R.string.guard_offset, GuardPrankActivity.class },
                { R.id.btn_call_prank, R.string.call_interval, CallPrankActivity.class } };
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        for (Object[] c : cases) {
            // A new menu for each case, since picking a delay finishes the menu.
            MainActivity main = launchAgreed();
            main.findViewById((Integer) c[0]).performClick();

            AlertDialog delays = shownDialog((Integer) c[1]);
            assertEquals(5, delays.getListView().getCount());
            long before = System.currentTimeMillis();
            // Item 2 of the five delays is expected to be 30 s.
            shadowOf(delays).clickOnItem(2);

            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Within one second of 30 s after the time read just before the click.
            assertTrue(Math.abs(alarm.triggerAtTime - before - 30000) < 1000);
            assertTrue(main.isFinishing());

            // Firing delivers the alarm's pending intent; the idle lets it start the prank.
            alarms.fireAlarm(alarm);
            idleFor(50);
            assertEquals(((Class<?>) c[2]).getName(), nextStartedActivity());
        }
    }

    @Test
    public void soundButtonTogglesTheLoopAndTheChoiceSurvivesARestart() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the MediaPlayer objects themselves, so the first one created can be checked for
        // looping.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ImageButton sound = launchAgreed().findViewById(R.id.btn_sound);
        assertEquals("sound_on", sound.getTag());
        assertTrue(players.get(0).isLooping());
        ShadowMediaPlayer loop = shadowOf(players.get(0));
        assertEquals(R.raw.bg_sound, loop.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, loop.getState());

        sound.performClick();
        // Turning sound off releases the loop, leaving its player in END.
        assertEquals(ShadowMediaPlayer.State.END, loop.getState());
        assertEquals("sound_off", sound.getTag());
        assertEquals(R.drawable.btn_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(settings.musicEnabled.getValue());

        // The second launch reads the stored musicEnabled false, so the button opens in the off
        // state without a click.
        ImageButton afterRestart = launch().findViewById(R.id.btn_sound);
        assertEquals("sound_off", afterRestart.getTag());
        afterRestart.performClick();
        assertEquals(R.drawable.btn_sound_on, shadowOf(afterRestart.getDrawable()).getCreatedFromResId());
        assertTrue(settings.musicEnabled.getValue());
    }

    @Test
    public void rateShareFeedbackAndFacebookStartTheirIntents() {
        MainActivity main = launchAgreed();

        main.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        main.findViewById(R.id.btn_share).performClick();
        // Share is wrapped in a chooser, so the real send intent is its EXTRA_INTENT; feedback
        // below is read the same way.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));

        main.findViewById(R.id.btn_feedback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // No app handles fb:// here, so the web page opens.
        main.findViewById(R.id.btn_facebook).performClick();
        assertEquals("https://www.facebook.com/examplepage",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptShowsOnEveryTenthEntryUntilNever() {
        // Each launch adds one: 8 becomes 9 with no prompt, and the next launch reaches 10, a
        // multiple of ten, and prompts.
        settings.timesEnteredApp.setValue(8);
        launchAgreed();
        assertNull(shownDialog(R.string.did_you_like_the_app));
        assertEquals(9, settings.timesEnteredApp.getValue().intValue());

        launch();
        AlertDialog prompt = shownDialog(R.string.did_you_like_the_app);
        assertEquals(10, settings.timesEnteredApp.getValue().intValue());
        click(prompt, DialogInterface.BUTTON_NEGATIVE);  // Not now
        // Not now resets the count to 0, so the prompt waits another ten entries.
        assertEquals(0, settings.timesEnteredApp.getValue().intValue());

        settings.timesEnteredApp.setValue(9);
        launch();
        click(shownDialog(R.string.did_you_like_the_app), DialogInterface.BUTTON_NEUTRAL);  // Never
        assertTrue(settings.stopSuggestingRate.getValue());

        // Clears the dialogs shown so far, so the search below sees only this launch.
        ShadowDialog.reset();
        // 19 becomes 20, a multiple of ten, yet the Never flag keeps the prompt away.
        settings.timesEnteredApp.setValue(19);
        launch();
        assertNull(shownDialog(R.string.did_you_like_the_app));
    }

    @Test
    public void termsShowOnEveryLaunchUntilOk() {
        // Permissions granted but the terms not yet agreed, so only the terms dialog is in play.
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch();
        assertTrue(shownDialog(R.string.welcome_title) != null);
        // Dropped from the shown list so the next launch's dialog is found fresh.
        ShadowDialog.reset();

        launch();
        click(shownDialog(R.string.welcome_title), DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.warningSeen.getValue());
        ShadowDialog.reset();

        launch();
        assertNull(shownDialog(R.string.welcome_title));
    }

    @Test
    public void permissionsAreAskedThenOnlyThoseWithARationale() {
        // Terms already agreed and nothing granted, so the first launch shows the permission
        // explanation.
        settings.warningSeen.setValue(true);
        MainActivity first = launch();
        click(shownDialog(R.string.permissions_needed), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions));
        // 101 is the request code passed back here as the activity's answer; all three are denied.
        first.onRequestPermissionsResult(101, PERMISSIONS, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED });
        ShadowDialog.reset();

        // Only what the user may still be asked for; nothing at all when none may.
        launch();
        // With no rationale for any denied permission, no dialog shows at all.
        assertNull(shownDialog(R.string.permissions_needed));
        // Only the camera may still be asked for, so the next request holds just it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity third = launch();
        click(shownDialog(R.string.permissions_needed), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(third).getLastRequestedPermission().requestedPermissions));
    }
}
