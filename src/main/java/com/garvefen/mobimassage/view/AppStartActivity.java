/*
 * Runs the home screen, where a main layout and a settings panel slide together by changing their
 * left margins. They follow a drag through doScrolling or are animated through AsynMove. The panel
 * counts as open whenever the main layout's leftMargin is below 0, and every close or toggle path
 * tests this first. Widths exist only after layout, so a pre-draw listener measures them once. The
 * screen also stores the Android ID, checks for updates at start and on request, and opens the
 * other screens.
 */
package com.garvefen.mobimassage.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.utils.BitmapUtil;
import com.garvefen.mobimassage.utils.Key;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AppStartActivity extends AbstractView implements
		View.OnClickListener {
	private static final int SPEED = 30;	// 每次移动的像素数，用于将layout_left和layout_right弹回相应位置
	private static final String TAG = "AppStartActivity";
	private static final int sleep_time = 5;
	private AppStartActivity mContext;
	private LinearLayout layout_left;
	private MyLinearLayout layout_right;
	private GestureDetector mGestureDetector;
	/**
	 * Running sum of the current drag, reset in onDown. doScrolling subtracts the whole sum on
	 * each event, so two 5-pixel steps move the margin by 5, then by 10.
	 */
	private float mScrollX;
	/**
	 * Time the exit toast was last shown.
	 */
	private long mExitTime = 0; // 监听退出事件的时间
	private TextView feed_back,version_check;
	private ImageView iv_set;
	private ProgressDialog mDialog;
	/**
	 * Limits the pre-draw setup to one pass, though the listener runs before every draw.
	 */
	private boolean hasMeasured = false;
	/**
	 * Panel width, and the farthest the main layout slides left; 0 until the first pre-draw.
	 */
	private int MAX_WIDTH = 0;
	private int window_width;
	private SharedPreferences mPrefs;
	private boolean isScrolling = false;
	
	private ImageButton mPressBtn;				//首页的Button
	
	private ImageButton ib_poise,ib_esoterica;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.massage_press);

		mPrefs = getSharedPreferences(Key.PREF_NAME, Context.MODE_PRIVATE);
		storeAndroidID();
		
		//获取首页的Button
		mPressBtn = (ImageButton) findViewById(R.id.iv_press_btn);
		mPressBtn.setOnClickListener(this);
		
		iv_set = (ImageView) findViewById(R.id.iv_set);
		iv_set.setOnClickListener(this);

		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_left.setOnClickListener(this);
		// 拖动页面时移动两侧布局；每次新的拖动从 0 开始累计
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScrollX = 0;
				// Returning false leaves the down event unconsumed, so onTouchEvent reports true
				// only for scrolls, and only drags are turned into cancels below.
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScrolling(distanceX);
				return true;
			}
		});
		layout_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag is not a tap: the page gets it as a cancel, so only a tap closes the panel.
				if (mGestureDetector.onTouchEvent(event)) {
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				// Returning false lets the layout's own click handling see the event, which is how
				// a tap reaches onClick.
				return false;
			}
		});
		layout_right = (MyLinearLayout) findViewById(R.id.layout_right);
		feed_back = (TextView) findViewById(R.id.feed_back);
		feed_back.setOnClickListener(this);
		version_check = (TextView) findViewById(R.id.version_check);
		version_check.setOnClickListener(this);
		//扒拉面板中placard的点击事件
		ib_poise = (ImageButton) findViewById(R.id.ib_poise);
		ib_poise.setOnClickListener(this);
		ib_esoterica = (ImageButton) findViewById(R.id.ib_esoterica);
		ib_esoterica.setOnClickListener(this);
		getMAX_WIDTH();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// With auto popup off, the listener below decides: status 0 opens the update dialog and
		// any other status is ignored.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			/**
			 * updateStatus 1：没有更新
			 */
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;			
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Re-enables the button that onClick disabled, so it works again after returning.
	    mPressBtn.setClickable(true);
	    
		// The service is started only while its static collection is null.
		if(MobiService.mTabCollection == null){
			startService(new Intent(mContext,MobiService.class));
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		// Brings the screen back with the panel closed if it was left open.
		if (lp.leftMargin < 0) {
			// 向右移
			new AsynMove().execute(SPEED);
		}
	}

	/**
	 * 处理返回键：收起右侧面板，或两次点击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for the back key down, which is handled entirely below; only other keys
		// reach super.onKeyDown.
		boolean isSuper = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (lp.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			} else {
				// 两次点击退出
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					// Shown when more than 2000 ms have passed since the last toast; a second
					// press within that window goes to System.exit. For example, a press 1500 ms
					// after the toast exits, while one 2500 ms after shows the toast again.
					BitmapUtil.showToast(mContext, R.string.exit);
					mExitTime = System.currentTimeMillis();
				} else {
					System.exit(0);
				}
			}
		} else {
			isSuper = super.onKeyDown(keyCode, event);
		}

		return isSuper;
	}

	/**
	 * Keeps the panel attached to the main layout's right edge (panel margin = main margin +
	 * window_width) and clamps the main margin to [-MAX_WIDTH, 0]. With a 720-pixel window and a
	 * 300-pixel panel, closed puts the panel at 720, off-screen. Open puts the main layout at -300
	 * and the panel at 420, flush right.
	 */
	void doScrolling(float distanceX) {
		isScrolling = true;
		mScrollX += distanceX;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) layout_right
				.getLayoutParams();
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - mScrollX);
		rightLayoutParams.leftMargin = layoutParams.leftMargin + window_width;
		if (layoutParams.leftMargin >= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			rightLayoutParams.leftMargin = window_width;
		} else if (layoutParams.leftMargin <= -MAX_WIDTH) {
			isScrolling = false;
			layoutParams.leftMargin = -MAX_WIDTH;
			rightLayoutParams.leftMargin = window_width - MAX_WIDTH;
		}
		layout_left.setLayoutParams(layoutParams);
		layout_right.setLayoutParams(rightLayoutParams);
	}

	/**
	 * The listener stays registered and returns true so drawing proceeds. On its first pass the
	 * main layout gets exactly the window width, and the panel starts one window width in,
	 * off-screen.
	 */
	void getMAX_WIDTH() {
		ViewTreeObserver viewTreeObserver = layout_left.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured) {
							window_width = getWindowManager()
									.getDefaultDisplay().getWidth();
							MAX_WIDTH = layout_right.getWidth();

							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
									.getLayoutParams();
							RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) layout_right
									.getLayoutParams();
							layoutParams.width = window_width;
							layout_left.setLayoutParams(layoutParams);
							rightLayoutParams.leftMargin = window_width;
							layout_right.setLayoutParams(rightLayoutParams);

							hasMeasured = true;
						}
						return true;
					}
				});
	}

	/**
	 * 异步移动任务
	 * 
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		/**
		 * A positive step slides both layouts right toward closed, and a negative one slides them
		 * left toward open. doInBackground only counts and paces the steps; onProgressUpdate
		 * applies each one on the UI thread.
		 */
		@Override
		protected Void doInBackground(Integer... times) {
			int move_times;
			// Steps = MAX_WIDTH / step, rounded up: 250 / 30 is 8 remainder 10, so 9 steps, with
			// the last one clamped. Before measurement MAX_WIDTH is 0, so no steps run.
			if (MAX_WIDTH % Math.abs(times[0]) == 0) {
				move_times = MAX_WIDTH / Math.abs(times[0]);
			} else {
				move_times = MAX_WIDTH / Math.abs(times[0]) + 1;
			}
			for (int i = 0; i < move_times; i++) {
				publishProgress(times);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) layout_right
					.getLayoutParams();
			// Each margin clamps to its own end value, 0 and window_width when closing, -MAX_WIDTH
			// and window_width - MAX_WIDTH when opening, so both stop together.
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin
						+ values[0], 0);
				rightLayoutParams.leftMargin = Math.min(rightLayoutParams.leftMargin
						+ values[0], window_width);
			} else {
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin
						+ values[0], -MAX_WIDTH);
				rightLayoutParams.leftMargin = Math.max(rightLayoutParams.leftMargin
						+ values[0], window_width - MAX_WIDTH);
			}
			layout_right.setLayoutParams(rightLayoutParams);
			layout_left.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Button跳转到TabContentView
		case R.id.iv_press_btn:
			// Disabled until onResume so taps during the 300 ms delay cannot launch the next
			// screen twice.
			mPressBtn.setSelected(true);
			mPressBtn.setClickable(false);
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(mContext, TabContentView.class);
						mPressBtn.setSelected(false);
						startActivity(intent);
					}
				}, 300);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout_left
			.getLayoutParams();
			
			if (lp1.leftMargin < 0) {
				// 向右移
				new AsynMove().execute(SPEED);
				}
			break;
			
		// 跳转到姿势队列
		case R.id.ib_poise:
			Intent ip = new Intent(this, PostureContentView.class);
			startActivity(ip);
			break;
			
		// 跳转到奇穴列表
		case R.id.ib_esoterica:
			Intent ie = new Intent(this, TipsListView.class);
			startActivity(ie);
			break;

		case R.id.feed_back:
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();
			break;
		case R.id.version_check:
			// Cancelable by the user; the listener set below dismisses it and reports the result.
			mDialog = ProgressDialog.show(mContext, "", getString(R.string.checking_update), false, true);
			UmengUpdateAgent.update(mContext);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			/**
			 * updateStatus 1：没有更新
			 */
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
						break;
					case 1: // has no update
						BitmapUtil.showToast(mContext, R.string.update_noupdate);
						break;
					case 2: // none wifi
						BitmapUtil.showToast(mContext,R.string.update_wifi);
						break;
					case 3: // time out
						BitmapUtil.showToast(mContext,R.string.update_timeout);
						break;
					}
				}
			}
			});
			break;
		case R.id.layout_left:
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			if (lp.leftMargin < 0) {
				// 向右移
				new AsynMove().execute(SPEED);
			}
			break;
			
		case R.id.iv_set:
			// 此条语句执行的目的是获得原有的leftMargin
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			// Toggles the panel: a negative margin means open, so slide right to close; otherwise
			// slide left to open.
			if (layoutParams.leftMargin < 0) {
				// 向右移
				new AsynMove().execute(SPEED);
			} else {
				// 向左移
				new AsynMove().execute(-SPEED);
			}
			break;
		
		}
	}

	/**
	 * Reads the platform's Android ID and commits it into the PressPref file under the same key
	 * name, writing synchronously on the calling thread.
	 */
	public void storeAndroidID() {
		String androidID = Settings.Secure.getString(getContentResolver(), Key.ANDROID_ID);
		mPrefs.edit().putString(Key.ANDROID_ID, androidID).commit();
	}
}
