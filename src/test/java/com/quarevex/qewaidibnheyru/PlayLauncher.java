package com.quarevex.qewaidibnheyru;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts PlayActivity as the song list would, lets -Dseconds of playback pass and prints what the
 * screen shows. Its name keeps it out of a plain mvn test; README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLauncher {
	
	private MediaPlayer mediaplayer;
	
	@Test
	public void play() throws InterruptedException {
		// -Dduration stands in for the audio decoder, which would read the song's length from its file
		final int duration = Integer.getInteger("duration");
		// Every source gets the same length, whatever song the position picks.
		ShadowMediaPlayer.setMediaInfoProvider(_source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
		// This must be set before setup, which creates the player.
		ShadowMediaPlayer.setCreateListener((_player, _shadow) -> mediaplayer = _player);
		Intent intent = new Intent().putExtra("song", System.getProperty("song")).putExtra("position", System.getProperty("position"));
		PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		SeekBar seekbar = (SeekBar) activity.findViewById(R.id.seekbar1);
		// -Dseconds is required in the same way as -Dduration.
		playFor(Integer.getInteger("seconds"), seekbar, mediaplayer);
		System.out.println("title:    " + ((TextView) activity.findViewById(R.id.textview1)).getText());
		System.out.println("length:   " + ((TextView) activity.findViewById(R.id.textview2)).getText());
		System.out.println("time:     " + ((TextView) activity.findViewById(R.id.textview3)).getText());
		System.out.println("seek bar: " + seekbar.getProgress() + " of " + seekbar.getMax());
		System.out.println("playing:  " + mediaplayer.isPlaying());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			System.out.println("ads:      " + item.msg);
		}
	}
	
	/** Lets the seconds pass on the main looper's clock, then lets the activity's Timer post its update. */
	static void playFor(int _seconds, SeekBar _seekbar, MediaPlayer _mediaplayer) throws InterruptedException {
		// The shadow player's position follows this clock, so idling for the seconds advances
		// playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(_seconds));
		// the activity's Timer is a real thread: wait at most two seconds for its update to land
		for (int i = 0; i < 200 && _seekbar.getProgress() != _mediaplayer.getCurrentPosition(); i++) {
			// If no update arrives in time, this returns anyway with whatever the screen shows.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
