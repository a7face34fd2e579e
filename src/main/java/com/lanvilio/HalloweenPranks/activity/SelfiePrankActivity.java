/*
 * Camera prank. Tapping the camera button starts recording through setupViews, and one second
 * later shows a screen-sized ghost image, vibrates, plays the chosen sound and logs the scare.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradaria.infra.device.Haptics;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class SelfiePrankActivity extends BasePrankActivity {

  private ImageView previewImage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super runs first so the ad choice and uiHandler exist before any click.
    super.onCreate(savedInstanceState);

    setContentView(R.layout.selfie_prank);

    // Needs the layout just set, since the recorder is built on its preview view.
    setupCamera();

    ImageButton cameraButton = findViewById(R.id.camera_button);
    cameraButton.setOnClickListener(new CameraClickListener());
  }

  @Override
  protected void onDestroy() {
    // Drops the ghost bitmap reference before the base teardown.
    if(previewImage != null) previewImage.setImageBitmap(null);
    super.onDestroy();
  }

  private class CameraClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      setupViews();
      // Posted on uiHandler, so the base onDestroy cancels it if the activity goes away within the
      // delay.
      uiHandler.postDelayed(new Runnable() {

        @Override
        public void run() {

          DisplayUtils.ScreenSize dim = DisplayUtils.getScreenSize(SelfiePrankActivity.this);

          Bitmap image = ServiceRegistry.get(GhostCatalog.class)
              .createScaryBitmap(dim.width, dim.height);

          previewImage = findViewById(R.id.img_ghost_portrait);
          previewImage.setImageBitmap(image);
          previewImage.setVisibility(View.VISIBLE);

          Haptics.vibrate(SelfiePrankActivity.this, 800L);

          int soundId = ServiceRegistry.get(GhostCatalog.class).getScarySoundResourceId();
          ServiceRegistry.get(SoundPlayer.class).playSound(SelfiePrankActivity.this, soundId);

          ServiceRegistry.get(AnalyticsLogger.class).logScared("camera_prank");
        }
      }, 1000);
    }
  }
}
