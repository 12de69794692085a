/*
 * Shows massage-posture slides for one of four types. initViewData reads the rows for the chosen
 * type from the cursor on MobiService.mTabCollection and turns each row into a MassageTips plus a
 * centre-cropped ImageView, and the image list feeds a ViewPager through MyPagerAdapter. Each page
 * change goes through MyPageChangeListener to setContent, which fills the title image, the two or
 * three tip lines and the share picture for that row, then updates the arrow buttons. Picking a
 * type in the drop-down panel calls setTypes, which marks the type and reloads everything; the
 * share button sends the current share_pic to MassageShareView.
 */
package com.garvefen.mobimassage.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.bean.MassageTips;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.service.MobiService;
import com.garvefen.mobimassage.utils.BitmapUtil;
import com.garvefen.mobimassage.utils.ContentUtil;
import com.garvefen.mobimassage.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PostureContentView extends AbstractView implements View.OnClickListener{
	
	private static final String TAG = "PostureContentView";
	
	private PostureContentView mContext = null;
	
	private ImageView iv_back;
	private TextView tv_type_title;
	private ImageView tv_winzard;
	private ImageView tv_tips;
	private LinearLayout ll_tip1;
	private TextView tip1;
	private LinearLayout ll_tip2;
	private TextView tip2;
	private LinearLayout ll_tip3;
	private TextView tip3;
	private ImageView iv_share;
	private ViewPager vp_content;

	private ImageView iv_arraw;
	private RelativeLayout rl_types;
	private ImageView iv_types_img1;
	private ImageView iv_types_img2;
	private ImageView iv_types_img3;
	private ImageView iv_types_img4;
	private TextView tv_types1;
	private TextView tv_types2;
	private TextView tv_types3;
	private TextView tv_types4;
	private RelativeLayout rl_types1;
	private RelativeLayout rl_types2;
	private RelativeLayout rl_types3;
	private RelativeLayout rl_types4;
	private RelativeLayout rl_types_mask;
	private ImageView iv_left;
	private ImageView iv_right;

	private ContentUtil mUtil;
	
	/**
	 * Overwritten for every row in initViewData, so after the loop it holds the last row's content
	 * picture name.
	 */
	private String content_pic ;
	/**
	 * Index i of mContentImages and index i of mMassageTips describe the same row, because
	 * initViewData adds to both in one loop pass; the adapter's page count and setContent's lookup
	 * depend on that pairing.
	 */
	private List<ImageView> mContentImages = new ArrayList<ImageView>();
	private List<MassageTips> mMassageTips = new ArrayList<MassageTips>();
	private String point1;
	private String point2;
	private String point3;
	private String title_pic;
	private String share_pic;

	private int currentType = 1;
	private int currentNum = 1;
	/**
	 * Set by setContent to the page whose tips are on screen.
	 */
	private int currentItem = 0;
	
	
	/**
	 * initViews must run first because every later step uses the views it looks up. Type 1 is
	 * loaded by initViewData and then again by setTypes, which also sets the title and the
	 * selection marker; refreshView starts with the type panel closed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(R.layout.posture_content_view);
		
		initViews();
		currentType = 1;
		initViewData(currentType);
		setTypes(currentType);
		refreshView();
	}

	/**
	 * Registers this activity as click listener on back, share, the arrow, the mask, the four type
	 * rows and the left and right arrows; these ids are exactly the cases onClick handles.
	 */
	private void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_type_title = (TextView) findViewById(R.id.tv_type_title);
		tv_winzard = (ImageView) findViewById(R.id.tv_winzard);
		tv_tips = (ImageView) findViewById(R.id.tv_tips);
		ll_tip1 = (LinearLayout) findViewById(R.id.ll_tip1);
		tip1 = (TextView) findViewById(R.id.tip1);
		ll_tip2 = (LinearLayout) findViewById(R.id.ll_tip2);
		tip2 = (TextView) findViewById(R.id.tip2);
		ll_tip3 = (LinearLayout) findViewById(R.id.ll_tip3);
		tip3 = (TextView) findViewById(R.id.tip3);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		rl_types_mask = (RelativeLayout) findViewById(R.id.rl_types_mask);
		rl_types_mask.setOnClickListener(this);
		iv_arraw = (ImageView) findViewById(R.id.iv_arraw);
		iv_arraw.setOnClickListener(this);
		rl_types = (RelativeLayout) findViewById(R.id.rl_types);
		iv_types_img1 = (ImageView) findViewById(R.id.iv_types_img1);
		iv_types_img2 = (ImageView) findViewById(R.id.iv_types_img2);
		iv_types_img3 = (ImageView) findViewById(R.id.iv_types_img3);
		iv_types_img4 = (ImageView) findViewById(R.id.iv_types_img4);
		tv_types1 = (TextView) findViewById(R.id.tv_types1);
		tv_types2 = (TextView) findViewById(R.id.tv_types2);
		tv_types3 = (TextView) findViewById(R.id.tv_types3);
		tv_types4 = (TextView) findViewById(R.id.tv_types4);
		rl_types1 = (RelativeLayout) findViewById(R.id.rl_types1);
		rl_types1.setOnClickListener(this);
		rl_types2 = (RelativeLayout) findViewById(R.id.rl_types2);
		rl_types2.setOnClickListener(this);
		rl_types3 = (RelativeLayout) findViewById(R.id.rl_types3);
		rl_types3.setOnClickListener(this);
		rl_types4 = (RelativeLayout) findViewById(R.id.rl_types4);
		rl_types4.setOnClickListener(this);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);
	}
	
	/**
	 * Sizes the pager to the full screen width and scales its height by the image aspect ratio.
	 * For example, a 640x960 image on a 1080-wide screen gives 960*1080/640 = 1620. Multiplying
	 * before dividing keeps the integer ratio from truncating. With no image, imageWidth is zero
	 * and the height is left as it is.
	 */
	private void initViewPagerHeight(int imageWidth,int imageHeight){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int DeviceWidth = wm.getDefaultDisplay().getWidth();
		int DeviceHeight = wm.getDefaultDisplay().getHeight();
		MyLog.d(TAG, "DeviceWidth=" + DeviceWidth + "DeviceHeight=" + DeviceHeight);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) vp_content.getLayoutParams();
		if (imageWidth > 0) {
			param.height = imageHeight*DeviceWidth/imageWidth;
		}
		param.width = DeviceWidth;
		MyLog.d(TAG, "Width=" + imageWidth + "Height=" + imageHeight);
		vp_content.setLayoutParams(param);
	}

	
	/**
	 * Rebuilds both lists for the given type and installs a fresh adapter, so the pager restarts
	 * at page 0. If the table is not available the lists are not cleared, the new adapter shows
	 * whatever they held before, and the pager height stays as it was because both sizes remain
	 * zero.
	 */
	private void initViewData(int type) {
		if (MobiService.mTabCollection == null) {
			// startService returns before the service runs its own setup, which happens later on
			// this main thread, so the null check just below still sees null during this call.
			startService(new Intent(mContext, MobiService.class));
		}
		if (mUtil == null) {
			mUtil = new ContentUtil(mContext);
		}
		int imageHeight = 0;
		int imageWidth  = 0;
		if (MobiService.mTabCollection != null) {
			Cursor cs = MobiService.mTabCollection.getItemByType(type);
			// Both lists are cleared together so their indexes stay paired.
			mMassageTips.clear();
			mContentImages.clear();
			while (cs.moveToNext()) {
				MassageTips mMassageTip = new MassageTips(
						cs.getInt(cs.getColumnIndex("_id")), 
						cs.getInt(cs.getColumnIndex("type_id")), 
						cs.getInt(cs.getColumnIndex("num")), 
						StringUtil.parseNull(cs.getString(cs.getColumnIndex("title_pic"))), 
						StringUtil.parseNull(cs.getString(cs.getColumnIndex("content_pic"))), 
						StringUtil.parseNull(cs.getString(cs.getColumnIndex("share_pic"))), 
						StringUtil.parseNull(cs.getString(cs.getColumnIndex("point1"))), 
						StringUtil.parseNull(cs.getString(cs.getColumnIndex("point2"))), 
						StringUtil.parseNull(cs.getString(cs.getColumnIndex("point3"))
					));
				mMassageTips.add(mMassageTip);
				
				// The picture name is a drawable resource name, resolved to an id and set on a new
				// image for this row's page.
				content_pic = StringUtil.parseNull(cs.getString(cs.getColumnIndex("content_pic")));		
				int contentId = BitmapUtil.getResourcesId(mContext, content_pic);
				ImageView iv = new ImageView(this);
				iv.setImageResource(contentId);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int h =BitmapUtil.getViewHeight(iv);
				int w =BitmapUtil.getViewWidth(iv);
				// Width and height maxima are kept separately across all images, e.g. 600x900 and
				// 640x800 give 640x900, which then sizes the pager through initViewPagerHeight.
				if (imageHeight < h) {
					imageHeight = h;
				}
				if (imageWidth < w) {
					imageWidth = w;
				}
				mContentImages.add(iv);
			}
			cs.close();
		}
		initViewPagerHeight(imageWidth,imageHeight);
		vp_content.setAdapter(new MyPagerAdapter());
		vp_content.setOnPageChangeListener(new MyPageChangeListener());
		vp_content.setCurrentItem(0);//设置当前页面
		// setContent reads index 0, which would throw on an empty list, so it is only called when
		// at least one row was loaded.
		if (!mMassageTips.isEmpty()) {
			setContent(0);
		}
	}
	
	/**
	 * position must be a valid index into mMassageTips; pager positions satisfy this because the
	 * adapter reports mContentImages.size(), the same length.
	 */
	private void setContent(int position) {
		currentItem = position;
		MassageTips mTips = mMassageTips.get(position);
		share_pic = mTips.getSharePic();
		MyLog.d(TAG, "type="+currentType + "position="+position + "MassageID="+mTips.getId());
		int title_resid = BitmapUtil.getResourcesId(mContext, mTips.getTitlePic());
		tv_winzard.setImageResource(title_resid);
		tip1.setText(mTips.getPoint1());
		tip2.setText(mTips.getPoint2());
		// The first two tips are always shown; the third row is hidden when its text is blank so
		// no empty line appears.
		if (StringUtil.isBlank(mTips.getPoint3())) {
			ll_tip3.setVisibility(View.GONE);
		} else {
			ll_tip3.setVisibility(View.VISIBLE);
			tip3.setText(mTips.getPoint3());
		}
		if (mUtil == null) {
			mUtil = new ContentUtil(mContext);
		}
		mUtil.setSharePic(share_pic);
		// Direction 0 leaves the page where it is and only refreshes arrow visibility for it.
		LeftAndRight(0);
	}

	/**
	 * Serves the prebuilt ImageViews: the page object is the view itself, so isViewFromObject
	 * compares by identity and destroyItem only detaches it; the view stays in mContentImages and
	 * is added again when its page returns. saveState returns null, so no pager state is saved.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		@Override
		public int	getCount(){
			return mContentImages.size();
		}
		@Override
		public boolean	isViewFromObject(View view, Object object){
			return view == object;
		}//判断是否由对象生成界面
		@Override
		public Object	instantiateItem(View container, int position){
			((ViewPager) container).addView(mContentImages.get(position));
			return mContentImages.get(position);
		}//初始化position位置的界面
		@Override
		public void	destroyItem(View container, int position, Object object){
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Fires for both swipes and setCurrentItem calls, keeping the text and share picture in
		 * step with the visible image.
		 */
		@Override
		public void onPageSelected(int position) {
			setContent(position);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	}
	
	/**
	 * Hides all four markers and shows only the one for type; a value outside 1 to 4 leaves every
	 * marker hidden and the title empty but still loads data for it. Data is reloaded before the
	 * title text is set.
	 */
	private void setTypes(int type) {
		currentType = type;
		iv_types_img1.setVisibility(View.GONE);
		iv_types_img2.setVisibility(View.GONE);
		iv_types_img3.setVisibility(View.GONE);
		iv_types_img4.setVisibility(View.GONE);
		CharSequence title = "";
		switch (type) {
		case 1:
			iv_types_img1.setVisibility(View.VISIBLE);
			title = tv_types1.getText();
			break;
		case 2:
			iv_types_img2.setVisibility(View.VISIBLE);
			title = tv_types2.getText();
			break;
		case 3:
			iv_types_img3.setVisibility(View.VISIBLE);
			title = tv_types3.getText();
			break;
		case 4:
			iv_types_img4.setVisibility(View.VISIBLE);
			title = tv_types4.getText();
			break;
		default:
			break;
		}
		initViewData(type);
		tv_type_title.setText(title);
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
		// The type panel and its mask always open and close together.
		case R.id.iv_arraw:
			if (rl_types.getVisibility() == View.VISIBLE) {
				rl_types.setVisibility(View.GONE);
				rl_types_mask.setVisibility(View.GONE);
			} else {
				rl_types.setVisibility(View.VISIBLE);
				rl_types_mask.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_right:
			LeftAndRight(1);
			break;
		case R.id.iv_left:
			LeftAndRight(-1);
			break;
		// Tapping the mask closes the panel without changing the type; the type rows reload data
		// first and then close it.
		case R.id.rl_types_mask:
			refreshView();
			break;
		case R.id.rl_types1:
			setTypes(1);
			refreshView();
			break;
		case R.id.rl_types2:
			setTypes(2);
			refreshView();
			break;
		case R.id.rl_types3:
			setTypes(3);
			refreshView();
			break;
		case R.id.rl_types4:
			setTypes(4);
			refreshView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Moves the pager by direction (-1, 0 or 1), then shows the left arrow only past the first
	 * page and the right arrow only before the last. Example with 4 pages on page 2 and direction
	 * 1: current is 3, left is shown, and 3 >= 3 hides right. With no pages both arrows are
	 * hidden. When the page changes, onPageSelected runs setContent, which calls back here with
	 * direction 0 and moves nothing.
	 */
	private void LeftAndRight(int direction) {
		int items = mMassageTips.size();
		int current = vp_content.getCurrentItem();
		current = current + direction;
		vp_content.setCurrentItem(current);
		MyLog.d(TAG, "direction = " + direction + "items = " + items + "current = " + current);
		if (current < 1) {
			iv_left.setVisibility(View.GONE);
		} else {
			iv_left.setVisibility(View.VISIBLE);
		}
		if (current >= items - 1) {
			iv_right.setVisibility(View.GONE);
		} else {
			iv_right.setVisibility(View.VISIBLE);
		}
	}

	private void refreshView() {
		rl_types.setVisibility(View.GONE);
		rl_types_mask.setVisibility(View.GONE);
	}
	
	/**
	 * Sends the share picture of the page last shown by setContent; it is null if no page has been
	 * shown.
	 */
	private void redirectToShare(){
		Intent intent_share = new Intent(this, MassageShareView.class);
		intent_share.putExtra("share_pic", share_pic);
		startActivity(intent_share);
		MyLog.d(TAG, "Go To Share Page");
	}
}
