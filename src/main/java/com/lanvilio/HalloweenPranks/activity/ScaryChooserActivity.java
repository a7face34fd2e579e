/*
 * Lets the user pick the scare image and sound from two horizontal galleries. Each choice is
 * persisted through GhostCatalog, and the chosen item is highlighted by resource id. Initial
 * choices come from AppSettings, and each gallery is scrolled to its stored item. Picking an image
 * flashes a screen-sized preview for half a second, and picking a sound plays it. A banner ad
 * follows the activity's pause, resume and destroy.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.ads.PrankAdListener;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.content.GhostEntry;
import com.lanvilio.HalloweenPranks.content.SoundOption;
import com.lanvilio.HalloweenPranks.settings.AppSettings;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class ScaryChooserActivity extends Activity {

  private AdView adView;
  private ImageView previewImage;
  private GhostAdapter ghostAdapter;
  private SoundAdapter soundAdapter;
  /**
   * These hold resource ids, not positions. They stay -1 until the stored values are read,
   * matching no item.
   */
  private int selectedGhostId = -1;
  private int selectedSoundId = -1;
  /**
   * Shared by both adapters; ghost rows fill only icon and leave title null.
   */
  private class ViewHolder {
    ImageView icon;
    TextView title;
  }

  private class GhostAdapter extends ArrayAdapter<GhostEntry>{
    private LayoutInflater inflater;

    public GhostAdapter(Context context, GhostEntry[] ghosts) {
      super(context, R.layout.chooser_ghost_item, ghosts);
      inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      // A new row is inflated and its holder cached in the tag, while a recycled row returns the
      // cached holder.
      if ( convertView == null ) {
        convertView = inflater.inflate(R.layout.chooser_ghost_item, null);

        holder = new ViewHolder();
        holder.icon = convertView.findViewById(R.id.img_ghost);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }

      GhostEntry entry = getItem(position);

      holder.icon.setImageResource(entry.thumbnailResourceId);
      // Background 0 clears a highlight left on a recycled row that showed the selected ghost
      // before.
      holder.icon.setBackgroundResource(entry.imageResourceId == selectedGhostId ? R.drawable.selected : 0);

      return convertView;
    }
  }

  private class SoundAdapter extends ArrayAdapter<SoundOption> {
    private LayoutInflater inflater;

    SoundAdapter(Context context, SoundOption[] sounds) {
      super(context, R.layout.chooser_sound_item, sounds);
      inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      if ( convertView == null ) {
        convertView = inflater.inflate(R.layout.chooser_sound_item, null);

        holder = new ViewHolder();
        holder.icon = convertView.findViewById(R.id.img_sound);
        holder.title = convertView.findViewById(R.id.txt_title);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }

      SoundOption entry = getItem(position);

      holder.icon.setImageResource(entry.iconResourceId);
      // Same highlight rule as the ghosts, keyed on the sound resource id.
      holder.icon.setBackgroundResource(entry.soundResourceId == selectedSoundId ? R.drawable.selected : 0);
      holder.title.setText(entry.name);

      return convertView;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scary_chooser);

    setupAds();
    setupGalleries();
  }

  /**
   * Created with the activity, so it posts to the main thread; showPreview uses it for the delayed
   * hide.
   */
  private Handler handler = new Handler();

  private void setupAds() {
    adView = findViewById(R.id.adView);

    AdRequest request = new AdRequest.Builder().build();
    adView.loadAd(request);

    adView.setAdListener(new PrankAdListener("customize_screen"));
  }

  private void setupGalleries() {

    previewImage = findViewById(R.id.img_preview);

    // Read before the adapters are built so the first getView calls already highlight the stored
    // choice.
    selectedGhostId = ServiceRegistry.get(AppSettings.class).scaryImageResourceId.getValue();
    selectedSoundId = ServiceRegistry.get(AppSettings.class).scarySoundResourceId.getValue();

    ghostAdapter = new GhostAdapter(this, ServiceRegistry.get(GhostCatalog.class).getGhosts());

    Gallery gallery = findViewById(R.id.grid_ghosts);
    gallery.setAdapter(ghostAdapter);
    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GhostEntry entry = ghostAdapter.getItem(position);
        selectedGhostId = entry.imageResourceId;
        ServiceRegistry.get(GhostCatalog.class).setScaryImageResourceId(selectedGhostId);
        // Redraws every row so the old highlight goes and the new one appears.
        ghostAdapter.notifyDataSetChanged();

        showPreview();
      }

    });

    // Scrolls to the stored ghost; if no entry matches, the gallery keeps its default position.
    for(int i = 0; i < ghostAdapter.getCount(); i++)
    {
      GhostEntry entry = ghostAdapter.getItem(i);
      if (selectedGhostId == entry.imageResourceId)
      {
        gallery.setSelection(i);
        break;
      }
    }

    soundAdapter = new SoundAdapter(this, ServiceRegistry.get(GhostCatalog.class).getSounds());

    gallery = findViewById(R.id.grid_sounds);
    gallery.setAdapter(soundAdapter);
    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SoundOption entry = soundAdapter.getItem(position);
        selectedSoundId = entry.soundResourceId;
        ServiceRegistry.get(GhostCatalog.class).setScarySoundResourceId(selectedSoundId);
        soundAdapter.notifyDataSetChanged();

        // The sound played is read back from the catalog after being set, not taken from the
        // tapped entry.
        int soundResId = ServiceRegistry.get(GhostCatalog.class).getScarySoundResourceId();

        ServiceRegistry.get(SoundPlayer.class).playSound(ScaryChooserActivity.this, soundResId);
      }

    });

    for(int i = 0; i < soundAdapter.getCount(); i++)
    {
      SoundOption entry = soundAdapter.getItem(i);
      if (selectedSoundId == entry.soundResourceId)
      {
        gallery.setSelection(i);
        break;
      }
    }
  }

  /**
   * Builds a screen-sized bitmap from the catalog's current choice and shows it for 500 ms. The
   * hide then drops the bitmap reference.
   */
  private void showPreview()
  {
    DisplayUtils.ScreenSize dim = DisplayUtils.getScreenSize(this);

    Bitmap image = ServiceRegistry.get(GhostCatalog.class)
      .createScaryBitmap(dim.width, dim.height);

    previewImage.setImageBitmap(image);
    previewImage.setVisibility(View.VISIBLE);

    // An earlier preview's hide would cut this one short.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new Runnable(){

      @Override
      public void run() {
        previewImage.setVisibility(View.GONE);
        previewImage.setImageBitmap(null);
      }

    }, 500);

  }

  @Override
  protected void onDestroy() {
    if(adView != null)
      adView.destroy();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    if(adView != null)
      adView.pause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(adView != null)
      adView.resume();
  }

  }
