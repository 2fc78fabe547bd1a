/*
 * Shows the now-playing screen for a playback service held by the application object: song title,
 * guitar tab, lyrics, elapsed and total time, and play, pause, skip and ten-second seek controls.
 * The service's flags (isPlaying, isPaused, isStopped, isErrorOccurred) and its static player
 * drive every UI state. Local broadcasts on the PLAY_CONTROL action arrive between onResume and
 * onPause and pick the icon set through setPlayModeEnable. That method ends in updateSeekBar,
 * which reposts itself every second for as long as a player exists. The options menu opens a popup
 * of the current playlist that can trim the queue down to the playing song.
 */
package com.welvato.music;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvato.music.Services.MusicService;
import com.welvato.music.adapters.CurrentPlaylistPopupAdapter;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;

import java.util.ArrayList;

public class PlayerDetailActivity extends BaseActivity {
	Boolean isPreviousActivityGo = false;
	Dialog dialog;
	/**
	 * Static, so these fields hold the views of whichever instance of this activity most recently
	 * ran init.
	 */
	public static TextView mTextLine1;
	public static TextView mTextLine2;
	public static TextView mTextLine3;
	static TextView mCurrentTimeText;
	static TextView mEndTimeText;
	private LinearLayout mGuitarTabLayout;
	private LinearLayout mLyricsLayout;

	static TextView mTabDataTextView,mLyricsTextView;
	static SeekBar mSeekBar;

	public static ImageView mStopImage;
	public static ImageView mPlayImage;
	public static ImageView mPauseImage;
	public static ImageView mNextImage;
	public static ImageView mPreviousImage;
	public static ImageView mForwardImage;
	public static ImageView mReverseImage;


	public MyApplication myApplication;

	/**
	 * Runs the one-second seek bar refresh on the thread that created the activity; onDestroy
	 * clears every callback posted to it.
	 */
	Handler seekHandler=new Handler();
	public ListView listView;
	public CurrentPlaylistPopupAdapter listViewAdapter;
	private ScrollView mLyricsScrollView;

	/**
	 * One tick of the refresh loop. While the service is paused it skips updateSeekBar, which is
	 * the only place that reposts this runnable, so the loop stops until something calls
	 * updateSeekBar again, such as the play button.
	 */
	Runnable seekBarRunnable=new Runnable() {

		@Override
		public void run() {
			if (!myApplication.musicService.isPaused) {
				updateSeekBar();
			}
		}
	};

	//========================== broadcast ========================
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each flag defaults to false when the extra is absent. The chain below checks them in
			// a fixed priority: error, restart, playing, paused, stopped, then the fallback of the
			// stopped layout.
			Boolean isPlaying = intent.getBooleanExtra(AppConstants.IS_PLAYING_CONSTANT, false);
			Boolean isStopped = intent.getBooleanExtra(AppConstants.IS_STOPPED_CONSTANT, false);
			Boolean isPaused = intent.getBooleanExtra(AppConstants.IS_PAUSED_CONSTANT, false);
			Boolean isReplayed = intent.getBooleanExtra(AppConstants.IS_RESTARTED_CONSTANT, false);
			Boolean isErrorOccurred = intent.getBooleanExtra(AppConstants.IS_ERROR_OCCURRED_CONSTANT, false);
			Boolean last=intent.getBooleanExtra(AppConstants.IS_LAST_SONG_CONSTANT,false);

			if (isErrorOccurred) {
				setPlayModeEnable(false, true);
			} else if (isReplayed) {
				setPlayModeEnable(false, false);
			} else if (isPlaying) {
				// The song may have changed, so the text fields are refilled before the pause icon
				// is shown.
				setDataToFields();

				setPlayModeEnable(true, false);
			} else if (isPaused) {
				setPlayModeEnable(false, false);
			} else if (isStopped) {
				setPlayModeEnable(false, true);
			} else {
				setPlayModeEnable(false, true);
			}

