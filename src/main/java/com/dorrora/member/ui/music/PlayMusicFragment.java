/*
 * Plays the tracks of one course in order through the app-wide MediaPlayer, and shows a title,
 * elapsed time, duration and a 0–99 progress bar. onCreateView syncs the track index with
 * PlayMusicActivity.mPlayListIndex and calls playMusic. playMusic resets the flags and reaches
 * pausePlay through showMediaView; with intialStage set, pausePlay starts a Player task that
 * resets, prepares and then starts the player. Next, previous and track completion move the index,
 * publish it in the static field and on the event bus, cancel the running task and reload.
 * App.isMusicPlay is set to true here, and PlayStoryFragment reads it to reload its story instead
 * of resuming.
 */
package com.dorrora.member.ui.music;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.BabyMusic;
import com.dorrora.member.bean.CourseModel;
import com.dorrora.member.eventbus.BusProvider;
import com.dorrora.member.eventbus.MusicePlayEvent;
import com.dorrora.member.ui.ModelAcitivity;
import com.dorrora.member.utils.Utils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PlayMusicFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	public static final String TAG = "PlayMusicFragment";
	public static final int INDEX = 201;

	/**
	 * True from a play press until pause, completion or a failed load; pausePlay uses it to choose
	 * between starting and pausing.
	 */
	private boolean isPlayState;
	/**
	 * A weak reference does not keep the activity from being collected; only the first attach sets
	 * it.
	 */
	private WeakReference<PlayMusicActivity> musicActivity;
	TextView tvDuration;
	TextView tvTitle;
	TextView tvTime;
	TextView tvContent;
	TextView tvMonthAge;
	/**
	 * Set in onDestroy; once true, primarySeekBarProgressUpdater neither updates the views nor
	 * reschedules itself.
	 */
	boolean updateView;

	View playView;
	String title;
	/**
	 * Taken first from the track bean in showMediaView, then replaced by the player's own duration
	 * once prepared; it divides the position for the progress bar and scales the seek target.
	 */
	private int mediaFileLengthInMilliseconds;
	/**
	 * The running Player task; next and previous need it to be non-null, and cancel it before
	 * loading another track.
	 */
	AsyncTask playerTask;
	/**
	 * The app-wide player from App, also driven by PlayStoryFragment, so every load first stops
	 * and resets it.
	 */
	private MediaPlayer mediaPlayer;
	private SeekBar seekBarProgress;
	String mp3URL = "http://static.media.example/%d.mp3";
	private Button btPlay, btNext, btPre;// 播放,跳转到下一首按钮,跳转到上一首按钮
	/**
	 * Position of the current track in the course's music list; playMusic reloads it from
	 * PlayMusicActivity.mPlayListIndex.
	 */
	private int musicListIndex = 0;
	/**
	 * While true, the next play press loads the track with a new Player task; it turns false only
	 * after a successful prepare, so later presses just resume.
	 */
	private boolean intialStage = true;
	/**
	 * Bound to the looper of the thread that creates the fragment; schedules the once-a-second
	 * progress refresh.
	 */
	private final Handler handler = new Handler();
	private CourseModel selectCourse;
	private int mCourseIndex;
	/** The last position event this fragment posted itself; its own subscriber skips it. */
	private MusicePlayEvent postedEvent;

	/**
	 * Toggles playback, then refreshes the progress once; the refresh keeps rescheduling itself
	 * while the player plays.
	 */
	private View.OnClickListener pausePlay = new View.OnClickListener() {
		public void onClick(View v) {
			pausePlay();
			primarySeekBarProgressUpdater();
		}
	};

	public static PlayMusicFragment newInstance() {
		PlayMusicFragment fragment = new PlayMusicFragment();
		Bundle b = new Bundle();

		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (musicActivity == null) {
			musicActivity = new WeakReference<PlayMusicActivity>(
					(PlayMusicActivity) activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mediaPlayer = App.getInstance().getMediaPlay();
		Bundle arg = getArguments();
		if (null != arg) {
			handleArguments(arg);
		}
		// The course and its position come from the hosting activity's intent extras under
		// "course" and "current_postion"; with a null course, playMusic only resets the flags.
		selectCourse = (CourseModel) getActivity().getIntent().getExtras()
				.getSerializable("course");
		mCourseIndex = getActivity().getIntent().getExtras().getInt("current_postion");
		if (selectCourse == null) {
			System.out.println("PlayMusicFragment get course is null.....");

		}

	}

	private void handleArguments(Bundle arg) {
		if (null != musicActivity.get()) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_media, null);
		btPlay = (Button) view.findViewById(R.id.bt_play);
		btNext = (Button) view.findViewById(R.id.bt_next);
		btPre = (Button) view.findViewById(R.id.bt_pre);
		btNext.setOnClickListener(this);
		btPre.setOnClickListener(this);
		btPlay.setOnClickListener(pausePlay);
		seekBarProgress = (SeekBar) view.findViewById(R.id.sb_progress);
		seekBarProgress.setMax(99); // 设置最大值 1-100
		seekBarProgress.setOnTouchListener(this);
		tvTitle = (TextView) view.findViewById(R.id.tv_music_title);
		tvTime = (TextView) view.findViewById(R.id.tv_dutation);
		tvDuration = (TextView) view.findViewById(R.id.tv_timelong);
		// Marks the shared player as used by this screen, so PlayStoryFragment reloads its story
		// rather than resuming it.
		App.getInstance().isMusicPlay = true;

		// -1 means no track has been chosen yet, so the static index takes this fragment's start
		// index 0; otherwise the stored track is played again.
		if (PlayMusicActivity.mPlayListIndex == -1) {

			PlayMusicActivity.mPlayListIndex = musicListIndex;

		} else {

			musicListIndex = PlayMusicActivity.mPlayListIndex;
		}

		// Starts loading the stored track at once, through showMediaView and pausePlay.
		playMusic();
		return view;
	}

	/**
	 * The event bus only delivers this between onResume and onPause, because registration happens
	 * in those callbacks. The fragment's own events from next and previous are skipped, as those
	 * already load their track.
	 */
	@Subscribe
	public void musicPlay(MusicePlayEvent playEvent) {
		// isAdded keeps the reload away from a fragment that is no longer in its activity.
		if (isAdded() && (playEvent != null) && playEvent != postedEvent)
			playMusic();

	}

	protected void showMediaView(BabyMusic musicPoint) {
		if (musicPoint != null) {
			// playMusic has just cleared isPlayState, so this call starts a load rather than
			// pausing.
			pausePlay();

			String courseName = "";
			if (musicActivity.get() != null) {
				PlayMusicActivity musicA = musicActivity.get();
				int mCourseIndex = PlayMusicActivity.mCourseIndex;
				courseName = musicActivity.get().mCourseModel.getName();
			}

			// Shows the course name, a dash and the track name; the course name stays empty if the
			// activity has been collected.
			tvTitle.setText(courseName + "—" + musicPoint.getName());
			mediaFileLengthInMilliseconds = musicPoint.getDuration();

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_pre:
			// Previous works only past the first track and once a task exists. The index must
			// reach the static field in updateListPosition before playMusic runs, because
			// playMusic reads it back.
			if (playerTask != null && musicListIndex > 0) {
				musicListIndex = musicListIndex - 1;
				playerTask.cancel(true);
				updateListPosition();
				playMusic();
			}
			break;
		case R.id.bt_next:
			nextMusic();
			break;
		default:
			break;
		}

	}

	/**
	 * Publishes the index in the static field that playMusic reads and posts it on the bus; the
	 * event is kept so that musicPlay can tell it apart from events of other senders.
	 */
	private void updateListPosition() {
		PlayMusicActivity.mPlayListIndex = musicListIndex;

		postedEvent = new MusicePlayEvent(musicListIndex);
		BusProvider.getInstance().post(postedEvent);
	}

	private void nextMusic() {
		// Stops at the last track: with 5 tracks, index 4 does not advance, so playback ends
		// there. Also reached from the completion listener.
		if (musicListIndex < selectCourse.getMusics().size() - 1
				&& playerTask != null) {
			musicListIndex = musicListIndex + 1;
			System.out.println("Next music index:" + musicListIndex);
			updateListPosition();
			playerTask.cancel(true);
			playMusic();
		}
	}

	private void updatePlayListStatu() {

	}

	private void primarySeekBarProgressUpdater() {

		if (mediaPlayer != null && !updateView) {
			float currentPositon = mediaPlayer.getCurrentPosition();

			// Float division: at 45000 ms of a 180000 ms track this gives 0.25, so progress
			// becomes 25.
			seekBarProgress.setProgress((int) (currentPositon
					/ mediaFileLengthInMilliseconds * 100)); // This math
																// construction
																// give a
																// percentage of
																// "was playing"/"song
																// length"
			tvTime.setText(Utils.durationFormat((int) currentPositon));

			// Reschedules only while playing, so a pause ends the loop and the play button starts
			// it again.
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						primarySeekBarProgressUpdater();
					}
				};
				handler.postDelayed(notification, 1000);
			}

		}
	}

	/**
	 * 
	 * 播放，暂停
	 * 
	 */
	public void pausePlay() {

		// When not playing, it records the course index for the activity, then either loads the
		// track on a first start or resumes the prepared player.
		if (!isPlayState) {

			PlayMusicActivity.mCourseIndex = mCourseIndex;
			btPlay.setBackgroundResource(R.drawable.icon_pause);

			if (intialStage) {
				selectCourse.getMusics().get(musicListIndex).getMp3Url();
				playerTask = new Player().execute(selectCourse.getMusics()
						.get(musicListIndex).getMp3Url());
			}

			else {
				if (!mediaPlayer.isPlaying())
					mediaPlayer.start();
			}
			isPlayState = true;

		} else {
			btPlay.setBackgroundResource(R.drawable.icon_play);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();

			}
			isPlayState = false;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		updateView = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.sb_progress) {
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// Integer division comes first: a 180000 ms track at progress 50 seeks to 1800 ×
				// 50 = 90000 ms. Seeking happens only while playing, and returning false leaves
				// the touch to the SeekBar's own handling.
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100)
						* sb.getProgress();
				mediaPlayer.seekTo(playPositionInMillisecconds);
			}
		}
		return false;
	}

	private void downLoadTask(String mp3File) {
		Uri uri = Uri.parse(mp3File);

		File tempMp3 = new File(Utils.getFilePathFromUri(getActivity(), uri));

		if (tempMp3.isFile()) {
			System.out.println("is File in sdcardDir:");
		} else {

			System.out.println("is not File in sdcardDir:");

			MyDownloadManager dm = MyDownloadManager.getInstance(getActivity());
			dm.download(getActivity(), mp3File);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
		// onCreateView has already started the stored track; a resume leaves it as it is.
		if (playerTask == null)
			playMusic();
	}

	/**
	 * Resets to the first-start state, takes the index from the static field and loads that track;
	 * a missing or empty course only resets the flags.
	 */
	private void playMusic() {

		intialStage = true;
		isPlayState = false;
		musicListIndex = PlayMusicActivity.mPlayListIndex;

		if (selectCourse != null && !selectCourse.getMusics().isEmpty()) {
				showMediaView(selectCourse.getMusics().get(musicListIndex));

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Loads one track: onPreExecute idles the shared player on the main thread, doInBackground
	 * sets the URL and blocks in prepare, and onPostExecute starts playback and the progress loop.
	 */
	class Player extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean prepared;
			try {

				String mp3File = params[0];
				// setDataSource is only allowed from the idle state, which the reset in
				// onPreExecute provides.
				mediaPlayer.setDataSource(mp3File);
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

								// Stops and resets the player and returns the flags to
								// first-start, so nextMusic can load a fresh track; at the last
								// track everything simply stays reset.
								intialStage = true;
								isPlayState = false;
								btPlay.setBackgroundResource(R.drawable.icon_play);
								mediaPlayer.stop();
								mediaPlayer.reset();
								nextMusic();

							}
						});

				mediaPlayer
						.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {

							}
						});
				// Blocks while the stream is fetched and buffered, hence the background thread;
				// any of the four caught exceptions turns into a false result.
				mediaPlayer.prepare();

				prepared = true;
			} catch (IllegalArgumentException e) {
				Log.d("IllegarArgument", e.getMessage());
				prepared = false;
				e.printStackTrace();
			} catch (SecurityException e) {
				prepared = false;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				prepared = false;
				e.printStackTrace();
			} catch (IOException e) {
				prepared = false;
				e.printStackTrace();
			}

			return prepared;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (isAdded()) {
				((ModelAcitivity) getActivity()).hideLoadingText();
			}
			Log.d("Prepared", "//" + result);
			if (!result) {
				// Nothing was prepared: show play again, and the next press loads the track anew.
				btPlay.setBackgroundResource(R.drawable.icon_play);
				isPlayState = false;
				return;
			}
			mediaPlayer.start();
			btPlay.setBackgroundResource(R.drawable.icon_pause);
			isPlayState = true;
			// Replaces the bean's duration with the length reported by the prepared player.
			mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
			tvDuration
					.setText(Utils.durationFormat(mediaFileLengthInMilliseconds));
			primarySeekBarProgressUpdater();

			// From here on, a play press resumes instead of reloading.
			intialStage = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stops whatever the shared player was doing, including a story started by the other
			// screen.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}

			if (isAdded()) {
				((ModelAcitivity) getActivity()).showLoadingText("缓冲中...");
			}

		}
	}

}
