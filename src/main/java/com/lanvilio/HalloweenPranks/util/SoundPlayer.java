/*
 * Plays raw sound resources and the device's default ringtone through MediaPlayer instances.
 * One-shot sounds release themselves when they finish. The looping sound and the ringtone are kept
 * in fields so the pause, resume and stop methods can act on them later. startLoop releases any
 * earlier loop before creating the next one.
 */
package com.lanvilio.HalloweenPranks.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.provider.Settings;

import com.dradaria.infra.d.Logger;

public class SoundPlayer {
	private static final String TAG = SoundPlayer.class.getSimpleName();

	private MediaPlayer loopPlayer;
	private MediaPlayer ringtonePlayer;

	/**
	 * Returns null when creation fails. A null from MediaPlayer.create makes setLooping throw,
	 * which lands in the catch, so callers only need a null check.
	 */
	private static MediaPlayer createPlayer(Context context, int resourceId,
			boolean loop) {
		MediaPlayer player;
		try {
			player = MediaPlayer.create(context, resourceId);

			player.setLooping(loop);

			if (!loop) {
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						releasePlayer(player);
					}
				});
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to create sound");
			player = null;
		}

		return player;
	}

	private static void releasePlayer(MediaPlayer player) {
		if (player == null) {
			return;
		}

		player.stop();
		player.release();
	}

	public void pauseLoop() {
		if (loopPlayer != null && loopPlayer.isPlaying()) {
			loopPlayer.pause();
		}
	}

	public void playRingtone(Context context) {
		try {
			ringtonePlayer = MediaPlayer.create(context,
					Settings.System.DEFAULT_RINGTONE_URI);

			if (ringtonePlayer == null)
				return;

			ringtonePlayer.setLooping(true);
			ringtonePlayer.start();
		} catch (Exception e) {
		}
	}

	public void playSound(Context context, int resourceId) {
		MediaPlayer player = createPlayer(context, resourceId, false);

		if (player != null) {
			player.start();
		}
	}

	public void playSoundThenChain(final Context context, int resourceId,
			final int nextResourceId) {
		MediaPlayer player = createPlayer(context, resourceId, false);
		if (player == null) {
			return;
		}

		// This replaces the self-releasing listener that createPlayer set, so this listener has to
		// release the first player itself.
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				releasePlayer(player);

				// The follow-up player is non-looping, so it keeps createPlayer's own
				// release-on-completion listener.
				MediaPlayer p = createPlayer(context, nextResourceId, false);

				if (p != null) {
					p.start();
				}
			}
		});

		player.start();
	}

	public void resumeLoop() {
		if (loopPlayer != null && !loopPlayer.isPlaying()) {
			loopPlayer.start();
		}
	}

	public void startLoop(Context context, int resourceId) {
		// Releasing first keeps an earlier loop from playing on unreachable.
		releasePlayer(loopPlayer);

		loopPlayer = createPlayer(context, resourceId, true);

		if (loopPlayer != null) {
			loopPlayer.start();
		}
	}

	public void stopLoop() {
		releasePlayer(loopPlayer);
		// Clearing the field turns later pause and resume calls into no-ops.
		loopPlayer = null;
	}

	public void stopRingtone() {
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
	}
}
