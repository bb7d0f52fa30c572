/*
 * Drives one shared Aliyun on-demand video player for a news video list and its full-screen view,
 * and mirrors every playback state change onto the list item's VodHolder and, while full screen,
 * onto the VodListFragment. start() binds an item and its source. startPlay() then builds a fresh
 * player, queues asynchronous preparation and puts a new TextureView into the play container.
 * Player callbacks later start playback, refresh the controls and run a once-a-second progress
 * loop. The fields position, stop, pause, completed and inSeek are shared between the public
 * controls and those callbacks. release() or stop() tears the player down, and position of -1
 * marks that no item is bound.
 */
package me.zalverel.module.news.live.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.module.news.live.holder.VodHolder;
import me.zalverel.utils.ToastUtil;

/**
 * 点播播放控制
 */
public class VodPlayHelper {

	private Context context;
	private Activity activity;
	private AliyunVodPlayer vodPlayer;
	private TextureView textureView;
	private ExitFullListener exitFullListener;
	private VodHolder holder;
	/**
	 * Tag of the bound list item, or -1 when none is bound; resume, replay, pause, stop and
	 * release all do nothing while it is negative.
	 */
	private int position = -1;
	private boolean inSeek = false;
	private boolean completed = false;
	private boolean pause = false;
	private boolean muteMode = false;
	private boolean fullScreen = false;
	private boolean stop = false;
	private boolean isList = false;
	private boolean confirmNotWifiPlay = false; //记录用户是否手动确定播放
	private boolean displayNetworkMobile = false; //本次是否显示“手机网络播放”提示按钮
	private boolean isSaveSource = false; // 是否保存了播放信息
	private Surface surface;
	private VodListFragment fragment;
	/**
	 * Container that currently holds the TextureView, so the view can be taken out of it when
	 * playback moves to another container.
	 */
	private ViewGroup tempViewPlay;
	private ViewGroup viewPlay;
	private AliyunLocalSource localSource;
	private static VodPlayHelper vodPlayHelper;

	private VodPlayHelper() { }

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isInSeek() {
		return inSeek;
	}

