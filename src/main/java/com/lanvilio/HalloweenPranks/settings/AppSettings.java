/*
 * Declares the app's persisted preferences. Each is a typed PreferenceItem built from a key and a
 * default, in a store named after the package.
 */
package com.lanvilio.HalloweenPranks.settings;

import android.content.Context;

import com.dradaria.infra.f.PreferenceItem;
import com.dradaria.infra.f.PreferenceStore;

public class AppSettings extends PreferenceStore {

	public final PreferenceItem<Boolean> warningSeen;
	public final PreferenceItem<Boolean> musicEnabled;


	/**
	 * Set to true by both the rate and never buttons in RatingDialog. After that, showRatePrompt
	 * returns at once.
	 */
	public final PreferenceItem<Boolean> stopSuggestingRate;
	public final PreferenceItem<Boolean> askedForPermissions;
	/**
	 * Incremented on each showRatePrompt call and reset to 0 by the "not now" button.
	 */
	public final PreferenceItem<Integer> timesEnteredApp;
	public final PreferenceItem<Integer> scaryImageResourceId;
	public final PreferenceItem<Integer> scarySoundResourceId;


	public final PreferenceItem<Integer> countToReturnVideo;

	public AppSettings(Context context) {
		super(context, context.getPackageName());

		warningSeen = createItem(Boolean.class, "warning_seen", false);
		musicEnabled = createItem(Boolean.class, "music_enabled", true);
		stopSuggestingRate = createItem(Boolean.class, "stop_suggesting_rate", false);
		askedForPermissions = createItem(Boolean.class, "asked_for_permissions", false);
		timesEnteredApp = createItem(Integer.class, "times_entered_app", 0);
		// Both media defaults are -1, so GhostCatalog picks at random until the user saves a
		// specific resource.
		scaryImageResourceId = createItem(Integer.class, "scary_image_resource_id", -1);
		scarySoundResourceId = createItem(Integer.class, "scary_sound_resource_id", -1);
		countToReturnVideo = createItem(Integer.class, "count_to_return_video", 0);
	}
}
