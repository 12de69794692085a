package com.garvefen.mobimassage.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.mobimassage.R;

/**
 * One tip: its title, and the content of its file from the app's assets. Started by TipsListView
 * with the extras story_title and story_filename.
 */
public class TipsDetailView extends AbstractView implements View.OnClickListener {

	private TextView tv_tips_detail_title;
	private WebView wv_tips_detail_content;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_detail_view);

		tv_tips_detail_title = (TextView) findViewById(R.id.tv_tips_detail_title);
		tv_tips_detail_title.setText(getIntent().getStringExtra("story_title"));
		wv_tips_detail_content = (WebView) findViewById(R.id.wv_tips_detail_content);
		wv_tips_detail_content.loadUrl("file:///android_asset/"
				+ getIntent().getStringExtra("story_filename"));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
