/*
 * Holds the fixed lists of selectable scary images and sounds, and turns the user's saved choice
 * into a resource id. The choices are stored in AppSettings, reached through ServiceRegistry,
 * where -1 means random. When that value is set, each getter call picks again from the entries
 * after the placeholder, so two calls can return different resources. createScaryBitmap uses
 * getScaryImageResourceId and decodes the chosen drawable scaled to the requested size.
 */
package com.lanvilio.HalloweenPranks.content;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.BitmapUtils;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.settings.AppSettings;

import java.util.Random;

public class GhostCatalog {
    /**
     * Selectable images, where index 0 is the random placeholder and is never returned by the
     * random pick itself.
     */
    private GhostEntry[] ghosts;
    private Random random;
    private SoundOption[] sounds;
    private Context context;

    public GhostCatalog(Context context) {
        // Every ghost name is empty. Entry 0 pairs the random icon with -1 as its image id, the
        // same value the setting defaults to, so saving that entry's imageResourceId selects
        // random mode.
        this.ghosts = new GhostEntry[] { new GhostEntry("", R.drawable.random, -1), 
                new GhostEntry("", R.drawable.ghost1_thumb, R.drawable.ghost1), 
                new GhostEntry("", R.drawable.ghost2_thumb, R.drawable.ghost2), 
                new GhostEntry("", R.drawable.ghost3_thumb, R.drawable.ghost3), 
                new GhostEntry("", R.drawable.ghost4_thumb, R.drawable.ghost4), 
                new GhostEntry("", R.drawable.ghost5_thumb, R.drawable.ghost5), 
                new GhostEntry("", R.drawable.ghost6_thumb, R.drawable.ghost6), 
                new GhostEntry("", R.drawable.ghost7_thumb, R.drawable.ghost7), 
                new GhostEntry("", R.drawable.ghost8_thumb, R.drawable.ghost8), 
                new GhostEntry("", R.drawable.ghost9_thumb, R.drawable.ghost9), 
                new GhostEntry("", R.drawable.ghost10_thumb, R.drawable.ghost10), 
                new GhostEntry("", R.drawable.ghost11_thumb, R.drawable.ghost11), 
                new GhostEntry("", R.drawable.ghost12_thumb, R.drawable.ghost12), 
                new GhostEntry("", R.drawable.ghost13_thumb, R.drawable.ghost13), 
                new GhostEntry("", R.drawable.ghost14_thumb, R.drawable.ghost14), 
                new GhostEntry("", R.drawable.ghost15_thumb, R.drawable.ghost15), 
                new GhostEntry("", R.drawable.ghost16_thumb, R.drawable.ghost16), 
                new GhostEntry("", R.drawable.ghost17_thumb, R.drawable.ghost17), 
                new GhostEntry("", R.drawable.ghost18_thumb, R.drawable.ghost18), 
                new GhostEntry("", R.drawable.ghost19_thumb, R.drawable.ghost19), 
                new GhostEntry("", R.drawable.ghost20_thumb, R.drawable.ghost20), 
                new GhostEntry("", R.drawable.ghost21_thumb, R.drawable.ghost21), 
                new GhostEntry("", R.drawable.ghost22_thumb, R.drawable.ghost22), 
                new GhostEntry("", R.drawable.ghost23_thumb, R.drawable.ghost23), 
                new GhostEntry("", R.drawable.ghost24_thumb, R.drawable.ghost24), 
                new GhostEntry("", R.drawable.ghost25_thumb, R.drawable.ghost25) };
        
        // Sound entry 0 also carries -1, so storing its soundResourceId also means random.
        this.sounds = new SoundOption[] { new SoundOption("Random", R.drawable.random, -1), 
                new SoundOption("Scream 1", R.drawable.sound_icon, R.raw.scream1),
                new SoundOption("Scream 2", R.drawable.sound_icon, R.raw.scream2), 
                new SoundOption("Scream 3", R.drawable.sound_icon, R.raw.scream3), 
                new SoundOption("Scream 4", R.drawable.sound_icon, R.raw.scream4) };
        
        this.context = context;
        this.random = new Random();
    }

    public int getScaryImageResourceId() {
        int resId = ServiceRegistry.get(AppSettings.class).scaryImageResourceId.getValue();

        // -1 means "random"; entry 0 is the random placeholder, so pick among the rest
        if (resId == -1) {
            // With 26 entries, nextInt(25) yields 0 to 24 and the +1 shifts this to 1 to 25,
            // skipping the placeholder. The pick is made again on every call.
            resId = ghosts[random.nextInt(ghosts.length - 1) + 1].imageResourceId;
        }

        return resId;
    }

    public Bitmap createScaryBitmap(int width, int height) {
        // The id comes from the getter, so in random mode each bitmap may show a different ghost.
        int resId = getScaryImageResourceId();
        
        return BitmapUtils.decodeScaledBitmap(context.getResources(), resId, width, height);
    }

    public void setScaryImageResourceId(int resId) {
        ServiceRegistry.get(AppSettings.class).scaryImageResourceId.setValue(resId);
    }

    public int getScarySoundResourceId() {
        int resId = ServiceRegistry.get(AppSettings.class).scarySoundResourceId.getValue();

        // -1 means "random"; entry 0 is the random placeholder, so pick among the rest
        if (resId == -1) {
            // With 5 entries, nextInt(4)+1 gives 1 to 4, which is one of the four screams.
            resId = sounds[random.nextInt(sounds.length - 1) + 1].soundResourceId;
        }

        return resId;
    }

    public void setScarySoundResourceId(int resId) {
        ServiceRegistry.get(AppSettings.class).scarySoundResourceId.setValue(resId);
    }

    public GhostEntry[] getGhosts() {
        // Returns the catalog's own array, so a caller that changes an entry changes what later
        // picks return.
        return this.ghosts;
    }

    public SoundOption[] getSounds() {
        return this.sounds;
    }
}
