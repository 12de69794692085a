/*
 * Builds a TabHost whose two tabs each host their own activity, then wires both bottom-bar layouts
 * so that a click moves the current tab and the selection marks together through setTab. Tab order
 * matters, because press is added first and is therefore index 0, while love is index 1.
 */
package com.garvefen.mobimassage.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.garvefen.mobimassage.R;

/**
 * Two tabs, "press" (MassageContentView) and "love" (MassageSignView), switched from the bottom
 * bar; the selected tab's button is shown selected.
 */
public class TabContentView extends TabActivity implements View.OnClickListener {

	private TabHost mTabHost;
	private LinearLayout ll_tab_press, ll_tab_love;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_tab);

		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("press")
				.setIndicator(getString(R.string.press))
				.setContent(new Intent(this, MassageContentView.class)));
		mTabHost.addTab(mTabHost.newTabSpec("love")
				.setIndicator(getString(R.string.love))
				.setContent(new Intent(this, MassageSignView.class)));

		ll_tab_press = (LinearLayout) findViewById(R.id.ll_tab_press);
		ll_tab_press.setOnClickListener(this);
		ll_tab_love = (LinearLayout) findViewById(R.id.ll_tab_love);
		ll_tab_love.setOnClickListener(this);
		setTab(0);
	}

	/**
	 * Keeps the current tab and the two buttons' selected states in step; an index other than 0 or
	 * 1 leaves both buttons unselected.
	 */
	private void setTab(int index) {
		mTabHost.setCurrentTab(index);
		ll_tab_press.setSelected(index == 0);
		ll_tab_love.setSelected(index == 1);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the love bar picks tab 0.
		setTab(v.getId() == R.id.ll_tab_love ? 1 : 0);
	}
}
