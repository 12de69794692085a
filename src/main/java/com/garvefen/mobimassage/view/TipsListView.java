/*
 * An Android screen that lists massage tips of one of three types, picked by three tab labels, and
 * opens a detail screen for a tapped tip. A click on a tab calls refreshList, which highlights
 * that tab, reloads the shared list mMassageStory from a cursor on MobiService's static
 * collection, then tells StoryAdapter to redraw. The adapter and the item click handler both read
 * that same list by position. If the service's collection is still null, the service is started
 * but the list is left as it was, which on first open means empty.
 */
package com.garvefen.mobimassage.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobimassage.R;
import com.garvefen.mobimassage.bean.MassageTipsItem;
import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.service.MobiService;

import java.util.ArrayList;

public class TipsListView extends AbstractView implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "TipsListView";
	private TipsListView mContext = null;
	private ArrayList<MassageTipsItem> mMassageStory = new ArrayList<MassageTipsItem>();
	private ListView mTipsListView;

	private TextView tv_fallinlove, tv_alongwith, tv_inlove;
	private StoryAdapter mStoryAdapter;
	private ImageView iv_back;

	private int current_type = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_list_view);
		mContext = this;

		mTipsListView = (ListView) findViewById(R.id.lv_tips_list);
		mTipsListView.setOnItemClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_fallinlove = (TextView) findViewById(R.id.tv_fallinlove);
		tv_fallinlove.setOnClickListener(this);
		tv_alongwith = (TextView) findViewById(R.id.tv_alongwith);
		tv_alongwith.setOnClickListener(this);
		tv_inlove = (TextView) findViewById(R.id.tv_inlove);
		tv_inlove.setOnClickListener(this);

		// The adapter reads the outer mMassageStory directly, so a refresh only needs to refill
		// that list and call notifyDataSetChanged.
		mStoryAdapter = new StoryAdapter(this);
		mTipsListView.setAdapter(mStoryAdapter);

		// The screen opens on type 1, the first tab.
		refreshList(1);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_fallinlove:
			refreshList(1);
			break;
		case R.id.tv_alongwith:
			refreshList(2);
			break;
		case R.id.tv_inlove:
			refreshList(3);
			break;
		}
	}

	// 刷新列表
	private void refreshList(int type) {
		// The list must be refilled before notifyDataSetChanged, or the adapter would redraw the
		// old rows.
		refreshSelected(type);
		current_type = type;
		initStory(type);
		mStoryAdapter.notifyDataSetChanged();
	}

	//刷新选中标签
	private void refreshSelected(int type) {
		tv_fallinlove.setSelected(false);
		tv_alongwith.setSelected(false);
		tv_inlove.setSelected(false);

		switch (type) {
		case 1:
			tv_fallinlove.setSelected(true);
			break;
		case 2:
			tv_alongwith.setSelected(true);
			break;
		case 3:
			tv_inlove.setSelected(true);
			break;
		// Any type outside 1 to 3 highlights the first tab, though initStory still queries the
		// given type.
		default:
			tv_fallinlove.setSelected(true);
			break;
		}
	}

	// 获取要显示的故事列表
	private void initStory(int type) {
		// startService does not make the collection ready at once, so the check below can still
		// find it null and skip the reload.
		if (MobiService.mTabCollection == null) {
			startService(new Intent(mContext, MobiService.class));
		}

		if (MobiService.mTabCollection != null) {
			Cursor cs = MobiService.mTabCollection.getStoryByType(type);
			// Clearing first makes a tab switch replace the rows instead of appending to them.
			mMassageStory.clear();
			while (cs.moveToNext()) {
				// Columns are looked up by name, so the query must return _id, type_id, title and
				// filename.
				MassageTipsItem story = new MassageTipsItem(
						cs.getInt(cs
								.getColumnIndex("_id")),
						cs.getInt(cs
								.getColumnIndex("type_id")),
						cs.getString(cs
								.getColumnIndex("title")),
						cs.getString(cs
								.getColumnIndex("filename")));
				mMassageStory.add(story);
			}
			// The cursor is closed once its rows are copied into the list, which does not depend
			// on it afterwards.
			cs.close();
		}
	}

	// 数据适配器
	private class StoryAdapter extends BaseAdapter {
		private LayoutInflater mListInflater;

		// 初始化适配器
		public StoryAdapter(Context context) {
			mListInflater = LayoutInflater.from(context);
		}

		// 获取列表项数
		@Override
		public int getCount() {
			return mMassageStory.size();
		}

		// 获取当前选中项对象
		@Override
		public Object getItem(int position) {
			return mMassageStory.get(position);
		}

		// 获取选中项的id
		@Override
		public long getItemId(int position) {
			// The row id is just the position, so onItemClick receives matching id and position
			// values.
			return position;
		}

		// 获取列表项视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoryItemHolder itemHolder;
			// A recycled row reuses the holder in its tag, so inflating and findViewById only
			// happen for new rows.
			if (convertView == null) {
				convertView = mListInflater.inflate(R.layout.tips_list_item,
						null);
				itemHolder = new StoryItemHolder();
				itemHolder.story_title = (TextView) convertView
						.findViewById(R.id.tv_tips_item_name);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (StoryItemHolder) convertView.getTag();
			}

			MassageTipsItem item = mMassageStory.get(position);
			itemHolder.story_title.setText(item.getTitle());

			return convertView;
		}

		public class StoryItemHolder {
			public TextView story_title;

		}
	}

	// 列表项点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MyLog.d(TAG, "id=" + id + "position=" + position);

		Intent intent = new Intent(this, TipsDetailView.class);
		// The position indexes the same list the adapter drew, and the detail screen reads these
		// two extras by key.
		intent.putExtra("story_title", mMassageStory.get(position).getTitle());
		intent.putExtra("story_filename", mMassageStory.get(position)
				.getFileName());

		startActivity(intent);
	}
}
