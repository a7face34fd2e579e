/*
 * Main menu screen that opens the prank screens, schedules delayed "guard" and "call" prank
 * broadcasts through AlarmManager, shows banner and interstitial ads, toggles a looping background
 * sound saved in AppSettings, and periodically slides two ghost images in from the screen sides.
 * onCreate sets these parts up in a fixed order. onPause, onResume and onDestroy keep the sound
 * loop and banner in step with the activity lifecycle, and onDestroy also stops the ghost
 * runnables and frees their bitmaps. Both ghost runnables share one Handler and repost themselves.
 * Shared services such as analytics, settings, sound and permissions are looked up through
 * ServiceRegistry on each call.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dradaria.infra.feedback.ClickFeedback;
import com.dradaria.infra.d.Logger;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.BitmapUtils;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.PermissionChecker;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.ads.PrankAdListener;
import com.lanvilio.HalloweenPranks.settings.AppSettings;
import com.lanvilio.HalloweenPranks.util.FeedbackMailer;
import com.lanvilio.HalloweenPranks.util.RatingDialog;
import com.lanvilio.HalloweenPranks.util.ShareHelper;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;
import com.lanvilio.HalloweenPranks.receiver.AlarmReceiver;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity {

    /**
     * Tag passed to Logger.error when bitmap cleanup or interstitial setup throws.
     */
    private static final String logTag = MainActivity.class.getSimpleName();
    private static final String INTERSTITIAL_ADUNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * 150dp converted to pixels in onCreate. It is both the distance each ghost slides in from its
     * screen edge and the band kept free at the bottom when a vertical position is picked. Being
     * static, every instance shares it.
     */
    private static int ghostOffsetPx;
    private ImageView leftGhostView;
    private ImageView rightGhostView;

    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Labels for the delay picker dialogs, index-aligned with delaySeconds: the item tapped at
     * index i schedules delaySeconds[i], so both arrays must keep the same five entries in the
     * same order.
     */
    private String[] timeOffsetLabels;
    /**
     * Delays in seconds: 0 (now), 10, 30, 60 and 5*60 = 300.
     */
    private int[] delaySeconds = new int[]{
            0, 10, 30, 60, 5*60
    };

    private Bitmap leftGhostBitmap;
    private Bitmap rightGhostBitmap;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the ghost runnables run there. onDestroy removes them from this same Handler.
     */
    final Handler handler = new Handler();

    private Random random = new Random();
    /**
     * Shows the left ghost at a random height, slides it in from the left edge, holds it, then
     * slides it back out, and repeats every 20 seconds. For example, with ghostOffsetPx = 450 on a
     * 1920px-tall screen, randomY falls in 0..1469.
     */
    private Runnable leftGhostRunnable = new Runnable() {
        @Override
        public void run() {
            // The view becomes visible on the first run and stays visible afterwards; the
            // fill-after animation is what parks it off screen between runs.
            if (leftGhostView.getVisibility() == View.INVISIBLE) {
                leftGhostView.setVisibility(View.VISIBLE);
            }

            DisplayUtils.ScreenSize displayDimensions = DisplayUtils.getScreenSize(MainActivity.this);
            // nextInt needs a positive bound, so the screen height must be greater than
            // ghostOffsetPx.
            int randomY = random.nextInt(displayDimensions.height - ghostOffsetPx);
            // Moves the view so that its top sits at randomY, wherever the last run left it.
            leftGhostView.offsetTopAndBottom(randomY - leftGhostView.getTop()); // y axis in px

            // Starts ghostOffsetPx to the left of the layout position and ends at the layout
            // position, so the ghost enters from off screen.
            Animation a1 = new TranslateAnimation(-ghostOffsetPx, 0, 0, 0);
            a1.setDuration(800);
            a1.setStartOffset(0);
            a1.setInterpolator(new AccelerateInterpolator());
            a1.setFillAfter(true); // make X and y permanent

            // Starts 2000ms after the set begins, 1200ms after the 800ms entry ends, so the ghost
            // rests about 1.2s before its 4000ms exit back to the left.
            Animation a2 = new TranslateAnimation(0, -ghostOffsetPx, 0, 0);
            a2.setDuration(4000);
            a2.setStartOffset(2000);
            a2.setInterpolator(new DecelerateInterpolator());
            a2.setFillAfter(true);

            // false lets each child keep its own interpolator: accelerating on entry, decelerating
            // on exit.
            AnimationSet as = new AnimationSet(false); //true = use same interpolator
            as.addAnimation(a1);
            as.addAnimation(a2);
            as.setFillAfter(true);

            leftGhostView.startAnimation(as);

            // Reposts itself 20s after each run starts. Only the removeCallbacks in onDestroy ends
            // the cycle.
            handler.postDelayed(this, 20000);
        }
    };
    /**
     * Mirror of leftGhostRunnable for the right edge: it enters from +ghostOffsetPx, rests 2.2s
     * (entry ends at 800ms, exit starts at 3000ms), exits over 3000ms and repeats every 15s.
     */
    private Runnable rightGhostRunnable = new Runnable() {
        @Override
        public void run() {
            if (rightGhostView.getVisibility() == View.INVISIBLE) {
                rightGhostView.setVisibility(View.VISIBLE);
            }

            DisplayUtils.ScreenSize displayDimensions = DisplayUtils.getScreenSize(MainActivity.this);
            int randomY = random.nextInt(displayDimensions.height - ghostOffsetPx);
            rightGhostView.offsetTopAndBottom(randomY - rightGhostView.getTop()); // y axis in px

            Animation a1 = new TranslateAnimation(ghostOffsetPx, 0, 0, 0);
            a1.setDuration(800);
            a1.setStartOffset(0);
            a1.setInterpolator(new AccelerateInterpolator());
            a1.setFillAfter(true); // make X and y permanent

            Animation a2 = new TranslateAnimation(0, ghostOffsetPx, 0, 0);
            a2.setDuration(3000);
            a2.setStartOffset(3000);
            a2.setInterpolator(new DecelerateInterpolator());
            a2.setFillAfter(true);

            AnimationSet as = new AnimationSet(false); //true = use same interpolator
            as.addAnimation(a1);
            as.addAnimation(a2);
            as.setFillAfter(true);

            rightGhostView.startAnimation(as);

            handler.postDelayed(this, 15000);
        }
    };


    /**
     * Sets a one-shot RTC_WAKEUP alarm delaySeconds from now that broadcasts to AlarmReceiver with
     * the prank name in the "event" extra. Both pranks use request code 222 with the same target,
     * so they share one PendingIntent. A newer schedule replaces a pending alarm, and
     * FLAG_UPDATE_CURRENT swaps in the new event extra. A delay of 0 targets the current time, so
     * the alarm fires at once.
     */
    private void scheduleAlarm(int delaySeconds, String prankEvent) {
        // Construct an intent that will execute the AlarmReceiver
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.putExtra("event", prankEvent);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                222, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // For example, a delay of 30 moves the trigger time to now plus 30 seconds.
        calendar.add(Calendar.SECOND, delaySeconds);
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * This and the three handlers below follow one pattern: click feedback, an analytics event
     * tagged with the prank name, then the prank's activity.
     */
    public void onCameraPrankClick(View view)
    {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "camera_prank");
        Intent intent = new Intent(this, SelfiePrankActivity.class);
        startActivity(intent);
    }

    public void onCatPrankClick(View view)
    {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "cat_prank");
        Intent intent = new Intent(this, CatPrankActivity.class);
        startActivity(intent);
    }

    public void onColorBlindPrankClick(View view)
    {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "color_prank");
        Intent intent = new Intent(this, ColorBlindPrankActivity.class);
        startActivity(intent);
    }

    public void onGamePrankClick(View view)
    {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "line_prank");
        Intent intent = new Intent(this, GamePrankActivity.class);
        startActivity(intent);
    }

    /**
     * setContentView must come first because the ad, sound and ghost setup steps look up views in
     * main_layout. The labels must be loaded before the guard or call dialogs can open.
     * restoreSoundState starts the loop only if music is enabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setupInterstitialAd();
        setupBannerAd();
        // Set before the ghost runnables first fire 5s and 10s later, since both read it.
        ghostOffsetPx = DisplayUtils.dpToPx(this,150);
        loadTimeOffsetLabels();
        restoreSoundState();
        setupGhostViews();
        animateRateButton();
        RatingDialog.showRatePrompt(this);
        requestRequiredPermissions();
        showTermsDialog();
    }

    /**
     * Logs the tap and opens ScaryChooserActivity; unlike the other buttons, it gives no click
     * feedback.
     */
    public void onCustomizeButtonClicked(View view) {
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "customize");
        startActivity(new Intent(this, ScaryChooserActivity.class));
    }

    /**
     * Tears down in reverse of setup: banner, sound loop, then the ghost runnables before their
     * bitmaps, so no repost runs against recycled images.
     */
    @Override
    protected void onDestroy() {
        if(bannerAd != null)
        {
            bannerAd.destroy();
        }
        ServiceRegistry.get(SoundPlayer.class).stopLoop();
        // Stops the self-reposting ghost runnables.
        handler.removeCallbacks(leftGhostRunnable);
        handler.removeCallbacks(rightGhostRunnable);
        // Any exception here is logged so that super.onDestroy still runs.
        try
        {
            rightGhostBitmap.recycle();
            leftGhostBitmap.recycle();
            leftGhostView.setImageDrawable(null);
            rightGhostView.setImageDrawable(null);
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex, "Failed terminate floating ghost");
        }

        super.onDestroy();
    }

    public void onFacebookIconClick(View view)
    {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "facebook");
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookID = "100000000000001";
        String facebookUrl = "fb://page/" + facebookID;
        facebookIntent.setData(Uri.parse(facebookUrl));
        // fall back to the web page when no app can open the fb:// link
        if (getPackageManager().queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            facebookIntent.setData(Uri.parse("https://www.facebook.com/examplepage"));
        }
        startActivity(facebookIntent);
    }

    public void onFeedbackButtonClick(View view) {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "feedback");
        FeedbackMailer.sendFeedbackEmail(this, "feedback@app.example");
    }

    public void onGuardPrankClick(View view) {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "guard_prank");
        // Lists the delay labels. Picking one logs the chosen delay, schedules the "guard" alarm
        // and finishes this activity, which leads to onDestroy stopping the ghosts and the sound.
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle(getResources().getString(R.string.guard_offset));
        d.setItems(timeOffsetLabels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickFeedback.perform(MainActivity.this);
                // which is the tapped row; for example, row 3 maps to delaySeconds[3] = 60
                // seconds.
                ServiceRegistry.get(AnalyticsLogger.class).logPrankConfig("guard_prank", delaySeconds[which]);
                dialog.dismiss();
                scheduleAlarm(delaySeconds[which], "guard");
                finish();
            }
        });
        d.show();
    }

    /**
     * Pauses the background loop and the banner while the menu is not in the foreground; onResume
     * undoes both.
     */
    @Override
    public void onPause() {
        ServiceRegistry.get(SoundPlayer.class).pauseLoop();
        if(null != bannerAd) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Same flow as onGuardPrankClick, but it schedules the "call" event. Because both use one
     * PendingIntent, it replaces any guard alarm still pending.
     */
    public void onPhoneCallPrankClick(View view) {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "call_prank");
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle(getResources().getString(R.string.call_interval));
        d.setItems(timeOffsetLabels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickFeedback.perform(MainActivity.this);
                ServiceRegistry.get(AnalyticsLogger.class).logPrankConfig("call_prank", delaySeconds[which]);
                dialog.dismiss();
                scheduleAlarm(delaySeconds[which],"call");
                finish();
            }
        });
        d.show();
    }

    public void onRateButtonClick(View view) {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "rate");
        RatingDialog.rateApp(this);
    }

    /**
     * 101 is the code passed by requestRequiredPermissions. The flag is set whatever grantResults
     * hold, so later launches only re-ask for permissions that still show a rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // request code used in requestRequiredPermissions()
            case 101: {
                // update app settings
                ServiceRegistry.get(AppSettings.class).askedForPermissions.setValue(true);
            }
        }
    }

    /**
     * Resumes the banner and the sound loop paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(null != bannerAd) {
            bannerAd.resume();
        }
        ServiceRegistry.get(SoundPlayer.class).resumeLoop();
    }

    public void onShareButtonClick(View view) {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "share");
        ShareHelper.shareApp(this);
    }

    /**
     * The button's tag holds the current state: "sound_on" switches sound off, and any other tag,
     * null included, switches it on. The choice is saved to musicEnabled so restoreSoundState
     * applies it on the next launch.
     */
    public void onSoundButtonClick(View view) {
        if("sound_on".equals(view.getTag())) {
            updateSoundButton(false);
            ServiceRegistry.get(AppSettings.class).musicEnabled.setValue(false);
            ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "sound_off");
        }
        else {
            updateSoundButton(true);
            ServiceRegistry.get(AppSettings.class).musicEnabled.setValue(true);
            ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "sound_on");
        }
    }

    /**
     * Credits open either way: directly when no interstitial is ready, or from the listener's
     * onAdClosed after the ad is dismissed.
     */
    public void onThanksButtonClick(View view) {
        if(null != interstitialAd && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else {
            openCreditsScreen();
        }
    }

    /**
     * Starts or stops the bg_sound loop and sets the tag that onSoundButtonClick reads, along with
     * the matching icon.
     */
    private void updateSoundButton(boolean on) {
        ImageButton soundButton = findViewById(R.id.btn_sound);
        int resId;
        if(on) {
            ServiceRegistry.get(SoundPlayer.class).startLoop(this, R.raw.bg_sound);
            soundButton.setTag("sound_on");
            resId = R.drawable.btn_sound_on;
        }
        else {
            ServiceRegistry.get(SoundPlayer.class).stopLoop();
            soundButton.setTag("sound_off");
            resId = R.drawable.btn_sound_off;
        }
        soundButton.setImageResource(resId);
    }

    /**
     * Runs only on API 23 and above. On the first launch, askedForPermissions is false, so every
     * missing permission is requested. Later launches drop the permissions whose rationale check
     * returns false, and no dialog is shown once the list is empty.
     */
    private void requestRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissions = ServiceRegistry.get(PermissionChecker.class).getMissingPermissions();
            if (ServiceRegistry.get(AppSettings.class).askedForPermissions.getValue()) {
                // only ask if the user didn't check the don't ask again checkbox (which doesn't appear
                // until the second time the user is asked)
                for (Iterator<String> i = permissions.iterator(); i.hasNext();) {
                    String permission = i.next();
                    boolean show = this.shouldShowRequestPermissionRationale(permission);
                    if (!show) {
                        // Removing through the iterator keeps the loop valid while the list
                        // shrinks.
                        i.remove();
                    }
                }
            }
            if(!permissions.isEmpty()) {
                // The positive button requests the remaining permissions with code 101, which
                // onRequestPermissionsResult handles. The negative button only closes the dialog,
                // so askedForPermissions stays unchanged.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                requestPermissions(permissions.toArray(new String[0]), 101);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setMessage(ServiceRegistry.getString(R.string.permissions_needed)).
                        setPositiveButton(R.string.ok, dialogClickListener)
                        .setNegativeButton(R.string.not_now, dialogClickListener).setCancelable(false).create().
                        show();
            }
        }
    }

    /**
     * Creates the interstitial, attaches a listener that logs each ad event, and starts the first
     * load. If any step throws, the error is logged and onThanksButtonClick falls back to credits,
     * because it checks for null and isLoaded.
     */
    private void setupInterstitialAd() {
        try
        {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(INTERSTITIAL_ADUNIT_ID);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    ServiceRegistry.get(AnalyticsLogger.class).logInterClicked("main_menu");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ServiceRegistry.get(AnalyticsLogger.class).logInterClosed("main_menu");
                    loadInterstitialAd();
                    openCreditsScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    ServiceRegistry.get(AnalyticsLogger.class).logInterFailed("main_menu");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    ServiceRegistry.get(AnalyticsLogger.class).logInterImpression("main_menu");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    ServiceRegistry.get(AnalyticsLogger.class).logInterLeft("main_menu");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ServiceRegistry.get(AnalyticsLogger.class).logInterLoaded("main_menu");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    ServiceRegistry.get(AnalyticsLogger.class).logInterOpened("main_menu");
                }
            });
            loadInterstitialAd();
        }
        catch (Exception e)
        {
            Logger.error(logTag, e, "Failed to load ad");
        }
    }

    /**
     * Needs interstitialAd to be non-null; it is called only after the constructor in
     * setupInterstitialAd and from that ad's own listener.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shared target of the thanks button and the interstitial's close callback.
     */
    private void openCreditsScreen() {
        ClickFeedback.perform(this);
        ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("main_menu", "credits");
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);
    }


    /**
     * Looks up the banner from main_layout, so it must run after setContentView; onPause, onResume
     * and onDestroy null-check it.
     */
    private void setupBannerAd() {
        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new PrankAdListener("main_menu"));
    }

    /**
     * Order must match delaySeconds: now, 10s, 30s, 1 minute, 5 minutes.
     */
    private void loadTimeOffsetLabels() {
        timeOffsetLabels = new String[]{
                getString(R.string.time_offset_now),
                getString(R.string.time_offset_10_sec),
                getString(R.string.time_offset_30_sec),
                getString(R.string.time_offset_1_min),
                getString(R.string.time_offset_5_min)
        };
    }

    /**
     * Applies the saved musicEnabled value, starting the loop if it is true.
     */
    private void restoreSoundState() {
        updateSoundButton(ServiceRegistry.get(AppSettings.class).musicEnabled.getValue());
    }


    /**
     * Decodes each ghost image, rotates it (90 degrees for the left, 270 for the right), keeps the
     * rotated bitmap in a field for onDestroy to recycle, and recycles the decoded source. The
     * right ghost first appears after 5s and the left after 10s; after that they follow their 15s
     * and 20s periods.
     */
    private void setupGhostViews() {
        leftGhostView = findViewById(R.id.img_left_ghost);
        rightGhostView = findViewById(R.id.img_right_ghost);

        Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.ghost12_thumb);
        leftGhostBitmap = BitmapUtils.rotate(tmp, 90);
        tmp.recycle();
        tmp = null;
        System.gc();
        leftGhostView.setImageBitmap(leftGhostBitmap);

        tmp = BitmapFactory.decodeResource(getResources(), R.drawable.ghost13_thumb);
        rightGhostBitmap = BitmapUtils.rotate(tmp, 270);
        tmp.recycle();
        tmp = null;
        System.gc();
        rightGhostView.setImageBitmap(rightGhostBitmap);

        handler.postDelayed(rightGhostRunnable, 5000);
        handler.postDelayed(leftGhostRunnable, 10000);
    }

    /**
     * Shown on every launch until the user taps OK. The dialog cannot be cancelled, and OK sets
     * warningSeen so it never appears again.
     */
    private void showTermsDialog() {
        if (!ServiceRegistry.get(AppSettings.class).warningSeen.getValue()) {
            ServiceRegistry.get(AnalyticsLogger.class).logScreenEvent("main_menu", "terms_shown");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.welcome_title))
                    .setMessage(getResources().getString(R.string.welcome_text))
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ClickFeedback.perform(MainActivity.this);
                                    ServiceRegistry.get(AnalyticsLogger.class).logScreenEvent("main_menu", "terms_agreed");
                                    ServiceRegistry.get(AppSettings.class).warningSeen.setValue(true);
                                    dialog.cancel();
                                }
                            });
            builder.show();
        }
    }

    /**
     * Pulses the rate button between 0.8x and 1.1x around a pivot 25dp from its top-left corner.
     * Each 1000ms pass reverses direction and repeats without end, so one full grow-and-shrink
     * cycle takes 2 seconds.
     */
    private void animateRateButton() {
        int offset = DisplayUtils.dpToPx(this, 25);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f,offset,offset);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        findViewById(R.id.btn_rate).startAnimation(animationSet);
    }
}
