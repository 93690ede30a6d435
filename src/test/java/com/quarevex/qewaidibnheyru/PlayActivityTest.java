package com.quarevex.qewaidibnheyru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	
	private static final String SHOWN = "InterstitialAd YOUR_AD_UNIT_ID shown";
	private static final String INTERSTITIAL_REQUEST = "InterstitialAd YOUR_AD_UNIT_ID request";
	
	private MediaPlayer player;
	private ActivityController<PlayActivity> controller;
	
	@Before
	public void listenForPlayer() {
		// Runs for every player the shadow creates, so a second open in one test moves player to
		// the newer one.
		ShadowMediaPlayer.setCreateListener((_player, _shadow) -> player = _player);
	}
	
	private PlayActivity open(String _position, int _rawId, int _duration) {
		// Registers the duration for the exact URI the activity plays from, with a preparation
		// delay of 0, so the shadow player can prepare at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quarevex.qewaidibnheyru/" + _rawId),
				new ShadowMediaPlayer.MediaInfo(_duration, 0));
		Intent intent = new Intent().putExtra("song", "Test").putExtra("position", _position);
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		return controller.get();
	}
	
	private PlayActivity open() {
		// Position "3" plays a004, matching the songs table below; 187500 ms is 3 minutes 7.5
		// seconds.
		return open("3", R.raw.a004, 187500);
	}
	
	private String text(PlayActivity _activity, int _id) {
		return ((TextView) _activity.findViewById(_id)).getText().toString();
	}
	
	private int imageOf(PlayActivity _activity, int _id) {
		// Reads back which drawable resource the image was loaded from, so tests compare resource
		// ids rather than bitmaps.
		return shadowOf(((ImageView) _activity.findViewById(_id)).getDrawable()).getCreatedFromResId();
	}
	
	/**
	 * Logs keep building up through a test, so each count covers everything since the test began.
	 */
	private int adLogs(String _start) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			if (item.msg.startsWith(_start)) {
				count++;
			}
		}
		return count;
	}
	
	private void drag(PlayActivity _activity, int _progress) {
		SeekBar seekbar = (SeekBar) _activity.findViewById(R.id.seekbar1);
		seekbar.setProgress(_progress);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly
		// to act as the finger lifting.
		shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
	}
	
	/** Lets any update that the Timer has posted land, then checks that no further one moves the seek bar. */
	private void assertSeekBarStaysStill(PlayActivity _activity) throws InterruptedException {
		SeekBar seekbar = (SeekBar) _activity.findViewById(R.id.seekbar1);
		Thread.sleep(30);
		shadowOf(Looper.getMainLooper()).idle();
		// A value that only a further Timer update would overwrite with the player's position.
		seekbar.setProgress(90000);
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90000, seekbar.getProgress());
	}
	
	@Test
	public void openingASongShowsItsTitleAndLengthAndPlaysIt() {
		PlayActivity activity = open();
		assertEquals("Test", text(activity, R.id.textview1));
		// 187500 ms shows as 3:07, so the half second is dropped, not rounded.
		assertEquals("3:07", text(activity, R.id.textview2));
		assertEquals(187500, ((SeekBar) activity.findViewById(R.id.seekbar1)).getMax());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
	}
	
	@Test
	public void playbackMovesTheSeekBarAndTheTime() throws InterruptedException {
		PlayActivity activity = open();
		SeekBar seekbar = (SeekBar) activity.findViewById(R.id.seekbar1);
		// Moves the main looper's clock 5 seconds, then waits up to two seconds for the Timer to
		// copy the position.
		PlayLauncher.playFor(5, seekbar, player);
		assertEquals(player.getCurrentPosition(), seekbar.getProgress());
		assertEquals("0:05", text(activity, R.id.textview3));
	}
	
	@Test
	public void draggingTheSeekBarShowsTheTimeAndSeeksWhenLetGo() {
		PlayActivity activity = open();
		// paused, so that the player's clock does not move the position past the seek
		activity.findViewById(R.id.play).performClick();
		drag(activity, 65000);
		assertEquals("1:05", text(activity, R.id.textview3));
		// Runs what the seek posted to the main looper before the player's position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(65000, player.getCurrentPosition());
	}
	
	@Test
	public void playButtonPausesAndResumes() {
		PlayActivity activity = open();
		activity.findViewById(R.id.play).performClick();
		assertFalse(player.isPlaying());
		activity.findViewById(R.id.play).performClick();
		assertTrue(player.isPlaying());
	}
	
	@Test
	public void pauseButtonPausesAndShowsTheInterstitial() {
		PlayActivity activity = open();
		activity.findViewById(R.id.pause).performClick();
		assertFalse(player.isPlaying());
		// Exactly one show, since the interstitial was loaded once at launch.
		assertEquals(1, adLogs(SHOWN));
	}
	
	@Test
	public void pauseButtonOnAPausedSongLeavesItPausedAndStillShowsTheInterstitial() {
		PlayActivity activity = open();
		activity.findViewById(R.id.play).performClick();
		activity.findViewById(R.id.pause).performClick();
		assertFalse(player.isPlaying());
		assertEquals(1, adLogs(SHOWN));
	}
	
	@Test
	public void exitButtonResetsThePlayerShowsTheInterstitialAndCloses() throws InterruptedException {
		PlayActivity activity = open();
		activity.findViewById(R.id.exit).performClick();
		// IDLE is the state reset() puts a MediaPlayer in.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		assertEquals(1, adLogs(SHOWN));
		assertTrue(activity.isFinishing());
		assertSeekBarStaysStill(activity);
	}
	
	@Test
	public void backShowsTheInterstitialPausesAndCloses() throws InterruptedException {
		PlayActivity activity = open();
		activity.onBackPressed();
		assertEquals(1, adLogs(SHOWN));
		assertFalse(player.isPlaying());
		assertTrue(activity.isFinishing());
		// Takes the closing activity through the rest of its lifecycle; END is the state after
		// release().
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// closed while playing, without back: the Timer stops with the screen
		activity = open();
		controller.pause().stop().destroy();
		assertSeekBarStaysStill(activity);
	}
	
	@Test
	public void aClosedInterstitialRequestsANewOne() {
		PlayActivity activity = open();
		// One interstitial load at launch; pausing shows and closes it, and the test expects the
		// close to load another.
		assertEquals(1, adLogs(INTERSTITIAL_REQUEST));
		activity.findViewById(R.id.pause).performClick();
		assertEquals(2, adLogs(INTERSTITIAL_REQUEST));
	}
	
	@Test
	public void eachBannerRequestsAnAd() {
		open();
		for (int i = 1; i <= 12; i++) {
			// AdView logs its view id's entry name, so adview1 to adview12 must each log exactly
			// one request.
			assertEquals(1, adLogs("AdView adview" + i + " request"));
		}
	}
	
	@Test
	@Config(qualifiers = "w400dp-h600dp-xhdpi")
	public void helperCallsMeasureTheScreenAndViews() {
		PlayActivity activity = open();
		TextView textview3 = (TextView) activity.findViewById(R.id.textview3);
		int[] location = new int[2];
		textview3.getLocationInWindow(location);
		assertArrayEquals(location, new int[] {activity.getLocationX(textview3), activity.getLocationY(textview3)});
		assertEquals(20f, activity.getDip(10), 0f);
		assertEquals(800, activity.getDisplayWidthPixels());
		assertEquals(1200, activity.getDisplayHeightPixels());
	}
	
	@Test
	public void eachPositionPlaysItsOwnSongAndShowsItsImages() {
		// Each row holds the raw song and then the drawables for imageview1, imageview2 and
		// imageview3, indexed by position.
		int[][] songs = {
			{R.raw.a001, R.drawable.a001, R.drawable.a002, R.drawable.placeholder},
			{R.raw.a002, R.drawable.a002, R.drawable.a003, R.drawable.a004},
			{R.raw.a003, R.drawable.a003, R.drawable.a004, R.drawable.a005},
			{R.raw.a004, R.drawable.a005, R.drawable.a006, R.drawable.placeholder},
			{R.raw.a005, R.drawable.a005, R.drawable.a006, R.drawable.placeholder},
			{R.raw.a006, R.drawable.a007, R.drawable.a008, R.drawable.placeholder},
			{R.raw.a007, R.drawable.a009, R.drawable.a010, R.drawable.placeholder},
			{R.raw.a008, R.drawable.a011, R.drawable.placeholder, R.drawable.placeholder}};
		for (int position = 0; position < songs.length; position++) {
			PlayActivity activity = open(String.valueOf(position), songs[position][0], 187500);
			assertEquals(songs[position][0], shadowOf(player).getSourceResId());
			assertEquals(songs[position][1], imageOf(activity, R.id.imageview1));
			assertEquals(songs[position][2], imageOf(activity, R.id.imageview2));
			assertEquals(songs[position][3], imageOf(activity, R.id.imageview3));
		}
	}
	
	@Test
	public void timesDropPartSeconds() {
		// 59999 ms is 59.999 seconds and shows as 0:59, so part seconds are cut off.
		assertEquals("0:59", text(open("3", R.raw.a004, 59999), R.id.textview2));
		PlayActivity activity = open("3", R.raw.a004, 600000);
		assertEquals("10:00", text(activity, R.id.textview2));
		// The same truncation holds for the time shown while dragging.
		drag(activity, 59999);
		assertEquals("0:59", text(activity, R.id.textview3));
	}
	
	@Test
	public void helperRulesHold() {
		PlayActivity activity = open();
		boolean[] seen = new boolean[2];
		for (int i = 0; i < 200; i++) {
			// The index is the value minus 3, so a value outside 3 or 4 would throw; 200 draws
			// must hit both ends, so both bounds are inclusive.
			seen[activity.getRandom(3, 4) - 3] = true;
		}
		assertArrayEquals(new boolean[] {true, true}, seen);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemChecked(1, true);
		list.setItemChecked(2, true);
		// Unchecking 2 leaves only position 1 checked, so the array must hold checked entries
		// only.
		list.setItemChecked(2, false);
		assertEquals(1, activity.getCheckedItemPositionsToArray(list).size());
		// The returned list holds positions as doubles, so 1 comes back as 1.0.
		assertEquals(1.0, activity.getCheckedItemPositionsToArray(list).get(0), 0.0);
		activity.showMessage("Hello");
		// The message must reach the user as a toast with the text unchanged.
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}
}