			// After the icons are set, the next button is locked or unlocked. A service that
			// reports stopped with no error, play or pause flag overrides whatever the broadcast
			// said with the stopped layout.
			setNextImageVisibility();
			if (myApplication.musicService.isStopped &&
					!myApplication.musicService.isErrorOccurred &&
					!myApplication.musicService.isPlaying &&
					!myApplication.musicService.isPaused) {
				setPlayModeEnable(false, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object has to be fetched first, because every later step reads its
		// musicService.
		myApplication = (MyApplication) getApplicationContext();

		init();
		setListeners();
		// Draws the initial icons with the stopped case off. The updateSeekBar call inside then
		// redraws them from the service flags and starts the one-second refresh.
		setPlayModeEnable(myApplication.musicService.isPaused, false);
		setSeekBarChangeListener();
		setDataToFields();
	}

	private void init() {
		mTextLine1 = findViewById(R.id.line1);
		mTextLine2 = findViewById(R.id.line2);
		mTextLine3 = findViewById(R.id.line3);
		mTabDataTextView=findViewById(R.id.tvTabData);
		mLyricsTextView=findViewById(R.id.tvLyricsData);
		mCurrentTimeText = findViewById(R.id.startText);
		mEndTimeText = findViewById(R.id.endText);
		mSeekBar = findViewById(R.id.seekBar1);

		mPlayImage = findViewById(R.id.iv_play);
		mPauseImage =findViewById(R.id.iv_pause);
		mStopImage = findViewById(R.id.iv_stop);
		mNextImage = findViewById(R.id.nextImage);
		mPreviousImage = findViewById(R.id.prevImage);
		mReverseImage = findViewById(R.id.ivReverse);
		mForwardImage = findViewById(R.id.ivForward);
		mLyricsScrollView=findViewById(R.id.scrollViewLyrics);
		mLyricsLayout=findViewById(R.id.layoutLyrics);
		mGuitarTabLayout=findViewById(R.id.layoutGuitarTab);

	}

	private void setListeners() {

		// The tag is written only by setNextImageVisibility. "Lock" means the current song is the
		// last in the queue or there is no player, and a tap is then ignored.
		mNextImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!mNextImage.getTag().equals("Lock"))
					try {
						myApplication.musicService.playNextMusic(getBaseContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});

		mForwardImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps ahead ten seconds only if that stays before the end. With a duration of
				// 180000 ms and a position of 175000 ms, 185000 is past 180000, so nothing
				// happens. The bar and both labels are refreshed at once instead of waiting for
				// the next tick.
				if (MusicService.player != null && MusicService.player.getDuration() > (MusicService.player.getCurrentPosition() + 10000)) {
					MusicService.player.seekTo(MusicService.player.getCurrentPosition()+10000);
					mSeekBar.setProgress(MusicService.player.getCurrentPosition());
					mCurrentTimeText.setText(getTimeString(MusicService.player.getCurrentPosition()) + "");
					mEndTimeText.setText(getTimeString(MusicService.player.getDuration()) + "");
				}
			}
		});

		mReverseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps back ten seconds only when the target stays above one second, so the
				// position must exceed 11000 ms. At 11500 ms the target is 1500 ms, which passes;
				// at 10500 ms the tap is ignored.
				if (MusicService.player != null && 1000 < (MusicService.player.getCurrentPosition()-10000)) {

					MusicService.player.seekTo(MusicService.player.getCurrentPosition()-10000);
					mSeekBar.setProgress(MusicService.player.getCurrentPosition());
					mCurrentTimeText.setText(getTimeString(MusicService.player.getCurrentPosition()) + "");
					mEndTimeText.setText(getTimeString(MusicService.player.getDuration()) + "");
				}
			}
		});

		mPreviousImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					myApplication.musicService.playPreviousMusic(getBaseContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mPlayImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// After the service call, the flags are set to playing by hand. updateSeekBar
					// restarts the refresh loop, which stopped while paused.
					myApplication.musicService.ReplayMusic(getBaseContext());
					mPlayImage.setVisibility(View.GONE);
					mPauseImage.setVisibility(View.VISIBLE);

					myApplication.musicService.isPaused=false;
					myApplication.musicService.isPlaying=true;
					mTextLine2.setSelected(true);
					mTextLine2.setEnabled(true);
					updateSeekBar();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mPauseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Acts only while the service reports music running. The paused flags are set
					// before PauseMusic is called.
					if (myApplication.musicService.isMusicRunning() != false) {
						mPlayImage.setVisibility(View.VISIBLE);
						mPauseImage.setVisibility(View.GONE);
						mTextLine2.setSelected(false);
						mTextLine2.setEnabled(false);
						myApplication.musicService.isPaused = true;
						myApplication.musicService.isPlaying = false;
						myApplication.musicService.PauseMusic(getBaseContext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mStopImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_player_detail;
	}

	/**
	 * Syncs the bar, the two time labels and the icons with the player; the branch is chosen from
	 * the service flags. When the player is null, nothing is drawn and the loop is not
	 * rescheduled.
	 */
	public void updateSeekBar() {
		MediaPlayer mMediaPlayer=MusicService.player;
		try {

			if (mMediaPlayer!= null) {
				if (myApplication.musicService.isPlaying) {

					// The bar's maximum is the track duration in milliseconds, so progress values
					// are positions in milliseconds.
					mSeekBar.setMax(MusicService.player.getDuration());
					mCurrentTimeText.setText(getTimeString(MusicService.player.getCurrentPosition()) + "");
					mEndTimeText.setText(getTimeString(MusicService.player.getDuration()) + "");
					mSeekBar.setProgress(MusicService.player.getCurrentPosition());

					mStopImage.setVisibility(View.GONE);
					mPlayImage.setVisibility(View.GONE);
					mPauseImage.setVisibility(View.VISIBLE);
				}

				else if (myApplication.musicService.isStopped) {
					mSeekBar.setProgress(0);
					mCurrentTimeText.setText("00:00");
					mEndTimeText.setText("00:00");
					mStopImage.setVisibility(View.VISIBLE);
					mPlayImage.setVisibility(View.GONE);
					mPauseImage.setVisibility(View.GONE);

				} else {
					//for time Display
					if(MusicService.player.isPlaying()){
						mSeekBar.setMax(MusicService.player.getDuration());
						mCurrentTimeText.setText(getTimeString(MusicService.player.getCurrentPosition()) + "");
						mEndTimeText.setText(getTimeString(MusicService.player.getDuration()) + "");
						mSeekBar.setProgress(MusicService.player.getCurrentPosition());
					}

					mStopImage.setVisibility(View.GONE);
					mPlayImage.setVisibility(View.VISIBLE);
					mPauseImage.setVisibility(View.GONE);


				}

				// Reposts on every pass in any branch, so the loop keeps going while a player
				// exists. The runnable ends it while the service is paused.
				seekHandler.postDelayed(seekBarRunnable, 1000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * isStopped takes precedence over isPlaying. The final updateSeekBar call chooses the icons
	 * again from the service flags and starts the refresh loop.
	 */
	public void setPlayModeEnable(Boolean isPlaying, Boolean isStopped) {
		// Resets the labels and bar to zero and shows only the stop icon.
		if (isStopped) {
			mCurrentTimeText.setText("00:00");
			mEndTimeText.setText("00:00");
			mSeekBar.setProgress(0);
			mStopImage.setVisibility(View.VISIBLE);
			mPlayImage.setVisibility(View.GONE);
			mPauseImage.setVisibility(View.GONE);

		} else if (isPlaying) {

			mPlayImage.setVisibility(View.GONE);
			mPauseImage.setVisibility(View.VISIBLE);
			mStopImage.setVisibility(View.GONE);

		} else {
			mPlayImage.setVisibility(View.VISIBLE);
			mPauseImage.setVisibility(View.GONE);
			mStopImage.setVisibility(View.GONE);
		}
		updateSeekBar();
	}

	private void setSeekBarChangeListener() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While the player is running, the reported progress is written back to the bar.
				// With touches consumed below, changes come only from code.
				if (MusicService.player != null && MusicService.player.isPlaying())
					mSeekBar.setProgress(progress);
			}
		});

		// Consume all touches so the user cannot drag the seek bar
		mSeekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	/**
	 * Formats milliseconds as zero-padded minutes and seconds. For 125000 ms, minutes are (125000
	 * % 3600000) / 60000 = 2 and seconds are (125000 % 60000) / 1000 = 5, giving "02:05". The
	 * hours value is computed but not printed.
	 */
	private static String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();
		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
		return buf.toString();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * The returned intent carries the service's paused flag under IS_PLAYING2 and then closes the
	 * screen. Both the back key and the toolbar home button end here.
	 */
	private void finishWithResult() {
		isPreviousActivityGo = true;
		Intent returnIntent = new Intent();
		returnIntent.putExtra(AppConstants.IS_PLAYING2, myApplication.musicService.isPaused);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			// A null token removes every pending runnable, including the seek bar loop, so it
			// cannot touch views after the activity is gone.
			seekHandler.removeCallbacksAndMessages(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Reads the current song through getCurrentSongPosition. A link that trims to the literal text
	 * "null" or to nothing counts as missing and shows a toast instead.
	 */
	public void onItuneClick(View v) {
		if (!myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getItunes().trim().equals("null")
				&& !myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getItunes().trim().equals("")) {
			openLink(myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getItunes());
		} else {
			GeneralHelper.showToast(this, "iTunes link is not available for this song");
		}
	}

	public void onAmazonClick(View v) {
		if (!myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getAmazon().trim().equals("null")
				&& !myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getAmazon().trim().equals("")) {
			openLink(myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getAmazon());
		} else {
			GeneralHelper.showToast(this, "Amazon link is not available for this song");
		}
	}

	/**
	 * Needs a connection first. Any exception along the way, for example an empty playlist making
	 * get fail, ends in the same "no info" toast as a missing detail.
	 */
	public void onInfoClick(View v) {

		try {
			if (GeneralHelper.isOnlineWithoutPopup(this)) {

				if (!myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getDetail().trim().equals("null")
						&& !myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getDetail().trim().equals("")) {

					dialog = new Dialog(this);
					dialog.setCancelable(true);
					Rect displayRectangle = new Rect();
					Window window = this.getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
					LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.popup_song_info, null);
					// The dialog is at least the visible frame width divided by 1.3: a 1080-pixel
					// frame gives 830 after truncating 830.77.
					layout.setMinimumWidth((int) (displayRectangle.width() / (1.3)));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(layout);
					dialog.show();
					TextView textView = dialog.findViewById(R.id.tvSongInfo);
					textView.setText("" + myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getDetail().trim());
					Button mOkButton = dialog.findViewById(R.id.btnOk);
					mOkButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else {
					GeneralHelper.showToast(this, "No info Available for this song");
				}
			} else {
				showInternetPopup();
			}
		} catch (Exception e) {
			e.printStackTrace();
			GeneralHelper.showToast(this, "No info Available for this song");
		}

	}

	/**
	 * Opens the link through ACTION_VIEW with whatever activity handles it. If no handler exists,
	 * the exception is only printed.
	 */
	private void openLink(String link){
		if (GeneralHelper.isOnlineWithoutPopup(this)) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			showInternetPopup();
	}
	private void showInternetPopup(){
		Toast.makeText(getBaseContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.queue_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		// The add_to_queue item opens the playlist popup, and the toolbar home button acts like
		// back so the result intent is still set.
		if (id == R.id.add_to_queue) {
			showPopupOfCurrentPlayList(this);
			result=true;
		} else if(id==android.R.id.home){
			this.onBackPressed();
			result=true;
		} else{
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Shows the loading dialog, then builds the popup 100 ms later on a new Handler tied to the
	 * calling thread.
	 */
	private void showPopupOfCurrentPlayList(final Context context){
		if (GeneralHelper.isOnlineWithoutPopup(this)) {

			GeneralHelper.showLoadingDialog(context);
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					dialog = new Dialog(context);
					dialog.setCancelable(false);
					Rect displayRectangle = new Rect();
					Window window = PlayerDetailActivity.this.getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
					LayoutInflater inflater = (LayoutInflater) PlayerDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.popup_current_paylist, null);
					// The popup is at least the visible frame width divided by 1.1, so 1080 pixels
					// gives 981.
					layout.setMinimumWidth((int) (displayRectangle.width() / (1.1)));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(layout);
					// This later call is the one in effect, so the popup can be dismissed by back
					// or by tapping outside.
					dialog.setCancelable(true);
					Button okButton = dialog.findViewById(R.id.btnOk);
					Button emptyButton = dialog.findViewById(R.id.btnEmptyPlayList);
					listView = dialog.findViewById(R.id.listViewCurrentSong);
					// The adapter is given the service's own playlist object, so changes made
					// below show up once notifyDataSetChanged runs.
					listViewAdapter = new CurrentPlaylistPopupAdapter(context, myApplication.musicService.playListCurrent);
					listView.setAdapter(listViewAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						}
					});

					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					// Keep only the current song: move it to the front, then drop everything after it
					emptyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// arrayListSong is the same list object as playListCurrent, not a
							// copy. The search finds the current song by id, no later than its own
							// index, and inserts a second reference at index 0.
							ArrayList<Song> arrayListSong=myApplication.musicService.playListCurrent;

							for(int i=0;i<arrayListSong.size();i++){
								if(myApplication.musicService.playListCurrent.get(myApplication.musicService.songCurrentPosition).getId()==arrayListSong.get(i).getId()){
									myApplication.musicService.playListCurrent.add(0,arrayListSong.get(i));
									myApplication.musicService.songCurrentPosition=0;
									break;
								}
							}
							GeneralHelper.showLoadingDialog(context,"Removing");

							int arraySize=myApplication.musicService.playListCurrent.size();
							// Removes from the end down to index 1, leaving only index 0. The
							// insertion above makes the size at least 2, so i reaches 1, where the
							// adapter is refreshed and the loading dialog closed.
							for(int i=(arraySize-1);i>0;i--){
								if(i!=0)
									myApplication.musicService.playListCurrent.remove(i);
								if(i==1){
									listViewAdapter.notifyDataSetChanged();
									GeneralHelper.cancelLoadingDialog();
								}
							}
						}
					});
					dialog.show();
				}
			},100);
		} else {
			GeneralHelper.showToast(this,"Please Check your internet connection first");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so broadcasts reach this screen only while
		// it is in the foreground. State that changed in the meantime is pulled from the service
		// right after.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter(AppConstants.PLAY_CONTROL));
		setDataToFields();
		setPlayModeEnable(myApplication.musicService.isPlaying,myApplication.musicService.isStopped);
		setNextImageVisibility();
		if(myApplication.musicService.isStopped &&
				!myApplication.musicService.isErrorOccurred &&
				!myApplication.musicService.isPlaying &&
				!myApplication.musicService.isPaused){
			setPlayModeEnable(false,true);
		}
	}

	/**
	 * Fills the title, tab and lyrics from the song at the service's current position. The tab and
	 * lyrics sections are hidden when their text trims to "null" or to nothing, and they are
	 * rendered from HTML otherwise. Any exception, such as an empty playlist, is printed and
	 * leaves the views as they were.
	 */
	public void setDataToFields(){
		try {
			if (!myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getTitle().trim().isEmpty()) {
				mTextLine1.setText("" + myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getTitle());
			} else
				mTextLine1.setText("");
			if(!myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getTab().trim().equals("null")
					&& !myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getTab().trim().equals("")) {
				mGuitarTabLayout.setVisibility(View.VISIBLE);

				mTabDataTextView.setText(Html.fromHtml("<h2>Title</h2><br><p>"+
						myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getTab()+"</p>"));
				// This call replaces the text set by the previous statement, so only the raw tab
				// HTML is displayed.
				mTabDataTextView.setText(Html.fromHtml(myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getTab()));
			} else
				mGuitarTabLayout.setVisibility(View.GONE);

			if(!myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getLyrics().trim().equals("null")
					&& !myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getLyrics().trim().equals("") ) {
				mLyricsLayout.setVisibility(View.VISIBLE);
				mLyricsTextView.setText(Html.fromHtml(myApplication.musicService.playListCurrent.get(myApplication.musicService.getCurrentSongPosition()).getLyrics()));
			}else
				mLyricsLayout.setVisibility(View.GONE);
		}

		catch (Exception e) {e.printStackTrace();}
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onPause();
	}

	/**
	 * Unlocks next only when a player exists, the queue has more than one song and the current
	 * index is not the last. With 3 songs, position 1 unlocks and position 2 locks.
	 */
	private void setNextImageVisibility(){
		if(MusicService.player!=null ){
			if (myApplication.musicService.playListCurrent.size()>1) {
				if (myApplication.musicService.playListCurrent.size()-1!= myApplication.musicService.songCurrentPosition){
					try {
						mNextImage.setImageResource(R.drawable.ic_widget_right);
						mNextImage.setTag("Unlock");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else {
					mNextImage.setTag("Lock");
					mNextImage.setImageResource(R.drawable.ic_next_invisible);
				}
			} else{
				mNextImage.setTag("Lock");
				mNextImage.setImageResource(R.drawable.ic_next_invisible);
			}
		} else {
			mNextImage.setTag("Lock");
			mNextImage.setImageResource(R.drawable.ic_next_invisible);
		}
	}
}
