/*
 * Shows one massage content item picked at random from 1 to 8. onCreate picks and saves the
 * number, and onResume fills the screen. Once MobiService's collection exists, initView reads that
 * item's row, shows its pictures and tips, and saves them through ContentUtil. If content_pic is
 * still blank afterwards, onResume shows the values ContentUtil last saved instead, so the screen
 * is not left empty. The share button hands share_pic to the share screen.
 */
package com.garvefen.mobimassage.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.utils.BitmapUtil;
import com.garvefen.mobimassage.utils.ContentUtil;
import com.garvefen.mobimassage.utils.StringUtil;

public class MassageContentView extends AbstractView implements
		View.OnClickListener {
	private static final String TAG = "MassageContentView";
	/**
	 * 文字提示页面View定义组件
	 */
	private String share_pic,content_pic,title_pic,point1,point2,point3;
	private TextView tip1,tip2,tip3;
	private ImageView iv_share,iv_back,tv_tips,iv_content,tv_winzard;
	private LinearLayout ll_tip1,ll_tip2,ll_tip3;
    private RelativeLayout tv_content;
	private  MassageContentView mContext;
	private SharedPreferences mPrefs;
	private ContentUtil mUtil;
	private int mNumber;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mUtil=new ContentUtil(mContext);
		// Math.random() is in [0, 1), so multiplying by 8 and truncating gives 0 to 7, and the
		// result is 1 to 8; for example, 0.95 gives 7.6, then 7, then 8.
		mNumber = (int)(Math.random()*8)+1;
		mUtil.setContentNumber(mNumber);
		setContentView(R.layout.massage_content);
		
		autoLoad_massage_content();
	}

	// 加载布局
	public void autoLoad_massage_content() {
		// Only finds the views and wires the two buttons, so it must run after setContentView; the
		// content is filled later in onResume.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_content = (ImageView)findViewById(R.id.iv_content);
		tv_content = (RelativeLayout) findViewById(R.id.tv_content);
		tv_winzard = (ImageView)findViewById(R.id.tv_winzard);		
		tv_tips = (ImageView)findViewById(R.id.tv_tips);
		ll_tip1 = (LinearLayout)findViewById(R.id.ll_tip1);
		tip1 = (TextView)findViewById(R.id.tip1);
		ll_tip2 = (LinearLayout)findViewById(R.id.ll_tip2);
		tip2 = (TextView)findViewById(R.id.tip2);
		ll_tip3 = (LinearLayout)findViewById(R.id.ll_tip3);
		tip3 = (TextView)findViewById(R.id.tip3);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
	}

	private void initView() {
		if(MobiService.mTabCollection == null){
			startService(new Intent(mContext,MobiService.class));
		}
		
		// startService does not run the service synchronously, so this can still be null right
		// after it. In that case the fields stay as they were and onResume's fallback takes over.
		if(MobiService.mTabCollection != null){
			Cursor cs = MobiService.mTabCollection.getItem(mNumber);
			
			// Only the cursor's first row is read, and the cursor is closed before the values are
			// used.
			cs.moveToFirst();
			share_pic=StringUtil.parseNull(cs.getString(cs.getColumnIndex("share_pic")));
			content_pic=StringUtil.parseNull(cs.getString(cs.getColumnIndex("content_pic")));
			title_pic=StringUtil.parseNull(cs.getString(cs.getColumnIndex("title_pic")));
			point1=StringUtil.parseNull(cs.getString(cs.getColumnIndex("point1")));
			point2=StringUtil.parseNull(cs.getString(cs.getColumnIndex("point2")));
			point3=StringUtil.parseNull(cs.getString(cs.getColumnIndex("point3")));
			cs.close();
				
			//从中取出RES，获得资源文件夹下该图片名称的对应值
			int contentId = getResources().getIdentifier(content_pic, "drawable", getPackageName());
			iv_content.setImageResource(contentId);
			
			int width = BitmapUtil.getViewWidth(iv_content);
			int height = BitmapUtil.getViewHeight(iv_content);
			MyLog.d(TAG, "Width=" + width + "Height=" + height);
			
			int titleId = getResources().getIdentifier(title_pic, "drawable", getPackageName());
			tv_winzard.setImageResource(titleId);
			tip1.setText(point1);
			tip2.setText(point2);
			// The third tip is optional; a blank value hides its whole row.
			if(StringUtil.isBlank(point3)){
				ll_tip3.setVisibility(LinearLayout.GONE);
			}else{
				ll_tip3.setVisibility(LinearLayout.VISIBLE);
				tip3.setText(point3);
			}
			
			if(mUtil==null){
				mUtil = new ContentUtil(mContext);
			}
			// Saved so a later onResume can still restore this item when the collection is
			// unavailable.
			mUtil.setContentPic(content_pic);
			mUtil.setTitlePic(title_pic);
			mUtil.setSharePic(share_pic);
			mUtil.setPoint1(point1);
			mUtil.setPoint2(point2);
			mUtil.setPoint3(point3);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(MobiService.mTabCollection == null){
			startService(new Intent(mContext,MobiService.class));
		}
		
		initView();
		if(mUtil==null){
			mUtil = new ContentUtil(mContext);
		}
		
		//内容为空时，用本地保存的值恢复显示
		if(StringUtil.isBlank(content_pic)){
			
			//从中取出RES，获得资源文件夹下该图片名称的对应值
			content_pic = mUtil.getContentPic();
			// content_pic is a field, so once initView has filled it this fallback is skipped on
			// later resumes. It runs only while the collection has been unavailable on every pass
			// so far.
			int contentId = getResources().getIdentifier(content_pic, "drawable", getPackageName());
			iv_content.setImageResource(contentId);
			
			title_pic = mUtil.getTitlePic();
			int titleId = getResources().getIdentifier(title_pic, "drawable", getPackageName());
			tv_winzard.setImageResource(titleId);
			
			point1 = mUtil.getPoint1();
			tip1.setText(point1);
			point2 = mUtil.getPoint2();
			tip2.setText(point2);
			point3 = mUtil.getPoint3();
			if(StringUtil.isBlank(point3)){
				ll_tip3.setVisibility(LinearLayout.GONE);
			}else{
				ll_tip3.setVisibility(LinearLayout.VISIBLE);
				tip3.setText(point3);
			}
			// Restored too, so sharing still passes a picture name when the fallback ran.
			share_pic = mUtil.getSharePic();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first back-down event (repeat count 0) and consumes it; held-key
		// repeats and other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.iv_share:
			redirectToShare();
			break;

		default:
			break;
		}

	}

	private void redirectToShare() {
		Intent intent = new Intent(this, MassageShareView.class);
		// Empty if neither initView nor the saved values supplied a share picture.
		intent.putExtra("share_pic", share_pic);
		startActivity(intent);
		MyLog.d(TAG, "Go To Share Page");
	}

	private void redirectToSign() {
		Intent intent = new Intent(this, MassageSignView.class);
		startActivity(intent);
		MyLog.d(TAG, "Go to Sign Page");
	}
}
