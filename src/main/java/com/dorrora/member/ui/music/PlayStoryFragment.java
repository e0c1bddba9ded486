/*
 * Plays a list of stories, fetched when the activity is created, through the same app-wide
 * MediaPlayer used by PlayMusicFragment, with a wave animation and a progress bar measured in
 * milliseconds. The play button calls pausePlay, which does nothing until the list has arrived. A
 * first press, or any press after the music screen has used the player, starts a Player task that
 * resets, prepares and starts the player; other presses pause or resume it. Finishing a story
 * moves to the next one through playMusicIndex. Playing here clears PlayMusicActivity's static
 * course and track indices and App.isMusicPlay, and onResume returns to a stopped state when
 * App.isMusicPlay shows the player was taken over.
 */
package com.dorrora.member.ui.music;

import android.media.MediaPlayer;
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
import com.dorrora.member.bean.StoryBean;
import com.dorrora.member.engine.BabyMusicEngine;
import com.dorrora.member.eventbus.BusProvider;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.ModelAcitivity;
import com.dorrora.member.utils.Utils;
import com.dorrora.member.widget.ProgressBarDetermininate;
import com.dorrora.member.widget.WavyView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayStoryFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	public static final String TAG = "PlayStoryFragment";
	public static final int INDEX = 201;

	/**
	 * True from a play press until pause, completion, a failed load or a takeover seen in
	 * onResume.
	 */
	private boolean isPlayState;
	private WavyView mWavyView;
	TextView tvDuration;
	TextView tvTitle;
	ProgressBarDetermininate progreesBarDetermininate;
	/**
	 * Set in onDestroy to end the progress loop.
	 */
	boolean updateView;

	View playView;
	private int mediaFileLengthInMilliseconds;
	AsyncTask playerTask;
	private Button btPlay;
	private int musicListIndex = 0;
	/**
	 * True means the next play press must load the story with a new task; it turns false only
	 * after a successful prepare.
	 */
	private boolean intialStage = true;
	private final Handler handler = new Handler();

	/**
	 * Empty until the story request answers, and pausePlay ignores presses until then.
	 */
	private List<StoryBean> mStoryList = new ArrayList<StoryBean>();

	// 故事http请求
	ParseHttpListener storyListen = new ParseHttpListener<List<StoryBean>>() {

		@Override
		protected List<StoryBean> parseDateTask(String jsonData) {
			return DataParse.parseArrayJson(StoryBean.class, jsonData);
		}

		@Override
		protected void afterParseData(List<StoryBean> bean) {
			// A non-empty answer is appended and the position returns to the first story; an empty
			// answer leaves the list as it was.
			if (!bean.isEmpty()) {
				System.out.println("size:" + bean.size());
				mStoryList.addAll(bean);
				musicListIndex = 0;
			}

		}
	};

	/**
	 * Toggles playback, then refreshes the progress once; the refresh repeats itself while
	 * playing.
	 */
	private View.OnClickListener pausePlay = new View.OnClickListener() {
		public void onClick(View v) {
			pausePlay();
			primarySeekBarProgressUpdater();
		}
	};

	String filePath = Utils.getSDPath() + "/BybyMusic/";

	public static PlayStoryFragment newInstance() {
		PlayStoryFragment fragment = new PlayStoryFragment();
		Bundle b = new Bundle();

		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requests the story list once the activity exists; the answer arrives in storyListen.
		BabyMusicEngine.loadStory(getActivity(), "", storyListen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (null != arg) {
			handleArguments(arg);
		}

		BusProvider.getInstance().register(this);
	}

	private void handleArguments(Bundle arg) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_main_babystory, null);

		btPlay = (Button) view.findViewById(R.id.btn_main_play);
		mWavyView = (WavyView) view.findViewById(R.id.fm_wavyview);
		progreesBarDetermininate = (ProgressBarDetermininate) view.findViewById(R.id.progressDeterminate);

		btPlay.setOnClickListener(pausePlay);
		// Replaced by the track length in milliseconds once a story is prepared.
		progreesBarDetermininate.setMax(99); // 设置最大值 1-100
		tvTitle = (TextView) view.findViewById(R.id.tv_story_name);
		tvDuration = (TextView) view.findViewById(R.id.tv_story_duration);
		return view;
	}

	/**
	 * 音符 播放
	 */
	public void isItemPlay() {

		mWavyView.play();
	}

	/**
	 * 
	 * 暂停播放
	 * 
	 */
	public void isItemPause() {

		mWavyView.pause();
	}

	/**
	 * 播放第index首歌曲
	 * 
	 * @param index
	 */
	private void playMusicIndex(int index) {
		// Resets to the first-start state so that the pausePlay call in showMediaView loads the
		// story at index instead of resuming; index must lie inside mStoryList.
		intialStage = true;
		isPlayState = false;
		musicListIndex = index;
		showMediaView(mStoryList.get(index));
	}

	protected void showMediaView(StoryBean musicPoint) {
		if (musicPoint != null) {
			// isPlayState was cleared by playMusicIndex, so this starts a load.
			pausePlay();
			showFMTitle(musicPoint.getName());
		}

	}

	private void showFMTitle(String name) {
		String courseName = "童趣FM—";
		tvTitle.setText(courseName + name);
	}

	@Override
	public void onClick(View v) {

	}

	private void nextMusic() {
		// Stops after the last story: with 3 stories, index 2 does not advance. Reached from the
		// completion listener of a running task.
		if (musicListIndex < mStoryList.size() - 1 && playerTask != null) {
			musicListIndex = musicListIndex + 1;
			playerTask.cancel(true);
			playMusicIndex(musicListIndex);
		}
	}

	private String getPlayMp3Url() {
		String url = null;
		// Returns null for an index outside the list.
		if (musicListIndex >= 0 && musicListIndex < mStoryList.size()) {
			System.out.println("play url:"
					+ mStoryList.get(musicListIndex).getUrl());
			url = mStoryList.get(musicListIndex).getUrl();
		}
		return url;
	}

	private void updatePlayListStatu() {

	}

	private void primarySeekBarProgressUpdater() {

		if (App.getInstance().getMediaPlay() != null && !updateView) {

			// Progress is the raw position in milliseconds, to match the max set to the duration
			// once prepared; 60000 of 240000 fills a quarter of the bar.
			progreesBarDetermininate.setProgress(App.getInstance().getMediaPlay().getCurrentPosition());

			// Reschedules each second only while playing and while the music screen has not
			// claimed the player.
			if (App.getInstance().getMediaPlay().isPlaying()&&!App.getInstance().isMusicPlay) {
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
		if (!mStoryList.isEmpty()) {
			if (!isPlayState) {

				// 避免歌曲冲突
				PlayMusicActivity.mCourseIndex = -1;
				PlayMusicActivity.mPlayListIndex = -1;
				
				btPlay.setBackgroundResource(R.drawable.fm_bt_pause);
				isItemPlay();
				System.out.println("set backgroud:selector_music_pause");
				System.out.println("FM PLAY intialStage:" + intialStage);
				// Loads anew on a first start, and also when App.isMusicPlay shows that the music
				// screen has used the shared player since, because the player then holds another
				// track.
				if (intialStage || App.getInstance().isMusicPlay) {
					String url = mStoryList.get(musicListIndex).getUrl();

					System.out.println("mp3url:" + url);

					showFMTitle(mStoryList.get(musicListIndex).getName());
					playerTask = new Player().execute(getPlayMp3Url());

				}

				else {
					if (!App.getInstance().getMediaPlay().isPlaying())
						App.getInstance().getMediaPlay().start();
				}
				isPlayState = true;
				// Claims the shared player for this screen, so the next press resumes here and the
				// progress loop keeps running.
				App.getInstance().isMusicPlay = false;
			} else {

				isItemPause();
				btPlay.setBackgroundResource(R.drawable.fm_bt_play);
				System.out.println("set backgroud:selector_music_play");
				if (App.getInstance().getMediaPlay().isPlaying()) {
					App.getInstance().getMediaPlay().pause();

				}
				isPlayState = false;

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		updateView = true;
		// A story still loading would finish on a detached fragment.
		if (playerTask != null)
			playerTask.cancel(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.sb_progress) {
			if (App.getInstance().getMediaPlay().isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// The seek target uses integer division: 240000 ms at progress 50 gives 2400 × 50
				// = 120000 ms.
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100)
						* sb.getProgress();
				App.getInstance().getMediaPlay().seekTo(playPositionInMillisecconds);
			}
		}
		return false;
	}

	private void downLoadTask(String mp3File) {

		int lastIndex = mp3File.lastIndexOf("/");
		String mp3Name = mp3File.substring(lastIndex + 1, mp3File.length());
		filePath += mp3Name;
		File tempMp3 = new File(filePath);

		if (!tempMp3.isFile()) {

			MyDownloadManager dm = MyDownloadManager.getInstance(getActivity());
			dm.download(getActivity(), mp3File);

		}
	}

	/**
	 * 注册
	 */
	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);

		// If the music screen took the player while a story was playing, the story is shown as
		// paused and marked for a full reload on the next press.
		if (App.getInstance().isMusicPlay) {
			if (isPlayState) {

				isItemPause();
				btPlay.setBackgroundResource(R.drawable.fm_bt_play);
				playerTask.cancel(true);
				intialStage = true;
				isPlayState = false;
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Loads one story into the shared player: onPreExecute idles it and shows the loading text,
	 * doInBackground sets the URL and prepares, and onPostExecute starts playback.
	 */
	class Player extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean prepared;
			try {

				String mp3File = params[0];
				int lastIndex = mp3File.lastIndexOf("/");
				String mp3Name = mp3File.substring(lastIndex + 1,
						mp3File.length());
				String filePath = PlayStoryFragment.this.filePath + mp3Name;
				// The remote URL is played directly; setDataSource needs the idle state left by
				// the reset in onPreExecute.
				App.getInstance().getMediaPlay().setDataSource(mp3File);
				App.getInstance().getMediaPlay()
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

								// Returns to the first-start state with the player reset, so
								// nextMusic can load the next story; after the last story playback
								// stays stopped.
								intialStage = true;
								isPlayState = false;
								btPlay.setBackgroundResource(R.drawable.fm_bt_play);
								App.getInstance().getMediaPlay().stop();
								App.getInstance().getMediaPlay().reset();
								System.out.println("onCompletion()");
								nextMusic();

							}
						});

				App.getInstance().getMediaPlay()
						.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {

							}
						});

				// Blocking prepare; any of the caught exceptions becomes a false result.
				App.getInstance().getMediaPlay().prepare();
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
			((ModelAcitivity) getActivity()).hideLoadingText();
			Log.d("Prepared", "//" + result);
			if (!result) {
				// Nothing was prepared: show the story as paused; the next press loads it anew.
				isItemPause();
				btPlay.setBackgroundResource(R.drawable.fm_bt_play);
				isPlayState = false;
				return;
			}
			App.getInstance().getMediaPlay().start();
			btPlay.setBackgroundResource(R.drawable.fm_bt_pause);
			isPlayState = true;
			mediaFileLengthInMilliseconds = App.getInstance().getMediaPlay().getDuration();
			// The bar now counts milliseconds, so primarySeekBarProgressUpdater passes positions
			// unchanged.
			progreesBarDetermininate.setMax(mediaFileLengthInMilliseconds);
			System.out.println("song mediaFileLengthInMilliseconds:"+App.getInstance().getMediaPlay().getDuration());
			tvDuration
					.setText(Utils.durationFormat(mediaFileLengthInMilliseconds));
			primarySeekBarProgressUpdater();
			System.out.println("FM Player intialStage = false");

			// Later presses resume instead of reloading, unless the music screen takes the player.
			intialStage = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stops the shared player even if the music screen started it.
			if (App.getInstance().getMediaPlay() != null) {
				App.getInstance().getMediaPlay().stop();
				App.getInstance().getMediaPlay().reset();
			}

			((ModelAcitivity) getActivity()).showLoadingText("缓冲中...");

		}
	}

}
