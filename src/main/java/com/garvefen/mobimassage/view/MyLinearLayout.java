/*
 * Adds nothing to LinearLayout; the two-argument constructor lets layout XML inflate it with its
 * attributes.
 */
package com.garvefen.mobimassage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页右侧的滑出面板
 */
public class MyLinearLayout extends LinearLayout {
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
