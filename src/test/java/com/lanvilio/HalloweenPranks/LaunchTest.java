/*
 * Checks that the application object is HalloweenPranksApp, launches the activity the manifest
 * names for the launcher, and checks what the user first sees. collectTexts walks the visible view
 * tree and gathers each non-empty text. The result is printed together with the latest alert
 * dialog's title and compared with the app's string resources.
 */
package com.lanvilio.HalloweenPranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.lanvilio.HalloweenPranks.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: the launcher activity from the manifest, with the manifest's application,
 * shows the main menu and, on a first launch, the terms dialog. Run alone, it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsMainMenuAndTerms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof HalloweenPranksApp);

        // The launcher class comes from the manifest's launch intent rather than being named in
        // code, so the next assertion fails if the manifest points elsewhere.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);

        // setup takes the activity through create, start and resume and makes it visible, so the
        // menu and the terms dialog exist when the views are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        String title = shadowTitle(terms);
        System.out.println("Main screen:" + screen + "\nDialog: " + title);

        assertTrue(screen.toString().contains(context.getString(R.string.camera_prank)));
        assertEquals(context.getString(R.string.welcome_title), title);
    }

    private static String shadowTitle(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getTitle().toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, so no text inside an invisible or gone container
        // is collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("\n  [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
