/*
 * Hosts the Unity player and bridges game calls to the game-center SDK for login, payment and
 * exit, and to the Mimo SDK for splash, interstitial, rewarded-video and banner ads. onCreate
 * stores the activity in static fields (mActivity, mContext) that every other method uses, and it
 * starts login, whose session later picks the exit path. Results go back to Unity through
 * UnitySendMessage: purchase success to the "Game" object and video outcomes to the "GameManager"
 * object. GameADprestrain has to run before showInters or showVideo, because only it creates the
 * interstitial and video workers.
 */
package com.raldezo.tlfc.mi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MainActivity extends UnityPlayerActivity {
	public static final String TAG = "MISDK-MainActivity";
	public static final String TOAST_PREFIX = "【DEMO】";
	/**
	 * Null until onCreate runs; the pay, exit and ad methods all go through these two static
	 * references.
	 */
	public static Activity mActivity=null;
	public static Context mContext=null;
	private static MainActivity instance;
	private ViewGroup mContainer;
	/**
	 * Splash worker; it is set only by showSplashAd and recycled in onDestroy.
	 */
	private IAdWorker mWorker;




	/**
	 * MainADinit uses this pair to throttle reloads; a startTime of 0 means no interstitial has
	 * been loaded yet.
	 */
	public static long startTime = 0;                           // 插页广告开始时间
	public static long endTime = 0;
	public Handler handler = new Handler();


	/**
	 * This is a 1-based purchase index: pay reads mPayMoneyInfo[mPayId-1], and the success
	 * callback sends the same number back to Unity.
	 */
	public static int mPayId=1;
	/**
	 * The login listener fills these fields; QuiteGame uses a non-empty session to choose the SDK
	 * exit dialog.
	 */
	private static MiAccountInfo accountInfo;
	private static String session;

	// 登录结果监听，成功时保存账号与会话
	private OnLoginProcessListener OnLoginListener = new OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code, MiAccountInfo account) {
			// Only code 0 stores the account, so after a failed login the fields keep their
			// earlier values, which is null if no login has succeeded.
			if (code == 0) {
				accountInfo = account;
				session = account.getSessionId();
			}
		}
	};

	/*********************** 支付相关的变量 START **********************/
	private int mPayType = 1;
	private String[] mPayBillingInfo = {"购买100金币", "购买588金币", "购买1288金币",
			"购买4288金币", "购买7388金币", "购买18888金币","解锁关卡城市"};
	/**
	 * Product codes indexed by mPayId-1. For example, PayID 1 gives "J01" and PayID 7 gives "G01".
	 * Any PayID outside 1..7 throws ArrayIndexOutOfBoundsException in pay.
	 */
	private String[] mPayMoneyInfo = {"J01", "J02", "J03", "J04", "J05", "J06", "G01"};

	/*********************** 支付相关的变量 END **********************/
	/***********************开屏广告相关 START**********************/
	// 开屏广告代码位 ID
	private static final String POSITION_ID = Constans.MI_SplashL_ID;
	/***********************开屏广告相关 END**********************/

	/***********************插屏广告相关 START**********************/
	// 插屏广告代码位 ID
	protected static final String INTERSTITIAL_POS_ID = Constans.MI_INTERSTIAL_ID;
	/**
	 * Gates every debug toast in the ad listeners. While it is false they only log or report to
	 * Unity.
	 */
	private boolean IsToastOpen=false;
	/**
	 * This static is replaced on each allowed reload in MainADinit, and the previous worker is
	 * recycled first.
	 */
	protected static IAdWorker mInterstitialWorker;              // 插页广告
	/***********************插屏广告相关 END**********************/

	/***********************视频广告相关 START**********************/
	// 视频广告代码位 ID
	static final String VIDEO_POS_ID = Constans.MI_VIDEO_ID;
	protected static IRewardVideoAdWorker mVideoAdWorker;       // 视频广告
	public static String videoType;
	/***********************视频广告相关 END **********************/

	/***********************Banner相关 START **********************/
	private static String BANNER_POS_ID = Constans.MI_BANNER_POS_ID;
	/**
	 * Only addBannerViewToContentView creates these containers. ShowBanner always asks for BOTTOM,
	 * so the top one stays null in this class.
	 */
	private static FrameLayout mBannerBottomContainer;
	private static FrameLayout mBannerTopContainer;
	IAdWorker mBannerAd;
	/***********************Banner相关 END **********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static references are set before anything else so that callbacks and later calls
		// from Unity can reach the activity.
		instance = this;
		mActivity = this;
		mContext = this;

		// Runtime permission prompts exist only from API 23 (M). Older versions are granted at
		// install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				// The request is fired without waiting for the answer; login starts on the next
				// line whatever the user chooses.
				ActivityCompat
						.requestPermissions(
								this,
								new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.INTERNET }, 0);
			}
		}
		// Login runs on every onCreate. The result arrives in OnLoginListener, which stores the
		// session.
		MiCommplatform.getInstance().miLogin(this, OnLoginListener);

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	/********************** 开屏代码位相关方法 START **********************/

	/*** show splash ad*/
	public void showSplashAd() {
		// A full-screen FrameLayout is laid over the content to host the splash ad; gravity places
		// the SDK's view at the bottom centre.
		FrameLayout layout = new FrameLayout(mActivity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mActivity.addContentView(layout, layoutParams);
		// mContainer is assigned before the try block, so the catch can always hide it.
		mContainer = layout;
		try {
			mWorker = AdWorkerFactory.getAdWorker(this, mContainer, new MimoAdListener() {
				@Override
				public void onAdPresent() {
					Log.d(TAG, "onAdPresent");
				}

				@Override
				public void onAdClick() {
					Log.d(TAG, "onAdClick");
				}

				@Override
				public void onAdDismissed() {
					Log.d(TAG, "onAdDismissed");
				}

				@Override
				public void onAdFailed(String s) {
					Log.e(TAG, "ad fail message : " + s);
				}

				@Override
				public void onAdLoaded(int i) {

				}

				@Override
				public void onStimulateSuccess() {

				}
			}, AdType.AD_SPLASH);
			// Loading and showing happen in one call with the splash position ID.
			mWorker.loadAndShow(POSITION_ID);
		} catch (Exception e) {
			e.printStackTrace();
			// If creating or loading the worker throws, the empty overlay is hidden so it no
			// longer covers the game view.
			mContainer.setVisibility(View.GONE);
		}
	}
	/********************** 开屏代码位相关方法 END **********************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each recycle has its own try, so a worker that was never created (null) or an SDK error
		// does not stop the others from being released.
		try {
			mInterstitialWorker.recycle();
		}catch (Exception e){}
		try { mVideoAdWorker.recycle(); } catch (Exception e) {}
		try { mBannerAd.recycle(); } catch (Exception e) {}
		try { mWorker.recycle(); } catch (Exception e) {}

	}
	/*********************** 支付方法START **********************/
	public void StartPay(int PayID)
	{

		// pay reads the stored index. The success callback reads mPayId when it fires, so it
		// reports whatever value is current at that moment.
		mPayId=PayID;
		pay();

	}

	private void pay() {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		// A fresh random UUID serves as the order ID, so every call is a new order.
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
		miBuyInfo.setProductCode(mPayMoneyInfo[mPayId-1]);
		miBuyInfo.setCount(1);
		MiCommplatform.getInstance().miUniPay(mActivity,
				miBuyInfo, new OnPayProcessListener() {
					@Override
					public void finishPayProcess(int code) {
						// Only code 0 is acted on; any other result leaves Unity uninformed.
						switch (code) {
							case 0: // 支付成功
								// The index is sent as text, so PayID 3 arrives as "3".
								UnityPlayer.UnitySendMessage("Game", "BuySuccess", "" + mPayId);
								break;
						}
					}
				});
	}
	/*********************** 支付方法END **********************/

	/*********************** 退出方法START **********************/
	public void QuiteGame()
	{
		// With a session from a successful login, the SDK's own exit flow is used; otherwise a
		// local confirm dialog is shown.
		if (!TextUtils.isEmpty(session)) {
			MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
				public void onExit(int code) {
					// Only code 10001 ends the process; any other code leaves the game running.
					if (code == 10001) { // 确认退出
						System.exit(0);
					}
				}
			});
		} else {
			// Building a dialog needs the UI thread, and this method can be called from elsewhere
			// (onKeyDown or game code).
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
					builder.setMessage("是否退出游戏？");
					builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The neutral button confirms and kills the process at once, without
							// the usual activity teardown.
							System.exit(0);
						}
					});
					builder.create().show();

				}

			});
		}
	}
	/**
	 * Volume keys are handled by hand on the music stream, with the system volume UI shown. Back
	 * opens the exit flow. Every key returns true and super is not called, so no key reaches the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			default:
				Log.d("ASCSDK", "OnKeyDown:" + keyCode);
				if(keyCode==KeyEvent.KEYCODE_BACK) QuiteGame();
				break;
		}
		return true;
	}
	/*********************** 退出方法END **********************/

	/*********************** 广告方法START **********************/
	public void GameADprestrain(int ADindex)
	{
		// The ADindex argument is not forwarded: the interstitial load is throttled by time only,
		// and a new video worker is created on every call.
		MainADinit(ADindex);//加载插屏
		preLoadVideo();//加载按钮视频
	}
	// 加载插屏广告，两次加载间隔至少60秒
	private void MainADinit(int InterstialAD_index) {

		// The time is taken on the calling thread and compared inside the UI runnable against the
		// last load time.
		endTime = System.currentTimeMillis();

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A reload happens only on the first call or once 60 s have passed. For
					// example, with startTime=1,000,000: a call at 1,030,000 gives 30,000 and
					// skips; a call at 1,060,000 gives 60,000 and reloads.
					if(endTime - startTime >= 60000 || startTime == 0){
						startTime = System.currentTimeMillis();
						if (mInterstitialWorker != null) mInterstitialWorker.recycle();
						// The new worker is attached to the window's decor view so the
						// interstitial can cover the whole screen. It is only loaded here;
						// showInters displays it.
						mInterstitialWorker = AdWorkerFactory.getAdWorker(mContext, (ViewGroup) mActivity.getWindow().getDecorView(),
								mMimoInterstialAdListener, AdType.AD_INTERSTITIAL);
						mInterstitialWorker.load(INTERSTITIAL_POS_ID);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	// 插页广告加载监听器
	private MimoAdListener mMimoInterstialAdListener = new MimoAdListener() {

		@Override
		public void onStimulateSuccess() {
		}

		@Override
		public void onAdPresent() {

		}

		@Override
		public void onAdLoaded(int i) {
			// Load and failure are signalled only through these gated toasts, and showInters polls
			// isReady instead.
			if (IsToastOpen) Toast.makeText(mActivity, "加载插屏广告", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAdFailed(String s) {
			if (IsToastOpen) Toast.makeText(mContext, "广告加载失败" + s, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAdDismissed() {

		}

		@Override
		public void onAdClick() {

		}
	};

	public void showInters() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shows only a loaded ad. If GameADprestrain never ran, the worker is null and
					// the catch swallows the resulting exception.
					if (mInterstitialWorker.isReady()) {
						mInterstitialWorker.show();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 *视频广告
	 */
	boolean hasVideo = false;
	public void preLoadVideo() {
		try {
			// Each call builds a new worker and binds a listener that keeps a reference to that
			// same worker.
			mVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(this, VIDEO_POS_ID, AdType.AD_REWARDED_VIDEO);
			mVideoAdWorker.setListener(new RewardVideoListener(mVideoAdWorker));
			mVideoAdWorker.recycle();
			// Loading starts only when the worker is not already ready. Readiness then reaches
			// showVideo through the listener's hasVideo flag.
			if(!mVideoAdWorker.isReady()){
				mVideoAdWorker.load();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showVideo(String str)
	{
		// Stored in a static before showing; this class does not read it again.
		videoType=str;
		try {
			// hasVideo is set only by onAdLoaded. After a show it is cleared and the next video is
			// preloaded at once, so a second call made before that load ends reports failure.
			if (hasVideo) {
				mVideoAdWorker.show();
				hasVideo = false;
				preLoadVideo();
			}
			else {
				Toast.makeText(mActivity, "暂无视频广告", Toast.LENGTH_SHORT).show();
				// The failure goes to the "GameManager" object with an empty payload, next to a
				// toast that is always shown.
				UnityPlayer.UnitySendMessage("GameManager", "watchVideoFailed", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns SDK callbacks into the shared hasVideo flag and Unity messages. The stored worker is
	 * used only for the isReady toast.
	 */
	private class RewardVideoListener implements MimoRewardVideoListener {
		private IRewardVideoAdWorker mAdWorker;

		public RewardVideoListener(IRewardVideoAdWorker adWorker) {
			mAdWorker = adWorker;
		}

		@Override
		public void onVideoStart() {
			Log.i(TAG, "onVideoStart");
		}
		@Override
		public void onVideoPause() {
			Log.i(TAG, "onVideoPause");
		}
		@Override
		public void onVideoComplete() {
			Log.i(TAG, "onVideoComplete");
			// The reward is granted only when the video completes. A dismiss or failure sends
			// nothing to Unity.
			UnityPlayer.UnitySendMessage("GameManager", "watchVideoSuccess", "");
			if (IsToastOpen) Toast.makeText(mActivity, "广告回调完成", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onAdPresent() {
			Log.i(TAG, "onAdPresent");
		}
		@Override
		public void onAdClick() {
			Log.i(TAG, "onAdClick");
		}
		@Override
		public void onAdDismissed() {
			Log.i(TAG, "onAdDismissed");
		}
		@Override
		public void onAdFailed(String s) {
			Log.e(TAG, "onAdFailed : " + s);
			// A failed load clears the flag, so showVideo takes the "no video" path.
			hasVideo = false;
			if (IsToastOpen) Toast.makeText(mActivity, "加载视屏广告失败" + s, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onAdLoaded(int i) {
			Log.i(TAG, "onAdLoaded : " + i);
			// This flag is the only signal showVideo checks before showing.
			hasVideo = true;
			if (IsToastOpen) Toast.makeText(mActivity, "加载视频广告"+mAdWorker.isReady(), Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onStimulateSuccess() {
			Log.i(TAG, "onStimulateSuccess");
		}
	}
	/*********************** 广告方法END **********************/

	/*********************** Banner广告START **********************/
	private void addBannerViewToContentView(final Context ctx, final int gravity) {
		// TOP gets the top container. BOTTOM and any other gravity value both create a new bottom
		// container.
		if (gravity == Gravity.TOP) {
			mBannerTopContainer = new FrameLayout(ctx);
		}
		else if (gravity == Gravity.BOTTOM) {
			mBannerBottomContainer = new FrameLayout(ctx);
		} else {
			mBannerBottomContainer = new FrameLayout(ctx);
		}
		Activity activity = (Activity) ctx;
		// The banner is attached to the decor view's root, not to the Unity content view.
		final ViewGroup rootView = (ViewGroup) activity
				.getWindow().getDecorView().getRootView();

		final FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// The vertical edge comes from the argument and is always combined with horizontal
		// centring.
		bannerLayoutParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
		// ShowBanner already runs on the UI thread, and runOnUiThread then runs the block at once.
		// The container is therefore attached before ShowBanner builds the ad worker for it.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (gravity == Gravity.TOP) {
					rootView.addView(mBannerTopContainer, bannerLayoutParams);
				}else if(gravity == Gravity.BOTTOM){
					rootView.addView(mBannerBottomContainer, bannerLayoutParams);
				}else{
					rootView.addView(mBannerBottomContainer, bannerLayoutParams);
				}
			}
		});
	}
	/**
	 * Banner listener used by ShowBanner. Every callback only toasts, and only when IsToastOpen is
	 * set.
	 */
	MimoAdListener mListener = new MimoAdListener() {
		@Override
		public void onAdPresent() {
			Log.e(TAG, "onAdPresent");
		}

		@Override
		public void onAdClick() {
			Log.e(TAG, "onAdClick");
		}

		@Override
		public void onAdDismissed() {
			if (IsToastOpen) Toast.makeText(mActivity, "Banner加成功" , Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAdFailed(String s) {
			if (IsToastOpen) Toast.makeText(mActivity, "Banner加载出错" + s, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAdLoaded(int i) {
			if (IsToastOpen) Toast.makeText(mActivity, "Banner加载++" + i, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStimulateSuccess() {
			if (IsToastOpen) Toast.makeText(mActivity, "Banner加载--", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Banner广告
	 */
	public void ShowBanner() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The old worker is released and the old container detached first, so repeated
					// calls do not stack banners. Each call then attaches a new container.
					if (mBannerAd != null) mBannerAd.recycle();
					if (mBannerBottomContainer != null && mBannerBottomContainer.getParent() != null) ((ViewGroup) mBannerBottomContainer.getParent()).removeView(mBannerBottomContainer);
					addBannerViewToContentView(mContext, Gravity.BOTTOM);
					// The worker draws into the container that addBannerViewToContentView has just
					// attached.
					mBannerAd = AdWorkerFactory.getAdWorker(MainActivity.this, mBannerBottomContainer, mListener, AdType.AD_BANNER);
					mBannerAd.loadAndShow(BANNER_POS_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void HideBanner() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Only the container's children are removed; the empty container stays attached
				// until the next ShowBanner detaches it.
				if (mBannerBottomContainer != null) {
					mBannerBottomContainer.removeAllViews();
				}
				if (mBannerAd != null) {
					try {
						mBannerAd.recycle();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/*********************** Banner广告END **********************/


	@Override
	public void onStart() {
		Log.d("ASCSDK", "onStart");
		super.onStart();
	}
	@Override
	public void onPause() {
		// This only logs and calls super; the ad workers are not paused or resumed here.
		Log.d("ASCSDK", "onPause");
		super.onPause();
	}

}