	public void setInSeek(boolean inSeek) {
		this.inSeek = inSeek;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isMuteMode() {
		return muteMode;
	}

	public void setMuteMode(boolean muteMode) {
		this.muteMode = muteMode;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isList() {
		return isList;
	}

	public void setList(boolean list) {
		isList = list;
	}

	public boolean isSaveSource() {
		return isSaveSource;
	}

	public void setSaveSource(boolean saveSource) {
		isSaveSource = saveSource;
	}

	public boolean isConfirmNotWifiPlay() {
		return confirmNotWifiPlay;
	}

	public void setConfirmNotWifiPlay(boolean confirmNotWifiPlay) {
		this.confirmNotWifiPlay = confirmNotWifiPlay;
	}

	public boolean isDisplayNetworkMobile() {
		return displayNetworkMobile;
	}

	public void setDisplayNetworkMobile(boolean displayNetworkMobile) {
		this.displayNetworkMobile = displayNetworkMobile;
	}

	/**
	 * 返回点播播放控制实例
	 * @return 点播播放控制实例
     */
	public static VodPlayHelper getInstance() {
		// Created lazily on the first call; every later call returns that same object, so its
		// state carries across list items and screens.
		if (vodPlayHelper == null) {
			vodPlayHelper = new VodPlayHelper();
		}
		return vodPlayHelper;
	}

	/**
	 * 点播列表点击至全屏触发
	 * @param fragment
     */
	public void toFullScreen(VodListFragment fragment) {
		// The fragment only receives UI updates while fullScreen is true; exitFullScreen() clears
		// the flag again.
		fullScreen = true;
		this.fragment = fragment;
	}

	public interface ExitFullListener{
		public void exitFullScreen();
	}

	public long getCurrentPosition() {
		// Returns 0 instead of failing when no player exists, for example after release().
		return vodPlayer == null ? 0 : vodPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return vodPlayer == null ? 0 : vodPlayer.getDuration();
	}

	public int getBufferingPosition() {
		return vodPlayer == null ? 0 : vodPlayer.getBufferingPosition();
	}

	/**
	 * 设置播放器回调
	 */
	public void initVodListener() {
		vodPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
			@Override
			public void onInfo(int i, int i1) {

			}
		});
		vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra, String msg) {
				// Shows the player's error message, then frees the player, so the item must be
				// started again to play.
				ToastUtil.show(HciApplication.getContext(), msg, 0, true);
				release();
			}
		});
		vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete() {
				inSeek = false;
			}
		});
		vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {
				// Marks the video as finished and paused and clears the keep-screen-on flag;
				// replay() resets completed.
				completed = true;
				pause = true;
				if(holder!=null){
					holder.showPause();
					holder.showPlayOption();
					holder.removeOptionDelayed();
				}
				if(fullScreen && fragment!=null){
					fragment.showPause();
					fragment.showPlayOption();
					fragment.removeOptionDelayed();
				}
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
			@Override
			public void onFirstFrameStart() {
				if(holder!=null){
					holder.showPlayOption();
					holder.showVideoProgressInfo();
				}
				if(fullScreen && fragment!=null){
					fragment.showPlayOption();
					fragment.showVideoProgressInfo();
				}
				inSeek =false;
				// The progress loop starts only once frames are actually shown.
				startUpdateTimer();
			}
		});
		vodPlayer.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
			@Override
			public void onReplaySuccess() {
				if(holder!=null){
					holder.showPlayOption();
					holder.showVideoProgressInfo();
				}
				if(fullScreen && fragment!=null){
					fragment.showPlayOption();
					fragment.showVideoProgressInfo();
				}
				inSeek=false;
				startUpdateTimer();
			}
		});
		vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
			@Override
			public void onLoadStart(){
				if(holder!=null){
					holder.removeOptionDelayed();
					holder.showLoading();
				}
				if(fullScreen && fragment!=null){
					fragment.removeOptionDelayed();
					fragment.showLoading();
				}
			}

			@Override
			public void onLoadProgress(int progress) {

			}

			@Override
			public void onLoadEnd() {
				// After stop() the controls are not shown again, even if a load ends late.
				if (!stop) {
					if (holder != null) {
						holder.showPlayOption();
					}
					if (fullScreen && fragment != null) {
						fragment.showPlayOption();
					}
				}
			}
		});
		vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
			@Override
			public void onStopped() {
				release();
			}
		});
		vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// prepareAsync in startPlay only queues preparation, and playback begins here once
				// the source is ready.
				vodPlayer.start();
			}
		});
	}

	/**
	 * 初始化点播播放器
	 * @param context 播放环境
     */
	public void initVodPlayer(Context context) {
		vodPlayer = new AliyunVodPlayer(context);
		// Every new player gets this fixed referer and fit-to-view scaling before its callbacks
		// are attached.
		vodPlayer.setReferer("http://live.videoapp.example");
		vodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		initVodListener();
	}

	/**
	 * Created by the no-argument Handler constructor, so it posts to the Looper of the thread that
	 * first builds the helper. Each message refreshes progress and schedules the next, looping
	 * every second until stopUpdateTimer() removes it.
	 */
	Handler progressUpdateTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (holder != null) {
				holder.showVideoProgressInfo();
			}
			if (fullScreen && fragment != null) {
				fragment.showVideoProgressInfo();
			}
			startUpdateTimer();
		}
	};

	/**
	 * 按seekBar进度跳转
	 * @param seekBar
     */
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (vodPlayer != null) {
			// The bar's progress value is passed directly as the seek target, so the bar's range
			// must match the player's position and duration units.
			vodPlayer.seekTo(seekBar.getProgress());
			if (completed) {
				inSeek = false;
			} else {
				// onSeekComplete and onFirstFrameStart clear this flag again.
				inSeek = true;
			}
		}
	}

	/**
	 * 播放
	 * @param holder VodHolder
	 * @param context Context
	 * @param exitFullListener ExitFullListener
	 * @param localSource AliyunLocalSource localSource
	 * @param netWorkState netWorkState
	 */
	public void start(VodHolder holder, Context context,
	                  ExitFullListener exitFullListener, AliyunLocalSource localSource, String netWorkState, ViewGroup viewPlay) {
		//相同条目不用释放
		if (holder.getTag() == position && !"NOTWIFI".equals(netWorkState)) {
			return;
		}
		release();
		this.holder = holder;
		this.exitFullListener = exitFullListener;
		position = holder.getTag();
		this.localSource = localSource;
		this.viewPlay = viewPlay;
		this.context = context;
		// The source is stored before the Wi-Fi check, so a later startPlay() can play it after
		// the user confirms mobile data.
		isSaveSource = true; // 记录已保存新的vodPlayer信息
		// On mobile data without confirmation, the item stays bound but no player is created.
		if ("NOTWIFI".equals(netWorkState) && !confirmNotWifiPlay) {
			return;
		}
		startPlay();
	}

	/**
	 * 开始播放视频
	 */
	public void startPlay() {
		stop = false;
		pause = false;
		displayNetworkMobile = false;
		// A new player is created on every start, so release() or stop() must have freed the
		// previous one; start() does this through release().
		initVodPlayer(context); //初始化播放器
		initVodListener(); //设置播放器回调
		vodPlayer.prepareAsync(localSource);
		// activity must already be set through setActivity(), since the window flags are changed
		// here and in the other controls.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The surface is attached only in onSurfaceTextureAvailable, which happens after this view
		// is laid out, not when prepareAsync is called.
		resetTextureView(viewPlay);
		if (holder !=  null) {
			holder.clickWatch();
			holder.showPlay();
		}
		if (fullScreen && fragment != null) {
			fragment.showPlay();
		}
	}

	/**
	 * 声音开启
	 */
	public void soundMode() {
		if (vodPlayer == null)
			return;
		vodPlayer.setMuteMode(false);
		muteMode = false;
		if (holder != null) {
			holder.showSound();
		}
		if (fullScreen && fragment != null) {
			fragment.showSound();
		}
	}

	/**
	 * 静音开启
	 */
	public void muteMode() {
		if (vodPlayer == null)
			return;
		vodPlayer.setMuteMode(true);
		muteMode = true;
		if (holder != null) {
			holder.showMute();
		}
		if (fullScreen && fragment != null) {
			fragment.showMute();
		}
	}

	/**
	 * 播放继续
	 */
	public void resume() {
		if (position < 0)
			return;
		if (vodPlayer == null)
			return;
		vodPlayer.resume();
		pause = false;
		displayNetworkMobile = false;
		if (holder != null) {
			holder.showPlay();
			holder.showPlayOption();
		}
		if (fullScreen && fragment != null) {
			fragment.showPlay();
			fragment.showPlayOption();
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 重播
	 */
	public void replay() {
		if (position < 0)
			return;
		if (vodPlayer == null)
			return;
		vodPlayer.replay();
		pause = false;
		completed = false;
		if (holder != null) {
			holder.showPlayOption();
			holder.showPlay();
		}
		if(fullScreen && fragment!=null){
			fragment.showPlayOption();
			fragment.showPlay();
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (position < 0)
			return;
		if (vodPlayer == null)
			return;
		vodPlayer.pause();
		pause = true;
		if (holder != null) {
			holder.showPause();
			holder.showPlayOption();
			holder.removeOptionDelayed();
		}
		if (fullScreen && fragment != null) {
			fragment.showPause();
			fragment.showPlayOption();
			fragment.removeOptionDelayed();
		}
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 监听到手机不属于Wifi网络，显示锁定界面
	 */
	public void notWifi() {
		// Once the user has accepted mobile playback, later network changes no longer pause the
		// video.
		if (confirmNotWifiPlay)
			return;
		pause();
		if (holder != null) {
			holder.showNotWifi();
		}
		if(fullScreen && fragment!=null){
			fragment.showNotWifi();
		}
	}

	/**
	 * 移除TextureView
	 * @param viewPlay
	 */
	private void removeTextureView(ViewGroup viewPlay) {
		// Only index 0 is checked because resetTextureView always inserts the TextureView there.
		View view = viewPlay.getChildAt(0);
		if (view instanceof TextureView) {
			viewPlay.removeView(view);
		}
	}

	/**
	 * 退出全屏
	 */
	public void exitFullScreen() {
		fullScreen = false;
		// exitFullListener is set only by start(), so this must not be called before an item has
		// been started.
		exitFullListener.exitFullScreen();
	}

	/**
	 * 新建TextureView并放入播放容器
	 */
	public void resetTextureView(ViewGroup viewPlay) {
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
				// The surface may become available after the player has already been released, in
				// which case nothing is attached.
				if (vodPlayer == null)
					return;
				surface = new Surface(surfaceTexture);
				vodPlayer.setSurface(surface);
				vodPlayer.surfaceChanged();
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
				// Returning true lets the TextureView release the SurfaceTexture itself when it is
				// destroyed.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

			}
		});
		// The old TextureView is removed from both the new container and the previous one, so only
		// the newly created view stays attached, even when playback moves between the list and
		// full screen.
		removeTextureView(viewPlay);
		if (tempViewPlay != null){
			removeTextureView(tempViewPlay);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added at index 0, below the item's overlay controls, and filling the container.
		viewPlay.addView(textureView, 0, lp);
		tempViewPlay = viewPlay;
	}

	/**
	 * 停止播放，位置置为-1
	 */
	public void stop() {
		if (position < 0)
			return;
		// Because position is already -1, the release() from onStopped returns early, so stop()
		// frees the player itself.
		position = -1;
		if (vodPlayer != null) {
			vodPlayer.stop();
			vodPlayer.reset();
			vodPlayer.release();
			vodPlayer = null;
		}
		// Unlike release(), stop() keeps the mute, pause, inSeek and isSaveSource flags, leaves
		// the keep-screen-on flag unchanged, and does not notify the fragment.
		stop = true;
		if (holder !=  null) {
			holder.stop();
		}
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 释放播放内存
	 */
	public void release() {
		if (position < 0)
			return;
		// position is cleared before vodPlayer.stop(), so the release() triggered by onStopped
		// returns immediately instead of running twice.
		position = -1;
		if (vodPlayer != null) {
			vodPlayer.stop();
			vodPlayer.reset();
			vodPlayer.release();
			vodPlayer = null;
		}
		stop = true;
		inSeek = false;
		muteMode = false;
		pause = false;
		isSaveSource = false;
		if (holder != null) {
			holder.stop();
		}
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 开启播放进度监听
	 */
	public void startUpdateTimer() {
		// Removing pending messages first keeps only one progress tick scheduled, even if this is
		// called on both first frame and replay.
		progressUpdateTimer.removeMessages(0);
		progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 移除播放进度监听
	 */
	public void stopUpdateTimer() {
		progressUpdateTimer.removeMessages(0);
	}

	/**
	 * 显示暂停覆盖的图片
	 */
	public void showPauseCover() {
		try {
			// The snapshot is scaled to the view's full width and height, whatever its own size.
			RectF dst = new RectF(0, 0, textureView.getWidth(), textureView.getHeight());
			Canvas canvas = surface.lockCanvas(new Rect(0, 0, textureView.getWidth(), textureView.getHeight()));
			if (canvas != null) {
				Bitmap bmp = vodPlayer.snapShot();
				canvas.drawBitmap(bmp,null, dst, null);
				surface.unlockCanvasAndPost(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
