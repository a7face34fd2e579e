/*
 * Robolectric tests that take each prank from its trigger to the scare and the after-scare screen,
 * plus the ad-gated way back to the menu and the handling of a recorded clip. setUp fixes the
 * catalog picks to ghost7 and scream2 so each scare is checked for those, lowers the log level so
 * analytics lines reach ShadowLog, and gives media players a 500 ms length while collecting their
 * shadows. assertScared checks the shared aftermath; without a front camera the recording fails,
 * so pranks end in the no-video state. The last test registers a front camera and a video viewer
 * to follow a clip from recording to its deletion or saving.
 */
package com.lanvilio.HalloweenPranks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanvilio.HalloweenPranks.TestHalloweenPranksApp.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.d.LogLevel;
import com.dradaria.infra.d.Logger;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrankTest {

    private Application app;
    /**
     * Every player created during the test, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Debug level so the analytics lines counted by countLogs reach ShadowLog.
        Logger.setMinLevel(LogLevel.DEBUG);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GhostCatalog catalog = ServiceRegistry.get(GhostCatalog.class);
        catalog.setScaryImageResourceId(R.drawable.ghost7);
        catalog.setScarySoundResourceId(R.raw.scream2);
    }

    private static <T extends Activity> T start(Class<T> prank) {
        // Drives the activity through create, start and resume with its views laid out.
        return Robolectric.buildActivity(prank).setup().get();
    }

    private static void touch(View view, int action) {
        // A single event at (1, 1), so a down is not followed by an up unless the test sends one.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static int imageOf(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * True if any player created in this test used the sound, whether or not it is still playing.
     */
    private boolean played(int sound) {
        for (ShadowMediaPlayer player : players)
            if (player.getSourceResId() == sound)
                return true;
        return false;
    }

    private static int countLogs(String message) {
        // Counts exact matches only, so the text must agree with the logged format in full.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics"))
            if (item.msg.equals(message))
                count++;
        return count;
    }

    /** The scare came: logged, felt, and followed by the after-scare screen, here without a clip. */
    private void assertScared(Activity prank, String name) {
        // Exactly one: a second scare in the same test would fail here.
        assertEquals(1, countLogs("scared {prank=" + name + "}"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The length of the last vibration requested.
        assertEquals(800, shadowOf(vibrator).getMilliseconds());
        assertEquals(View.VISIBLE, prank.findViewById(R.id.after_scare_layout).getVisibility());
        // No front camera here, so the recording failed: the no-video state, with nothing to save.
        assertEquals(View.VISIBLE, prank.findViewById(R.id.no_video).getVisibility());
        assertEquals(View.GONE, prank.findViewById(R.id.btn_save_capture).getVisibility());
        assertEquals(View.GONE, prank.findViewById(R.id.img_video_frame).getVisibility());
    }

    @Test
    public void selfiePrankScaresOnTheCameraButton() {
        SelfiePrankActivity prank = start(SelfiePrankActivity.class);
        prank.findViewById(R.id.camera_button).performClick();
        // One second of clock for the scare to follow the camera button.
        idleFor(1000);

        ImageView ghost = prank.findViewById(R.id.img_ghost_portrait);
        assertEquals(View.VISIBLE, ghost.getVisibility());
        assertEquals(R.drawable.ghost7, imageOf(ghost));
        assertTrue(played(R.raw.scream2));
        assertScared(prank, "camera_prank");
    }

    @Test
    public void catPrankScaresWhenHeld() {
        CatPrankActivity prank = start(CatPrankActivity.class);
        ImageView cat = prank.findViewById(R.id.img_cat);
        assertEquals(R.drawable.kitty_regular, imageOf(cat));

        // Pressing starts the cat sound at once, as the newest player.
        touch(cat, MotionEvent.ACTION_DOWN);
        ShadowMediaPlayer catSound = players.get(players.size() - 1);
        assertEquals(R.raw.cat_sound, catSound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, catSound.getState());
        // Holding for 6 s turns the cat scary and stops the cat sound.
        idleFor(6000);

        assertEquals(R.drawable.kitty_scary, imageOf(cat));
        assertEquals(ShadowMediaPlayer.State.END, catSound.getState());
        assertTrue(played(R.raw.scream2));
        assertScared(prank, "cat_prank");
    }

    @Test
    public void catPrankIgnoresShortPressesUntilTheFourth() {
        CatPrankActivity prank = start(CatPrankActivity.class);
        ImageView cat = prank.findViewById(R.id.img_cat);
        // Three presses of 1 s each, released before any scare.
        for (int i = 0; i < 3; i++) {
            touch(cat, MotionEvent.ACTION_DOWN);
            idleFor(1000);
            touch(cat, MotionEvent.ACTION_UP);
        }
        idleFor(6000);
        assertEquals(R.drawable.kitty_regular, imageOf(cat));
        assertEquals(0, countLogs("scared {prank=cat_prank}"));

        // The fourth press scares within 2 s, well short of the 6 s hold above.
        touch(cat, MotionEvent.ACTION_DOWN);
        idleFor(2000);
        assertEquals(R.drawable.kitty_scary, imageOf(cat));
        assertScared(prank, "cat_prank");
    }

    @Test
    public void catPrankLeftMidPressStopsItsSoundAndScare() {
        ActivityController<CatPrankActivity> controller = Robolectric.buildActivity(CatPrankActivity.class).setup();
        touch(controller.get().findViewById(R.id.img_cat), MotionEvent.ACTION_DOWN);
        ShadowMediaPlayer catSound = players.get(players.size() - 1);
        // Leaving mid-press releases the cat sound at once, and 6 s later no scare has come.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, catSound.getState());
        idleFor(6000);
        assertEquals(0, countLogs("scared {prank=cat_prank}"));
    }

    @Test
    public void colorBlindPrankScaresOnColourThreeOnly() {
        ColorBlindPrankActivity prank = start(ColorBlindPrankActivity.class);
        ImageView ghost = prank.findViewById(R.id.img_ghost);
        // Colour one shows no ghost even after 3 s; colour three shows it within 2 s.
        touch(prank.findViewById(R.id.btn_color1), MotionEvent.ACTION_DOWN);
        idleFor(3000);
        assertEquals(View.INVISIBLE, ghost.getVisibility());

        touch(prank.findViewById(R.id.btn_color3), MotionEvent.ACTION_DOWN);
        idleFor(2000);
        assertEquals(View.VISIBLE, ghost.getVisibility());
        assertEquals(R.drawable.ghost7, imageOf(ghost));
        assertTrue(played(R.raw.scream2));
        assertScared(prank, "color_prank");
    }

    @Test
    public void lineGameScaresWhenTheLineFallsOffScreen() {
        GamePrankActivity prank = start(GamePrankActivity.class);
        // Lets the first frames run on the paused clock before Start is pressed.
        idleFor(100);
        prank.findViewById(R.id.btn_start_game).performClick();
        idleFor(2000);
        // No scare after 2 s; 3 s more carries the line off the screen.
        assertEquals(0, countLogs("scared {prank=line_prank}"));

        idleFor(3000);
        assertEquals(View.VISIBLE, prank.findViewById(R.id.img_ghost).getVisibility());
        assertTrue(played(R.raw.scream2));
        assertScared(prank, "line_prank");
    }

    @Test
    public void lineGameEndsOnceOnTheEleventhTap() {
        GamePrankActivity prank = start(GamePrankActivity.class);
        idleFor(100);
        View game = prank.findViewById(R.id.game_layout);
        // Taps before Start do not count toward the eleven.
        game.performClick();  // before Start: ignored
        prank.findViewById(R.id.btn_start_game).performClick();
        for (int i = 0; i < 10; i++)
            game.performClick();
        idleFor(3000);
        assertEquals(0, countLogs("scared {prank=line_prank}"));

        // The eleventh tap also lifts the line off the top: two endings, one scare.
        for (int i = 0; i < 21; i++)
            game.performClick();
        idleFor(10000);
        assertScared(prank, "line_prank");
        // The line stops with the game.
        int top = prank.findViewById(R.id.game_line).getTop();
        idleFor(1000);
        assertEquals(top, prank.findViewById(R.id.game_line).getTop());
    }

    @Test
    public void lineGameClosedMidGameStops() {
        ActivityController<GamePrankActivity> controller = Robolectric.buildActivity(GamePrankActivity.class).setup();
        idleFor(100);
        controller.get().findViewById(R.id.btn_start_game).performClick();
        // Closed half a second into the game; 10 s later no scare has come.
        idleFor(500);
        controller.pause().stop().destroy();
        idleFor(10000);
        assertEquals(0, countLogs("scared {prank=line_prank}"));
    }

    @Test
    public void guardPrankScaresOnAnyTouch() {
        GuardPrankActivity prank = start(GuardPrankActivity.class);
        touch(prank.findViewById(R.id.guard_layout), MotionEvent.ACTION_DOWN);
        idleFor(3000);

        assertEquals(View.VISIBLE, prank.findViewById(R.id.img_ghost).getVisibility());
        assertTrue(played(R.raw.scream2));
        // The guard also plays its warning sound alongside the scream.
        assertTrue(played(R.raw.dont_touch));
        assertScared(prank, "guard_prank");
    }

    @Test
    public void callPrankRingsUntilAnsweredThenScares() {
        CallPrankActivity prank = start(CallPrankActivity.class);
        // The first player created is the ringtone, set from the default ringtone URI.
        ShadowMediaPlayer ringtone = players.get(0);
        assertEquals(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                ringtone.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone.getState());

        prank.findViewById(R.id.btn_answer_call).performClick();
        // Answering releases the ringtone and swaps the incoming layout for the answered one.
        assertEquals(ShadowMediaPlayer.State.END, ringtone.getState());
        assertEquals(View.GONE, prank.findViewById(R.id.layout_incoming_call).getVisibility());
        assertEquals(View.VISIBLE, prank.findViewById(R.id.layout_call_answered).getVisibility());
        // 4.5 s of call brings the bloody image, hides the end-call button and plays both sounds.
        idleFor(4500);

        assertEquals(R.drawable.call_answered_bloody, imageOf(prank.findViewById(R.id.img_answered_call)));
        assertEquals(View.INVISIBLE, prank.findViewById(R.id.btn_end_call).getVisibility());
        assertTrue(played(R.raw.scary_track));
        assertTrue(played(R.raw.tone));
        assertScared(prank, "call_prank");
    }

    @Test
    public void everyThirdPrankLeavesThroughARewardedAdAndGuardReturnsToTheMenu() {
        // The ad used when leaving each of three pranks in a row: two interstitials, then the
        // rewarded video on the third.
        String[] ads = { "inter_opened", "inter_opened", "inter_video_opened" };
        for (String ad : ads) {
            // Read first so each round checks for exactly one new log line.
            int before = countLogs(ad + " {placement=after_scare_screen}");
            GuardPrankActivity prank = start(GuardPrankActivity.class);
            touch(prank.findViewById(R.id.guard_layout), MotionEvent.ACTION_DOWN);
            idleFor(2000);

            prank.findViewById(R.id.btn_back).performClick();
            assertEquals(before + 1, countLogs(ad + " {placement=after_scare_screen}"));
            assertTrue(prank.isFinishing());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(null, shadowOf(app).getNextStartedActivity());  // once, on the ad's close
        }
    }

    @Test
    public void recordedClipShowsAndIsDeletedOnLeavingUnlessSaved() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        // A front camera lets the recording start, so the clip path is taken instead of the
        // no-video state.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // As on a device, the public folders lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ComponentName player = new ComponentName(app, "VideoPlayer");
        // An activity that takes ACTION_VIEW for video content and file URIs, so tapping a clip
        // frame resolves to a viewer.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter videos = new IntentFilter(Intent.ACTION_VIEW);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataType("video/*");
        videos.addDataScheme("content");
        videos.addDataScheme("file");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, videos);

        // Rotated mid-recording: destroyed without finishing, its recording is dropped.
        ActivityController<ColorBlindPrankActivity> rotated =
                Robolectric.buildActivity(ColorBlindPrankActivity.class).setup();
        // Colour three starts the scare and its recording before the activity is torn down.
        touch(rotated.get().findViewById(R.id.btn_color3), MotionEvent.ACTION_DOWN);
        rotated.pause().stop().destroy();

        List<ActivityController<ColorBlindPrankActivity>> pranks = new ArrayList<>();
        // Two pranks recording at once, so one clip can be saved and the other left.
        for (int i = 0; i < 2; i++) {
            ActivityController<ColorBlindPrankActivity> controller =
                    Robolectric.buildActivity(ColorBlindPrankActivity.class).setup();
            touch(controller.get().findViewById(R.id.btn_color3), MotionEvent.ACTION_DOWN);
            pranks.add(controller);
        }
        // The six-second clips are stopped on the recorder's own thread.
        long deadline = System.currentTimeMillis() + 15000;
        while (pranks.get(1).get().findViewById(R.id.after_scare_layout).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            // Real time passes for the recorder thread while idleFor lets main-looper callbacks
            // run; the loop gives up after 15 s.
            Thread.sleep(100);
            idleFor(10);
        }

        // The torn-down prank never reached its after-scare screen.
        assertEquals(View.GONE, rotated.get().findViewById(R.id.after_scare_layout).getVisibility());
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        List<File> clips = new ArrayList<>();
        for (ActivityController<ColorBlindPrankActivity> controller : pranks) {
            Activity prank = controller.get();
            assertEquals(View.VISIBLE, prank.findViewById(R.id.after_scare_layout).getVisibility());
            assertEquals(View.GONE, prank.findViewById(R.id.no_video).getVisibility());
            prank.findViewById(R.id.img_video_frame).performClick();
            Intent view = shadowOf(app).getNextStartedActivity();
            // The viewer is granted read access to the clip's URI.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The URI path starts with "/movies/" for the Movies folder; removing it leaves the
            // subfolder and file name.
            File clip = new File(movies, view.getData().getPath().replace("/movies/", ""));
            assertTrue(clip.getParentFile().getName().equals("Scary Pranks"));
            assertTrue(clip.createNewFile());  // the recorder shadow writes no file
            clips.add(clip);
        }

        // Only the first prank's clip is saved; the second is left to be deleted.
        TextView save = pranks.get(0).get().findViewById(R.id.btn_save_capture);
        save.performClick();
        assertEquals(app.getString(R.string.video_saved), save.getText().toString());
        for (ActivityController<ColorBlindPrankActivity> controller : pranks) {
            controller.get().findViewById(R.id.btn_back).performClick();
            controller.pause().stop().destroy();
        }
        // On leaving, the saved clip remains and the unsaved one is gone.
        assertTrue(clips.get(0).exists());
        assertFalse(clips.get(1).exists());
    }
}
