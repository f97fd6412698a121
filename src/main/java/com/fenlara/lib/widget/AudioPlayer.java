/*
 * Compound view that streams one audio source at a time through a MediaPlayer, with title, status
 * text, a play/pause button and a seek bar. load replaces any current player with a new one
 * prepared asynchronously, and onPrepared enables the button and starts playback. play starts a
 * self-rescheduling runnable that mirrors position and duration, in whole seconds, onto the seek
 * bar and status line while the player plays. stop releases the player and returns the view to the
 * idle state, which the constructor also sets up.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.Log;

public class AudioPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {
	private final static String TAG = "AudioPlayer";
    
	private MediaPlayer mp			= null;
	private SeekBar seekbar;
	private Handler handler 		= new Handler();
	private ImageButton btnPlay;
	
	public AudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.audio_player, this, true);
		
		seekbar = (SeekBar) findViewById(R.id.progress);
		seekbar.setOnSeekBarChangeListener(this);
		
		btnPlay = (ImageButton) findViewById(R.id.button_playpause);
		btnPlay.setOnClickListener(onPlayPauseClick);
		
		// Puts the view in the idle state, with the button disabled until a source has been
		// prepared.
		stop();
	}
	
	/**
	 * Load audio file
	 * @param fileURL File URL
	 * @param title Title to show
	 */
	public void load(String fileURL, String title) {
		Log.d(TAG, "Loading: " + fileURL);
		
		// Releases the previous player first, so only one MediaPlayer is held at a time.
		stop();
		setTitle(title);
		setTextStatus("Loading");
		
		try {
			mp = new MediaPlayer();
			mp.setDataSource(fileURL);
			mp.setOnBufferingUpdateListener(this);
			mp.setOnCompletionListener(this);
			mp.setOnPreparedListener(this);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Returns at once; playback starts from onPrepared once preparation finishes.
			mp.prepareAsync();
		} catch (Exception e) {
			Log.e("Mediaplayer error: "+e.getMessage());
			setTextStatus("Error: " + e.getMessage());
		}
	}
	
	
	View.OnClickListener onPlayPauseClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The button is enabled only by onPrepared and disabled again by stop, so mp is set
			// whenever this can be clicked.
			if (mp.isPlaying()) {
				pause();
			} else {
				btnPlay.setImageResource(R.drawable.ico_pausa);
				play();
			}
		}
	};
	
	View.OnClickListener onStopClick = new View.OnClickListener() {
		public void onClick(View v) {
			stop();
		}
	};
	
	private void pause() {
		if (mp != null) {
			mp.pause();
		}
		btnPlay.setImageResource(R.drawable.ico_play);
		setTextStatus(getResources().getString(R.string.audio_paused));
		seekbar.setEnabled(false);
	}
	
	public void stop() {
		
		// Pausing first resets the button icon, the status and the seek bar before the player is
		// released.
		pause();
		
		if (mp != null) {
			mp.release();
			mp = null;
		}
		
		btnPlay.setEnabled(false);
		btnPlay.setImageResource(R.drawable.ico_play);
		setTitle(getResources().getString(R.string.audio_select));
		setTextStatus("");
		seekbar.setProgress(0);

	}

	
	private void play() {
		if (mp != null) {
			mp.start();
		}
		// Starts the progress loop, which stops rescheduling itself once the player is no longer
		// playing, so pause, completion or stop ends it.
		handler.post(runnable);
		seekbar.setEnabled(true);

	}

	final Runnable runnable = new Runnable() {
		public void run() {
			if (mp != null && mp.isPlaying()) {
				try {
					// Milliseconds are truncated to whole seconds; for example 65432 ms becomes
					// 65, shown as 1:05, and the seek bar range uses the same unit.
					int currentTime = mp.getCurrentPosition() / 1000;
					int totalTime 	= mp.getDuration() / 1000;

					seekbar.setMax(totalTime);
					seekbar.setProgress(currentTime);
					setTextStatus(getResources().getString(R.string.audio_playing)+" "+secondsToString(currentTime)+"/"+secondsToString(totalTime));					
				} catch(Exception e) {
					e.printStackTrace();
				}
				handler.postDelayed(runnable, 150);
			}
		}
	};

	private static String secondsToString(int seconds) {
		// Minutes and zero-padded seconds, for example 125 gives 2:05; minutes are not carried
		// into hours.
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		// Only partial buffering is shown, and while playing the progress loop overwrites this
		// text.
		if (percent < 100) {
			Log.d(TAG, "Buffering: " + percent + "%");
			setTextStatus(getResources().getString(R.string.audio_buffering)+percent+"%");
		}
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		Log.d(TAG, "Mediaplayer onCompletion called");
		
		btnPlay.setImageResource(R.drawable.ico_play);
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "Mediaplayer onPrepared called");
		setTextStatus(getResources().getString(R.string.audio_paused)); 
		btnPlay.setImageResource(R.drawable.ico_pausa);
		btnPlay.setEnabled(true);
		
		// Start playing automatically
		play();
	}

	private void setTitle(String text) {
		((TextView) findViewById(R.id.title)).setText(text);
	}
	
	private void setTextStatus(String text) {
		((TextView) findViewById(R.id.text)).setText(text);
	}
	
	public void onSeekComplete(MediaPlayer mediaplayer) {
		
	}


	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		Log.d(TAG, "Seekbar onStopTrackingTouch: " + progress);
		if (mp != null && mp.isPlaying()) {
			// Seek bar progress is in seconds, so it is scaled back to milliseconds; a seek is
			// ignored unless the player is playing.
			mp.seekTo(progress*1000);
		}
	}
}
