package com.fenronix.one.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.global.CommonUtils;

import java.io.IOException;
import java.util.Timer;

/**
 * Plays a recorded audio file once and counts the remaining seconds down on screen; in edit mode
 * it also offers deletion.
 */
public class ReplayAudioActivity extends BaseActivity {
	ImageButton backButton;
	TextView timeText;
	Button deleteButton;

	String audioPath;
	MediaPlayer mediaPlayer;
	Timer timer;
	Timer startDelayTimer;

	int remainingSeconds = 0;

	String mode = "edit";

	public void updateTimeText() {
		// Formats as mm:ss with zero padding, e.g. 125 seconds gives 02:05.
		int min = remainingSeconds / 60;
		int sec = remainingSeconds % 60;
		String minStr;
		String secStr;

		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = min + "";
		}

		if (sec < 10) {
			secStr = "0" + sec;
		} else {
			secStr = sec + "";
		}

		timeText.setText(minStr + ":" + secStr);
	}

	/**
	 * 开启播放定时器
	 */
	public void startTimer() {
		timer = new Timer();
		TickTask task = new TickTask(this);
		// Ticks every second after a 100 ms delay; ticks run off the UI thread and post back to
		// it.
		timer.schedule(task, 100, 1000);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Playback starts 20 ms later on a timer thread rather than inside onCreate; the task cancels
	 * the timer, so its thread ends.
	 */
	public void scheduleStart() {
		PlaybackStartTask playTask = new PlaybackStartTask(this);
		startDelayTimer = new Timer();
		startDelayTimer.schedule(playTask, 20);
	}

	public void startPlayback() {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepare();
			// Duration is in milliseconds and integer division drops the fraction, e.g. 2900 ms
			// gives 2 seconds.
			remainingSeconds = mediaPlayer.getDuration() / 1000;
			mediaPlayer.start();
			startTimer();
		} catch (IllegalArgumentException e) {
			// On any failure the player is released and the reference cleared, so releasePlayer
			// skips it.
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		} catch (SecurityException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		} catch (IOException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		}
	}

	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.goback);
		timeText = (TextView) findViewById(R.id.time);
		deleteButton = (Button) findViewById(R.id.delete);
		// mode is replaced by the intent value in onCreate; without a "type" extra it is null and
		// the delete button stays hidden.
		if ("edit".equalsIgnoreCase(mode)) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	public void setListeners() {
		backButton.setOnClickListener(new ReplayBackClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}

	public void showDeleteConfirm() {
		CommonUtils.showConfirmDialog(this, "删除录音", "此操作无法撤销，确定要删除该录音文件吗",
				new DeleteConfirmListener(this));
	}

	public void refresh() {

	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_activity_replay_audio);
		audioPath = getIntent().getStringExtra("audio_path");
		mode = getIntent().getStringExtra("type");

		initViews();
		setListeners();
		refresh();

		scheduleStart();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and releases the player before the base class tears down the
		// activity.
		stopTimer();
		releasePlayer();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		refresh();
		super.onResume();
	}

}
