/*
 * Robolectric tests of the ghost and sound chooser, the catalog's random pick and the credits
 * screen. Each test takes the GhostCatalog from ServiceRegistry, the same instance the activities
 * read, so a pick made by tapping the chooser can be checked both in the catalog and in a prank
 * activity started afterwards. Media players are given a fixed 500 ms length, and the shadow of
 * each created player is collected so a test can read the source of the latest one.
 */
package com.lanvilio.HalloweenPranks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.lanvilio.HalloweenPranks.TestHalloweenPranksApp.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.infra.c.ServiceRegistry;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.content.GhostEntry;
import com.lanvilio.HalloweenPranks.content.SoundOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooserAndCreditsTest {

    private GhostCatalog catalog;
    /**
     * Filled by the create listener in creation order, so the last element is the most recently
     * created player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        catalog = ServiceRegistry.get(GhostCatalog.class);
        // Every source reports a 500 ms duration and no preparation delay, so a sound plays and
        // completes as idleFor moves the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The items of a gallery that carry the highlight. */
    private static List<Integer> highlighted(Gallery gallery, int iconId) {
        // Each item view is built fresh with a null convertView, so the highlight comes from the
        // adapter's current selection rather than from a recycled view.
        List<Integer> positions = new ArrayList<>();
        Adapter adapter = gallery.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Drawable background = adapter.getView(i, null, gallery).findViewById(iconId).getBackground();
            if (background != null) {
                // Any background found must be the selected drawable; a different background fails
                // the test instead of counting as a highlight.
                assertEquals(R.drawable.selected, shadowOf(background).getCreatedFromResId());
                positions.add(i);
            }
        }
        return positions;
    }

    private static int bitmapOf(ImageView view) {
        // Follows the shown BitmapDrawable back to the resource its bitmap was decoded from; the
        // cast fails if the view holds another kind of drawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void customizeHighlightsStoresAndPreviewsThePicks() {
        // Stored before launch so the chooser opens on them: ghost5 sits at position 5 and scream3
        // at position 3, because position 0 is Random.
        catalog.setScaryImageResourceId(R.drawable.ghost5);
        catalog.setScarySoundResourceId(R.raw.scream3);
        ScaryChooserActivity chooser = Robolectric.buildActivity(ScaryChooserActivity.class).setup().get();
        Gallery ghosts = chooser.findViewById(R.id.grid_ghosts);
        Gallery sounds = chooser.findViewById(R.id.grid_sounds);
        // Random plus the 25 real ghosts counted in randomNeverYieldsThePlaceholder; the sound
        // list is Random plus four.
        assertEquals(26, ghosts.getCount());
        assertEquals(5, sounds.getCount());
        assertEquals(5, ghosts.getSelectedItemPosition());
        assertEquals(3, sounds.getSelectedItemPosition());
        assertEquals(Arrays.asList(5), highlighted(ghosts, R.id.img_ghost));
        assertEquals(Arrays.asList(3), highlighted(sounds, R.id.img_sound));

        // A ghost tap stores it, moves the highlight and flashes the preview for 500 ms.
        ghosts.performItemClick(null, 9, 9);
        assertEquals(R.drawable.ghost9, catalog.getScaryImageResourceId());
        assertEquals(Arrays.asList(9), highlighted(ghosts, R.id.img_ghost));
        ImageView preview = chooser.findViewById(R.id.img_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(R.drawable.ghost9, bitmapOf(preview));
        // Lets the preview's 500 ms hide run on the paused clock.
        idleFor(500);
        assertEquals(View.GONE, preview.getVisibility());

        // A sound tap stores it and plays it.
        sounds.performItemClick(null, 1, 1);
        assertEquals(R.raw.scream1, catalog.getScarySoundResourceId());
        assertEquals(Arrays.asList(1), highlighted(sounds, R.id.img_sound));
        assertEquals(R.raw.scream1, players.get(players.size() - 1).getSourceResId());

        // A prank started afterwards uses the picks.
        GuardPrankActivity prank = Robolectric.buildActivity(GuardPrankActivity.class).setup().get();
        assertEquals(R.drawable.ghost9, bitmapOf(prank.findViewById(R.id.img_ghost)));
        // Down time and event time 0, one touch at (1, 1) with no meta state.
        prank.findViewById(R.id.guard_layout).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(2000);
        assertEquals(R.raw.scream1, players.get(players.size() - 1).getSourceResId());
    }

    @Test
    public void randomNeverYieldsThePlaceholder() {
        GhostEntry[] ghosts = catalog.getGhosts();
        SoundOption[] sounds = catalog.getSounds();
        // Random is the first entry of each list; picking it stores -1.
        assertEquals(-1, ghosts[0].imageResourceId);
        assertEquals(-1, sounds[0].soundResourceId);
        catalog.setScaryImageResourceId(ghosts[0].imageResourceId);
        catalog.setScarySoundResourceId(sounds[0].soundResourceId);

        List<Integer> seenGhosts = new ArrayList<>();
        // The stored -1 is resolved on each read, so every get call draws again; 500 reads give
        // the draw room to reach all 25 ghosts.
        for (int i = 0; i < 500; i++) {
            int ghost = catalog.getScaryImageResourceId();
            int sound = catalog.getScarySoundResourceId();
            assertNotEquals(-1, ghost);
            assertNotEquals(-1, sound);
            if (!seenGhosts.contains(ghost))
                seenGhosts.add(ghost);
        }
        // Every real ghost comes up, so the pick covers the whole list but the placeholder.
        assertEquals(25, seenGhosts.size());
    }

    @Test
    public void creditsShowTheHtmlInTheLoadedTypeface() {
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        TextView thanks = credits.findViewById(R.id.txt_thanks);
        String text = thanks.getText().toString();
        assertTrue(text.contains("Thank you for playing"));
        // No literal tag shows the text was parsed as HTML rather than set as plain text.
        assertFalse(text.contains("<p>"));
        ShadowTypeface typeface = Shadow.extract(thanks.getTypeface());
        // The typeface shadow records the asset path it was loaded from as its family name.
        assertEquals("fonts/DejaVuSerif.ttf", typeface.getFontDescription().getFamilyName());
    }
}
