package com.garvefen.mobimassage.view;

import android.app.Activity;

/**
 * 所有页面的基类
 */
public abstract class AbstractView extends Activity {
}
