/*
 * Abstract base for the app's broadcast receivers, giving each subclass a MobiService reference
 * field.
 */
package com.garvefen.mobimassage.receiver;

import android.content.BroadcastReceiver;

import com.garvefen.mobimassage.service.MobiService;

/**
 * 不同类型的 ActionReceiver 继承于此基类
 * 
 */
public abstract class ActionReceiver extends BroadcastReceiver {
	
	protected MobiService mService = null;
	
}
