/*
 * Shared base for the prank screens. It picks and preloads one full-screen ad per visit, and
 * records through CameraRecorder while system sounds are muted and music volume is maxed. It then
 * shows an after-scare panel with a frame from the clip, a play action and a keep button. A
 * subclass must set its layout, call setupCamera, and later call setupViews. The recording
 * callback restores the volume and fills the panel, and the panel's back button shows the
 * preloaded ad, whose close callback finishes the activity. When the activity finishes, the clip
 * file is deleted unless keep was pressed.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dradaria.infra.d.Logger;
import com.dradaria.infra.c.ServiceRegistry;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.CameraRecorder;
import com.lanvilio.HalloweenPranks.ads.PrankAdListener;
import com.lanvilio.HalloweenPranks.settings.AppSettings;

import java.io.File;
import java.util.List;

public abstract class BasePrankActivity extends Activity {

  /**
   * Created in onCreate; subclasses post delayed scare steps on it, and onDestroy clears every
   * pending message so none runs after teardown.
   */
  protected Handler uiHandler;
  /**
   * Null until setupCamera, and null again after release in onPause or onDestroy; setupViews
   * records only while it is set.
   */
  private CameraRecorder cameraRecorder;
  private ViewGroup previewLayout;
  /**
   * Path of the last clip, set only by a non-empty recording result; playback and deletion both
   * read it.
   */
  private String videoPath;
  private InterstitialAd interstitialAd;
  private RewardedVideoAd rewardedVideoAd;
  private AdView adView;
  /**
   * Music volume saved before muteSystemSound raised it. The value -1 means nothing to restore, so
   * the restore runs at most once per mute even though both the recording callback and onDestroy
   * call unmuteSystemSound.
   */
  private int savedVolume = -1;
  /**
   * Set by the keep button. Keeping only skips deleteVideoFile in onPause, so the clip survives
   * finishing.
   */
  private boolean saveRequested = false;
  /**
   * Decided once in onCreate from the stored counter; it chooses which full-screen ad is
   * preloaded.
   */
  private boolean useRewardedAd = false;
  /**
   * Cleared once an ad is on screen; onKeyDown reads it for the back key.
   */
  private boolean backAllowed = true;

  /**
   * Receives the finished clip path; an empty or null path means there is no usable video.
   */
  CameraRecorder.RecordingCallback recordingCallback = new CameraRecorder.RecordingCallback() {

    @Override
    public void onRecordingSaved(final String path) {
      // The work is moved onto the UI thread because it touches views.
      runOnUiThread(new Runnable() {

        @Override
        public void run() {

          // Restored first so the volume comes back even when there is no video.
          unmuteSystemSound();

          if(TextUtils.isEmpty(path))
          {
            showNoVideo();
            return;
          }

          videoPath = path;

          File videoFile = new File(videoPath);

          MediaMetadataRetriever mmr = new MediaMetadataRetriever();

          try {
            mmr.setDataSource(videoFile.getAbsolutePath());
            // The time is in microseconds, so this asks for the first sync frame at or after 3 s
            // into the clip. Any failure leaves the frame image unset, and the panel still
            // appears.
            Bitmap bitmap = mmr.getFrameAtTime(3000000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            ((ImageView)previewLayout.findViewById(
                    R.id.img_video_frame)).setImageBitmap(bitmap);

          } catch (Exception e) {
          } finally {
            try {
              // Release is guarded on its own so a failing release cannot escape the finally
              // block.
              mmr.release();
            } catch (Exception ignored) {

            }
          }

          previewLayout.setVisibility(View.VISIBLE);
          previewLayout.findViewById(R.id.img_video_frame)
                  .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                      ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("after_scare_screen", "watch_video");

                      // Viewers open the clip through the app's file provider, with read access.
                      Uri uri = FileProvider.getUriForFile(BasePrankActivity.this,
                              getPackageName() + ".fileprovider", new File(videoPath));
                      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                      // setDataAndType adds the video MIME type so players that filter by type can
                      // match the uri.
                      intent.setDataAndType(uri, "video/*");
                      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                      // startActivity throws when nothing resolves the intent, so a toast is shown
                      // instead.
                      if(canHandleIntent(intent))
                        startActivity(intent);
                      else
                        Toast.makeText(BasePrankActivity.this,
                                getString(R.string.failed_to_play_video), Toast.LENGTH_LONG).show();
                    }
                  });

          TextView saveButton = previewLayout.findViewById(R.id.btn_save_capture);
          saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Removing the listener makes keep one-shot, so repeated taps neither log again nor
              // restyle the button.
              v.setOnClickListener(null);
              saveRequested = true;

              ServiceRegistry.get(AnalyticsLogger.class).logButtonClick("after_scare_screen", "save_video");

              ((TextView)v).setText(R.string.video_saved);
              v.setBackgroundResource(R.drawable.green_border);
            }
          });
        }
      });

    }

  };

  private static final String TAG = BasePrankActivity.class.getSimpleName();

  /**
   * MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents, as
   * startActivity resolves them; an empty list means nothing can play the clip.
   */
  private boolean canHandleIntent(Intent intent) {
    List<ResolveInfo> activities = getPackageManager().
            queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

    return activities.size() > 0;
  }

  /**
   * Uses previewLayout, so it must run after setupViews assigns it.
   */
  private void loadBannerAd() {
    adView = previewLayout.findViewById(R.id.adView);

    AdRequest request = new AdRequest.Builder().build();
    adView.loadAd(request);

    adView.setAdListener(new PrankAdListener("after_scare_screen"));
  }

  /**
   * Every listener only logs analytics, except the close, which finishes. The interstitial is
   * never loaded on a rewarded visit, so a failed rewarded load makes showAdThenFinish finish
   * directly.
   */
  private void loadRewardedAd() {
    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
      @Override
      public void onRewardedVideoAdLoaded() {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoLoaded("after_scare_screen");
      }

      @Override
      public void onRewardedVideoAdOpened() {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoOpened("after_scare_screen");
      }

      @Override
      public void onRewardedVideoStarted() {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoStarted("after_scare_screen");
      }

      @Override
      public void onRewardedVideoAdClosed() {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoClosed("after_scare_screen");
        // Only the close finishes, once per ad, after the video has been watched or left.
        finishAndReturn();
      }

      @Override
      public void onRewarded(RewardItem rewardItem) {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoRewarded("after_scare_screen");
      }

      @Override
      public void onRewardedVideoAdLeftApplication() {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoLeft("after_scare_screen");
      }

      @Override
      public void onRewardedVideoAdFailedToLoad(int i) {
        ServiceRegistry.get(AnalyticsLogger.class).logInterVideoFailed("after_scare_screen");
      }

      @Override
      public void onRewardedVideoCompleted() {
      }

    });

    loadRewardedVideo();
  }

  private void loadRewardedVideo() {

    rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
  }

  /**
   * Exceptions are logged instead of thrown; showAdThenFinish then finds no loaded interstitial
   * and finishes directly.
   */
  private void loadInterstitialAd() {
    try {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClicked() {
          super.onAdClicked();
          ServiceRegistry.get(AnalyticsLogger.class).logInterClicked("after_scare_screen");
        }

        @Override
        public void onAdClosed() {

          super.onAdClosed();
          ServiceRegistry.get(AnalyticsLogger.class).logInterClosed("after_scare_screen");
          // The close callback is the only place on this path that ends the activity once the ad
          // has been shown.
          finishAndReturn();
        }

        @Override
        public void onAdFailedToLoad(int i) {
          super.onAdFailedToLoad(i);
          ServiceRegistry.get(AnalyticsLogger.class).logInterFailed("after_scare_screen");
        }

        @Override
        public void onAdImpression() {
          super.onAdImpression();
          ServiceRegistry.get(AnalyticsLogger.class).logInterImpression("after_scare_screen");
        }

        @Override
        public void onAdLeftApplication() {
          super.onAdLeftApplication();
          ServiceRegistry.get(AnalyticsLogger.class).logInterLeft("after_scare_screen");
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          ServiceRegistry.get(AnalyticsLogger.class).logInterLoaded("after_scare_screen");
        }

        @Override
        public void onAdOpened() {
          super.onAdOpened();
          ServiceRegistry.get(AnalyticsLogger.class).logInterOpened("after_scare_screen");
        }
      });

      loadInterstitial();

    }
    catch(Exception ex){
      Logger.error(TAG, ex, "Failed to load ad");
    }
  }

  private void loadInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();

    interstitialAd.loadAd(adRequest);
  }

  /**
   * Only a non-empty path is deleted, and the result of delete is ignored.
   */
  private void deleteVideoFile() {
    if (!TextUtils.isEmpty(videoPath))
      new File(videoPath).delete();
  }

  /**
   * Reuses the same panel, hiding the frame and keep button and showing the no-video message, so
   * its back button still works.
   */
  private void showNoVideo() {

    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        previewLayout.setVisibility(View.VISIBLE);
        previewLayout.findViewById(R.id.btn_save_capture).setVisibility(View.GONE);
        previewLayout.findViewById(R.id.img_video_frame).setVisibility(View.GONE);
        previewLayout.findViewById(R.id.no_video).setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Prefers the rewarded ad, then the interstitial, and finishes at once if neither is loaded.
   * When an ad is shown, finishing waits for its close callback.
   */
  private void showAdThenFinish() {

    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded())
      rewardedVideoAd.show();
    else if (interstitialAd != null && interstitialAd.isLoaded())
      interstitialAd.show();
    else {
      finishAndReturn();
      return;
    }

    backAllowed = false;
  }

  /**
   * Call and guard pranks relaunch MainActivity in a new task before finishing; every other prank
   * just finishes.
   */
  private void finishAndReturn() {
    if (this instanceof CallPrankActivity || this instanceof GuardPrankActivity) {
      Intent intent = new Intent(this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }

    finish();
  }

  /**
   * Each step has its own try, so a failure muting the system stream still lets the music volume
   * be saved and maxed. API 23 and up use ADJUST_MUTE, and older versions use setStreamMute.
   */
  private void muteSystemSound() {
    AudioManager audioManager = (AudioManager)ServiceRegistry.getSystemService(Context.AUDIO_SERVICE);
    try {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
      else
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
    } catch(Exception e) {
    }

    try
    {
      // Saved before raising it so unmuteSystemSound can put it back. If this read throws,
      // savedVolume stays -1 and nothing is restored later.
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ) , 0 );
    }
    catch(Exception e){}
  }

  /**
   * Example: a volume of 5 is saved and raised to max, then this sets it back to 5 and resets
   * savedVolume to -1, so the later call from onDestroy leaves the music volume alone.
   */
  private void unmuteSystemSound() {
    AudioManager audioManager = (AudioManager)ServiceRegistry.getSystemService(Context.AUDIO_SERVICE);
    try {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
      else
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
    } catch(Exception e) {
    }

    try
    {
      if(savedVolume > -1)
      {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        savedVolume = -1;
      }
    }
    catch(Exception e){}
  }

  /**
   * Must run after setContentView, which supplies the preview view, and before setupViews, which
   * records only if the recorder exists.
   */
  protected void setupCamera() {
    cameraRecorder = new CameraRecorder(findViewById(R.id.front_camera_preview));
  }

  /**
   * previewLayout is looked up before the banner load uses it, and muting happens just before
   * recording starts.
   */
  protected void setupViews() {

    previewLayout = findViewById(R.id.after_scare_layout);
    previewLayout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showAdThenFinish();
      }
    });

    loadBannerAd();

    muteSystemSound();

    if(cameraRecorder != null)
      cameraRecorder.startRecording(6000, "Scary Pranks", recordingCallback);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    uiHandler = new Handler();

    // Example: a stored 0 becomes 1, a stored 1 becomes 2, and a stored 2 becomes 3, which resets
    // to 0 and picks the rewarded ad.
    int count = ServiceRegistry.get(AppSettings.class).countToReturnVideo.getValue().intValue();
    count++;

    // Every third prank uses a rewarded video instead of an interstitial
    if (count > 2)
    {
      count = 0;
      useRewardedAd = true;
    }

    ServiceRegistry.get(AppSettings.class).countToReturnVideo.setValue(count);

    // Only one ad type is preloaded per visit; the other field stays null.
    if (useRewardedAd)
      loadRewardedAd();
    else
      loadInterstitialAd();
  }

  @Override
  protected void onDestroy() {
    // A destroy without finishing, as on rotation, skips onPause's release. Pending scares are
    // dropped, and the volume is restored since the recording's callback no longer comes.
    uiHandler.removeCallbacksAndMessages(null);
    if (adView != null)
      adView.destroy();
    if (cameraRecorder != null)
    {
      cameraRecorder.release();
      cameraRecorder = null;
    }
    unmuteSystemSound();
    if (rewardedVideoAd != null)
      rewardedVideoAd.destroy(this);
    super.onDestroy();
  }

  // The back key is swallowed until an ad has been shown
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the key; other keys and the other state go to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && backAllowed)
    {
      return true;
    }
    else
    {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if(adView != null)
      adView.pause();

    // Teardown happens only when finishing, so a pause to play the clip in another app keeps the
    // recorder, ad and file in place.
    if (isFinishing()) {
      if (adView != null)
        adView.destroy();

      if (cameraRecorder != null)
      {
        cameraRecorder.release();
        cameraRecorder = null;
      }

      if (!saveRequested)
        deleteVideoFile();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if(adView != null)
      adView.resume();
  }
}
