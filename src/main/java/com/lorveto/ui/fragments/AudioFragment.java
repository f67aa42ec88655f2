/*
 * Records microphone audio into an .m4a file, or plays back existing local or remote audio, and
 * then reports the outcome to the hosting activity. onCreateView reads the arguments and calls
 * init, which wires the shutter button and the record and review panels. Each shutter click
 * toggles between startAudioRecording and stopAudioRecording. A stop hands the file to
 * prepareMediaPlayer and switches to the review panel. Keep returns the recorded path as the
 * FILENAME extra with RESULT_OK, and cancel returns RESULT_CANCELED. The fields audioFile,
 * recordedFile, recorder and controller carry state between these steps, and onPause and onResume
 * tear down and rebuild the playback controller.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorveto.application.LorveTo;
import com.lorveto.camera.RotateRecordingTime;
import com.lorveto.camera.ShutterButton;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.views.AudioController;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiCommand;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.utils.ImageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

public class AudioFragment extends BaseLorveToFragment implements ShutterButton.OnShutterButtonListener{

	private static final String TAG = "AudioFragment";

	/**
	 * Message code accepted by MainHandler, where it takes no action.
	 */
	private static final int UPDATE_RECORD_TIME = 5;
	
	/**
	 * Posted SHUTTER_BUTTON_TIMEOUT after each shutter click so MainHandler re-enables the button.
	 */
	private static final int ENABLE_SHUTTER_BUTTON = 6;
	
	private static final long SHUTTER_BUTTON_TIMEOUT = 500L; // 500ms

	/**
	 * 10 * 60 * 1000 = 600000 ms, which is ten minutes, passed to MediaRecorder.setMaxDuration.
	 */
	private static final int MAX_DURATION = 10 * 60 * 1000;
	
	/**
	 * Set only after recorder.stop succeeds, and read by the keep button; null there means the
	 * activity gets RESULT_CANCELED.
	 */
	private File recordedFile;
	/**
	 * The address of the backend audio that is shown, if any.
	 */
	private String remoteAudio;

	private final Handler mHandler = new MainHandler();

	private ShutterButton mShutterButton;
	private RotateRecordingTime record_time;

	private View recordControls;
	private View reviewControls;
	private MediaRecorder recorder;
	private AudioController controller;
	/**
	 * Output target of the current recorder. It becomes recordedFile on a successful stop, and
	 * cleanupEmptyFile nulls it after deleting a zero-length file.
	 */
	private File audioFile;

	/**
	 * True only between a successful recorder.start and stopAudioRecording; it decides what a
	 * shutter click does and whether onPause must stop.
	 */
	private boolean currentlyRecording = false;

	/**
	 * Kept so onResume and the async prepare callback can rebuild the controller after onPause has
	 * nulled it.
	 */
	private View root;
	
	/**
	 * Removes file
	 */
	private static void deleteAudioFile(File file)
	{
		// A failed delete is only logged, never thrown.
		Log.d(TAG, "Deleting video " + file.getAbsolutePath());
		
		boolean deleted = file.delete();
		if(!deleted)
		{
			Log.d(TAG, "Could not delete " + file.getAbsolutePath());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_audio, container, false);	
		root = view;
		
		Bundle args = getArguments();
		String audio = args.getString("FILENAME");
		
		// An empty FILENAME is turned into null, so the checks below treat it as no existing
		// audio.
		if(TextUtils.isEmpty(audio))
		{
			audio = null;
		}
		
		// Defaults to false, so without the flag the fragment opens in review mode with the retake
		// button hidden.
		boolean recordMode = args.getBoolean("RECORD_MODE", false);
		
		Log.d(TAG, "Started with existing audio=" + audio + " recordmode=" + recordMode);

		// Only an AUDIO_SOURCE of exactly "chat" selects CHAT, which fetches with FETCH_CHAT_MEDIA
		// instead of FETCH_PROFILE_AUDIO.
		AppApi.MediaType audioType = AppApi.MediaType.PROFILE;
		String audioSource = args.getString("AUDIO_SOURCE");
		if(TextUtils.equals("chat", audioSource))
		{
			audioType = AppApi.MediaType.CHAT;
		}
		
		// Must run before showReviewControls and prepareMediaPlayer, which use the panels and
		// controller that init sets up.
		init(view, recordMode);

		if (audioType == AppApi.MediaType.CHAT)
		{
			if (!TextUtils.isEmpty(audio))
			{
				showReviewControls();
				
				// Inside this branch audio is non-empty, so remoteName ends up as audio; for
				// example audio "abc" gives remoteName "abc".
				String remoteName = Long.toString(System.currentTimeMillis());
				if(!TextUtils.isEmpty(audio))
				{
					remoteName = audio;
				}
				// requireNonNull throws NullPointerException if getAudioUrl returns null, which
				// aborts view creation.
				prepareMediaPlayer(Objects.requireNonNull(ApiCommand.getAudioUrl(getLorveToApi(), ApiMethod.FETCH_CHAT_MEDIA, remoteName)));
			}
		}
		else
		{
			if (!TextUtils.isEmpty(audio))
			{
				showReviewControls();
					
				String remoteName = Long.toString(System.currentTimeMillis());
				if(!TextUtils.isEmpty(audio))
				{
					remoteName = audio;
				}
				prepareMediaPlayer(Objects.requireNonNull(ApiCommand.getAudioUrl(getLorveToApi(), ApiMethod.FETCH_PROFILE_AUDIO, remoteName)));
			}
		}

		return view;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		setScreenName(getClass().getSimpleName());
		
		// onPause shuts the controller down and nulls it, so it is rebuilt here once a view
		// exists, with the audio that the review controls showed.
		if(controller == null)
		{
			if (root != null)
			{
				recreateController();
				// A finished local recording is preferred over the remote address when both are
				// set.
				if(reviewControls.getVisibility() == View.VISIBLE)
				{
					if(recordedFile != null)
					{
						prepareMediaPlayer(recordedFile);
					}
					else if(remoteAudio != null)
					{
						prepareMediaPlayer(remoteAudio);
					}
				}
			}
		}
	}

	private void recreateController()
	{
		// If the layout has no playbackPanel, controller stays null and playback is not attached.
		View playController = root.findViewById(R.id.playbackPanel);
		if (playController != null)
		{
			controller = new AudioController(playController);
			// Shown only while the review controls are.
			controller.setVisible(reviewControls.getVisibility() == View.VISIBLE);
		}
		
	}
	
	private void init(View owner, boolean recordMode)
	{
		mShutterButton = (ShutterButton) owner.findViewById(R.id.shutter_button);
		mShutterButton.setImageResource(R.drawable.btn_ic_video_record);
		mShutterButton.setOnShutterButtonListener(this);
		mShutterButton.requestFocus();

		record_time = (RotateRecordingTime) owner.findViewById(R.id.recording_time_rect);

		// The controller starts hidden, and showReviewControls makes it visible.
		View playController = owner.findViewById(R.id.playbackPanel);
		controller = new AudioController(playController);
		controller.setVisible(false);
		
		// Initialize review panel
		reviewControls = owner.findViewById(R.id.reviewPanel);
		recordControls = owner.findViewById(R.id.recordPanel);
		
		// Set onclick event for keep button
		View keep = reviewControls.findViewById(R.id.btn_done);
		keep.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveAudio();
			}
			
			private void saveAudio()
			{
				LorveToFragmentActivity activity = getLorveToActivity();
				// While detached there is no activity to receive a result, so the click does
				// nothing.
				if(activity == null)
				{
					return;
				}
				
				// Reviewing remote audio without recording anything still ends with
				// RESULT_CANCELED.
				if(recordedFile != null)
				{
					// gather intent information
					Intent data = new Intent();
					data.putExtra("FILENAME", recordedFile.getAbsolutePath());
					
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
				else
				{
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}
			}
		});
		
		
		// Set onclick event for retake button
		View retake = reviewControls.findViewById(R.id.btn_retake);
		retake.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				retakeAudio();
			}
			
			
			private void retakeAudio()
			{
				// After a successful stop, audioFile and recordedFile point to the same file, so
				// both references are cleared.
				deleteCurrentAudio();
				record_time.resetTimer();
				showRecordControls();
			}
			
			private void deleteCurrentAudio()
			{
				if(AudioFragment.this.audioFile != null)
				{
					AudioFragment.deleteAudioFile(audioFile);
					AudioFragment.this.audioFile = null;
				}
				
				if(AudioFragment.this.recordedFile != null)
				{
					AudioFragment.deleteAudioFile(AudioFragment.this.recordedFile);
					AudioFragment.this.recordedFile = null;
				}
			}
		});

		// Set onclick event for cancel button
		retake = reviewControls.findViewById(R.id.btn_cancel);
		retake.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCancelledPressed();
			}
			
			
		});
		
		View cancel = recordControls.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCancelledPressed();
			}
		});

		if(recordMode)
		{
			showRecordControls();
		}
		else
		{
			showReviewControls();		
		
			// hide retake button
			View retakeView = owner.findViewById(R.id.retakeView);
			// INVISIBLE keeps the view's layout space while hiding it.
			retakeView.setVisibility(View.INVISIBLE);
	
		}	
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		Log.d("onPause, stopping any audio");

		// Stopping here releases the recorder when the fragment leaves the foreground, and a
		// successful stop keeps the file as recordedFile.
		if(currentlyRecording)
		{
			stopAudioRecording();
		}

		// disable media player
		if (controller != null)
		{
			// onResume rebuilds the controller from root.
			controller.shutdown();
			controller = null;
		}
		
	}


	private void onCancelledPressed()
	{
		LorveToFragmentActivity activity = getLorveToActivity();
		if (activity != null)
		{
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}
	
	@Override
	public void onShutterButtonClick(ShutterButton button)
	{
		
		if(currentlyRecording)
		{
			stopAudioRecording();
			// A failed stop leaves no recording to play.
			if(recordedFile != null)
			{
				prepareMediaPlayer(recordedFile);
			}
			showReviewControls();
		}
		else
		{
			startAudioRecording();
		}
		
		// briefly disable the button to avoid double taps
		mShutterButton.setEnabled(false);
		
		// Taps during the 500 ms while the button is disabled are ignored, and MainHandler turns
		// it back on.
		mHandler.sendEmptyMessageDelayed(ENABLE_SHUTTER_BUTTON, SHUTTER_BUTTON_TIMEOUT);
	}


	private void startAudioRecording()
	{
		try{
			// initializeRecorder can also return without throwing and leave recorder null, which
			// the check below catches.
			initializeRecorder();
		}
		catch(Throwable t)
		{
			Toast.makeText(getActivity(), R.string.error_rec_audio, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(recorder == null)
		{
			Log.e(TAG, "Fail to initialize media recorder");
			Toast.makeText(getActivity(), R.string.error_rec_audio, Toast.LENGTH_LONG).show();

			return;
		}

		try
		{
			// If start fails the recorder is released and currentlyRecording stays false, so the
			// next click tries a fresh recording.
			recorder.start();
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "Could not start media recorder. ", e);
			Toast.makeText(getActivity(), R.string.error_rec_audio, Toast.LENGTH_LONG).show();
			releaseMediaRecorder();
			return;
		}
		
		currentlyRecording = true;
		// false shows the stop icon while recording.
		updateRecordingIndicator(false);
		record_time.startTimer();
	
	}

	private void stopAudioRecording()
	{
		
		Log.d(TAG, "stopAudioRecording");
		
		// When not recording, this only releases any prepared recorder.
		if(currentlyRecording)
		{
			// disable callbacks
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);

			try
			{
				recorder.stop();
				// On a failed stop the partial file is deleted and recordedFile keeps its earlier
				// value.
				recordedFile = audioFile;
				Log.d(TAG, "Setting current video filename: "
						+ recordedFile.getAbsolutePath());	
			}
			catch (RuntimeException e)
			{
				Log.e(TAG, "stop fail: " + e.getMessage());
				deleteAudioFile(audioFile);
			}
			
			currentlyRecording = false;
			updateRecordingIndicator(true);
			record_time.stopTimer();
		}
		
		// Runs in every case; releaseMediaRecorder also drops a zero-length output file first.
		releaseMediaRecorder();
	}

	
	private void showReviewControls()
	{

		// INVISIBLE rather than GONE keeps both panels' layout space.
		recordControls.setVisibility(View.INVISIBLE);
		reviewControls.setVisibility(View.VISIBLE);
		
		// hide record timer
		record_time.setVisibility(View.INVISIBLE);
		
		controller.setVisible(true);
		
	}


	private void showRecordControls()
	{
		
		// hide approve/retake buttons
		reviewControls.setVisibility(View.INVISIBLE);

		// show/reset record button
		recordControls.setVisibility(View.VISIBLE);
		record_time.resetTimer();
		record_time.setVisibility(View.VISIBLE);
		controller.setVisible(false);
	}


	private void updateRecordingIndicator(boolean done)
	{
		int drawableId;
		if (done)
		{
			// done true restores the record icon shown before recording.
			drawableId = R.drawable.btn_ic_video_record;
		}
		else
		{
			drawableId = R.drawable.btn_ic_video_record_stop;
		}
		Drawable recordIndicator = getResources().getDrawable(drawableId);
		mShutterButton.setImageDrawable(recordIndicator);
	}


	private void initializeRecorder()
	{
		Uri uri = ImageHelper.getTempCameraPhotoUri(getActivity(), ".m4a");

		// Without a temp URI the file goes into the app's files directory, named as the current
		// millis plus ".m4a".
		if (uri == null)
		{
			File audioPath = getActivity().getFilesDir();
			if (audioPath != null)
			{
				audioPath = new File(audioPath, System.currentTimeMillis() + ".m4a");
			}
			audioFile = audioPath;
		}
		else
		{
			audioFile = new File(uri.getPath());
		}

		// Reached only when the files directory is null; recorder then stays null.
		if (audioFile == null)
		{
			LorveTo.logExceptionToServer(new FileNotFoundException("Could not find audio file, this cannot write to tmp file"));
			if(getActivity() != null)
			{
				Toast.makeText(getActivity(), R.string.error_rec_audio, Toast.LENGTH_LONG).show();
			}
			return;
		}


		// Any file already at the path is removed first; a failed delete is not reported.
		if(audioFile.exists())
		{
			if(audioFile.delete())
			{
				Log.d(TAG, "Successfully deleted existing file: " + audioFile.getAbsolutePath());
			}
		}



		// Records from the microphone into an MPEG-4 container with AAC, capped at MAX_DURATION.
		recorder = new MediaRecorder();

		recorder.setOutputFile(audioFile.getAbsolutePath());
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setMaxDuration(MAX_DURATION);

		try
		{
			// On failure the recorder is released, which sets recorder to null for
			// startAudioRecording to detect.
			recorder.prepare();
		}
		catch (Throwable t)
		{
			LorveTo.logExceptionToServer(t);
			releaseMediaRecorder();
			if(getActivity() != null)
			{
				Toast.makeText(getActivity(), R.string.error_rec_audio, Toast.LENGTH_LONG).show();
			}
			return;
		}
	}

	private void releaseMediaRecorder()
	{
		Log.d(TAG, "Releasing media recorder.");
		try
		{
			// With no recorder there is nothing to release, so repeated calls are harmless.
			if (recorder != null)
			{
				// Checks the output before reset, deleting it if it is zero-length.
				cleanupEmptyFile();
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		}
		catch (Throwable t)
		{
			LorveTo.logExceptionToServer(t);
			Log.d(TAG, "Error releasing media recorder", t);
		}
	}

	private void cleanupEmptyFile()
	{
		if (audioFile != null)
		{
			// Only zero-length files are deleted, and audioFile is nulled only when the delete
			// succeeds.
			if (audioFile.length() == 0)
			{
				if (audioFile.delete())
				{
					Log.d(TAG, "Empty video file deleted: " + audioFile);
					audioFile = null;
				}
			}
		}
	}


	private void prepareMediaPlayer(String remoteName)
	{
		// Remembered so onResume can prepare the same address again after onPause.
		remoteAudio = remoteName;
		MediaPlayer mp = new MediaPlayer();
		try 
		{
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(remoteName);
			// Prepared off the main thread, as the audio comes over the network.
			mp.setOnPreparedListener(prepared -> {
				// The prepared callback may arrive after onPause nulled the controller, so it is
				// rebuilt from root when a view exists.
				if(controller == null)
				{
					if (root != null)
					{
						recreateController();
					}
				}

				// associate media player with controller
				if(controller != null)
				{
					controller.setMediaPlayer(mp);
				}
			});
			// Returns at once; the listener above attaches the player when preparation finishes.
			mp.prepareAsync();
		}
		catch (IOException e1)
		{

		} 
		
	}
	
	
	private void prepareMediaPlayer(File f)
	{
		FileInputStream reader = null;
		MediaPlayer mp = new MediaPlayer();
		try
		{
			// Local files are prepared synchronously, so the controller gets the player before
			// this method returns.
			reader = new FileInputStream(f);
			mp.setDataSource(reader.getFD());
			mp.prepare();
			
			if(controller == null)
			{
				if (root != null)
				{
					recreateController();
				}
			}

			// associate media player with controller
			if(controller != null)
			{
				controller.setMediaPlayer(mp);
			}

		} 
		catch (IOException e)
		{
			Log.e(TAG, "Could not open "+f.getAbsolutePath()+" for playback", e);
		}
		finally
		{	
			// The stream is closed in every case once the player has taken its descriptor; close
			// errors are ignored.
			if(reader != null)
			{
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages arrive from sendEmptyMessageDelayed in onShutterButtonClick, and unknown
			// codes are only logged.
			switch (msg.what)
			{
				case UPDATE_RECORD_TIME:
				{
					break;
				}
				case ENABLE_SHUTTER_BUTTON:
					mShutterButton.setEnabled(true);
					break;
				default:
					Log.d(TAG, "Unhandled message: " + msg.what);
					break;
			}
		}
	}
}
