/*
 * Plays one bundled audio track picked by the "position" intent extra and shows its title, total
 * length, a seek bar that follows playback, banner ads and an interstitial ad. onCreate inflates
 * the layout, initialize binds the views and listeners, and initializeLogic picks the track and
 * cover images, starts playback, builds the interstitial and loads the banners. The listeners read
 * mediaplayer and interstitial, which are only assigned later in initializeLogic. The player, the
 * shared _timer and the current seekbarTask hold the playback state: _playerStart schedules a
 * fresh task, _playerPause cancels it, and onDestroy cancels the timer and releases the player.
 */
package com.quarevex.qewaidibnheyru;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends Activity {
	
	/**
	 * One Timer runs every seekbarTask; it is cancelled only in onDestroy, after which it cannot
	 * schedule anything again.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Whole seconds of the track, set once in initializeLogic and read only to build the
	 * total-time text.
	 */
	private double song_duration = 0;
	
	private HorizontalScrollView hscroll1;
	private SeekBar seekbar1;
	private HorizontalScrollView hscroll2;
	private ScrollView vscroll1;
	private LinearLayout linear1;
	private ImageView play;
	private ImageView pause;
	private ImageView exit;
	private LinearLayout linear2;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private LinearLayout linear3;
	private AdView adview1;
	private ImageView imageview1;
	private AdView adview2;
	private ImageView imageview2;
	private AdView adview3;
	private ImageView imageview3;
	private AdView adview4;
	private ImageView imageview4;
	private AdView adview5;
	private ImageView imageview5;
	private AdView adview6;
	private ImageView imageview6;
	private AdView adview7;
	private ImageView imageview7;
	private AdView adview8;
	private ImageView imageview8;
	private AdView adview9;
	private ImageView imageview9;
	private AdView adview10;
	private ImageView imageview13;
	private AdView adview11;
	private ImageView imageview14;
	private AdView adview12;
	
	/**
	 * Assigned only in initializeLogic; apart from onStopTrackingTouch, every use below assumes it
	 * is set.
	 */
	private MediaPlayer mediaplayer;
	/**
	 * The task most recently scheduled by _playerStart; a cancelled TimerTask cannot be scheduled
	 * again, so each start builds a new one.
	 */
	private TimerTask seekbarTask;
	private InterstitialAd interstitial;
	/**
	 * Built in initialize but attached to the interstitial only in initializeLogic, once that
	 * object exists.
	 */
	private AdListener _interstitial_ad_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.play);
		// The views must be bound before initializeLogic writes images, text and the seek bar
		// maximum into them.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		hscroll1 = (HorizontalScrollView) findViewById(R.id.hscroll1);
		seekbar1 = (SeekBar) findViewById(R.id.seekbar1);
		hscroll2 = (HorizontalScrollView) findViewById(R.id.hscroll2);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		play = (ImageView) findViewById(R.id.play);
		pause = (ImageView) findViewById(R.id.pause);
		exit = (ImageView) findViewById(R.id.exit);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		adview1 = (AdView) findViewById(R.id.adview1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		adview2 = (AdView) findViewById(R.id.adview2);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		adview3 = (AdView) findViewById(R.id.adview3);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		adview4 = (AdView) findViewById(R.id.adview4);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		adview5 = (AdView) findViewById(R.id.adview5);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		adview6 = (AdView) findViewById(R.id.adview6);
		imageview6 = (ImageView) findViewById(R.id.imageview6);
		adview7 = (AdView) findViewById(R.id.adview7);
		imageview7 = (ImageView) findViewById(R.id.imageview7);
		adview8 = (AdView) findViewById(R.id.adview8);
		imageview8 = (ImageView) findViewById(R.id.imageview8);
		adview9 = (AdView) findViewById(R.id.adview9);
		imageview9 = (ImageView) findViewById(R.id.imageview9);
		adview10 = (AdView) findViewById(R.id.adview10);
		imageview13 = (ImageView) findViewById(R.id.imageview13);
		adview11 = (AdView) findViewById(R.id.adview11);
		imageview14 = (ImageView) findViewById(R.id.imageview14);
		adview12 = (AdView) findViewById(R.id.adview12);
		
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar _seekBar, int _progressValue, boolean _fromUser) {
					
					// Progress is in milliseconds and both user drags and timer updates land here;
					// for example 125000 gives 125000 / 60000 = 2 and 125000 / 1000 % 60 = 5,
					// shown as "2:05", with minutes left unpadded.
					textview3.setText((String.valueOf(_progressValue / 60000).concat(":".concat(new DecimalFormat("00").format(_progressValue / 1000 % 60)))));
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar _seekBar) {
					
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar _seekBar) {
					
					// Seeking happens only when the finger lifts, not on each progress step while
					// dragging.
					if (mediaplayer != null) {
						mediaplayer.seekTo(seekbar1.getProgress());
					}
				}
		});
		
		play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// A single button toggles between pause and resume depending on the current
					// player state.
					if (mediaplayer.isPlaying()) {
						_playerPause();
					} else {
						_playerStart();
					}
				}
		});
		
		pause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (mediaplayer.isPlaying()) {
						_playerPause();
					}
					// Shown whether or not playback was running when the button was pressed.
					interstitial.show();
				}
		});
		
		exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The position task is stopped before reset so it no longer reads the position
					// of a player being reset; finish then leads to onDestroy, which releases the
					// player.
					seekbarTask.cancel();
					mediaplayer.reset();
					interstitial.show();
					finish();
				}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					
				}
		});
		
		_interstitial_ad_listener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdFailedToLoad(int _errorCode) {
			}
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdClosed() {
				// Each closed interstitial requests a new ad for its next show(); this request
				// carries no test device, unlike the first load.
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		};
	}
	
	private void initializeLogic() {
		textview1.setText(getIntent().getStringExtra("song"));
		// Only positions "0" to "7" create a player. Any other value leaves mediaplayer null, and
		// setMax below then throws. A missing "position" extra throws here already, because equals()
		// is called on null.
		if (getIntent().getStringExtra("position").equals("0")) {
			// Each branch pairs one raw track with one to three cover images, and turns on
			// looping; image views that a branch does not set keep whatever the layout gives them.
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a001);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a001);
			imageview2.setImageResource(R.drawable.a002);
		}
		if (getIntent().getStringExtra("position").equals("1")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a002);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a002);
			imageview2.setImageResource(R.drawable.a003);
			imageview3.setImageResource(R.drawable.a004);
		}
		if (getIntent().getStringExtra("position").equals("2")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a003);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a003);
			imageview2.setImageResource(R.drawable.a004);
			imageview3.setImageResource(R.drawable.a005);
		}
		if (getIntent().getStringExtra("position").equals("3")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a004);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a005);
			imageview2.setImageResource(R.drawable.a006);
		}
		if (getIntent().getStringExtra("position").equals("4")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a005);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a005);
			imageview2.setImageResource(R.drawable.a006);
		}
		if (getIntent().getStringExtra("position").equals("5")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a006);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a007);
			imageview2.setImageResource(R.drawable.a008);
		}
		if (getIntent().getStringExtra("position").equals("6")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a007);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a009);
			imageview2.setImageResource(R.drawable.a010);
		}
		if (getIntent().getStringExtra("position").equals("7")) {
			mediaplayer = MediaPlayer.create(getApplicationContext(), R.raw.a008);
			mediaplayer.setLooping(true);
			imageview1.setImageResource(R.drawable.a011);
		}
		// The maximum is in milliseconds, the same unit as getCurrentPosition and seekTo, so
		// progress values pass between them unchanged.
		seekbar1.setMax(mediaplayer.getDuration());
		seekbar1.setProgress(0);
		// getDuration() returns an int, so this division drops the milliseconds before the value
		// is stored as a double. For example, 187500 ms gives 187 seconds, which textview2 shows as
		// "3:07". If the integer division were changed to a floating division, textview2 would show
		// a fractional seconds part.
		song_duration = mediaplayer.getDuration() / 1000;
		// The long cast turns minutes into a whole number; without it song_duration / 60 is a
		// double such as 3.1166 and would print with a fraction.
		textview2.setText((String.valueOf((long)(song_duration / 60)).concat(":".concat(new DecimalFormat("00").format(song_duration % 60)))));
		// The player starts before the interstitial is created below, so that field is still
		// null while this runs.
		_playerStart();
		mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer _mplayer) {
					// The song has ended, so _playerPause() finds nothing playing; the timer stops in
					// onDestroy once finish() has closed the activity.
					_playerPause();
					finish();
				}
		});
		// The interstitial is loaded once here and again only after each close, through the
		// listener built in initialize.
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdListener(_interstitial_ad_listener);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitial.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());  
		
		// Each banner gets its own request built the same way.
		adview1.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview2.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview3.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview4.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview5.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview6.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview7.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview8.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview9.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview10.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview11.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		adview12.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
		
	@Override
	public void onBackPressed() {
		// The ad is shown, playback paused, and the activity closed by finish instead of the
		// default back handling.
		interstitial.show();
		_playerPause();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops every task still scheduled on it, so no update reaches the
		// player after release.
		_timer.cancel();
		mediaplayer.release();
	}
	
	public void _playerStart() {
		// Playback starts before the task is scheduled, so its first reading already sees a
		// running player.
		mediaplayer.start();
		// keep the seek bar in step with the playback position
		seekbarTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						seekbar1.setProgress(mediaplayer.getCurrentPosition());
					}
				});
			}
		};
		// Both the first delay and the period are 10 ms, about 100 updates a second; the task runs
		// on the timer's own thread, so each update is posted to the UI thread, where SeekBar must
		// be touched.
		_timer.scheduleAtFixedRate(seekbarTask, 10, 10);
	}
	
	
	public void _playerPause() {
		// When nothing is playing, such as after the song has ended, this does nothing, and the
		// task is left as it is.
		if (mediaplayer.isPlaying()) {
			mediaplayer.pause();
			seekbarTask.cancel();
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Uses the application context, so the toast does not hold this activity.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Coordinates are relative to the window, not the screen; index 0 is x and index 1 is y.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive: for min 1 and max 6, nextInt(6) gives 0 to 5, plus 1 gives 1
		// to 6; if max is less than min the bound is not positive and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The array can hold entries whose value is false for unchecked rows, so only true entries
		// are copied, each position stored as a double.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the current density; for example 10 at density 2.0 gives
		// 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Size of the current display in pixels, as reported by the resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	
}
