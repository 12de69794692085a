/*
 * A long-lived IntentService that owns the UI-action receiver and the shared TableCollection.
 * onCreate registers the receiver for ACTION_UIACTION and opens the database into a static field,
 * closing any earlier one first. onDestroy unregisters the receiver. onHandleIntent loops forever,
 * sleeping, so its worker thread stays occupied.
 */
package com.garvefen.mobimassage.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.garvefen.mobimassage.log.MyLog;
import com.garvefen.mobimassage.receiver.ActionReceiver;
import com.garvefen.mobimassage.receiver.ActionType;
import com.garvefen.mobimassage.receiver.ReceiverFactory;
import com.garvefen.mobimassage.table.TableCollection;

/**
 * IntentService 实现Service， 后台处理所有命令和任务
 * 
 */
public class MobiService extends IntentService {

	private static final String TAG = "MobiService";

	/** ui action receiver */
	private ActionReceiver uiActionRec = null;

	/** tablecollection */
	public static TableCollection mTabCollection = null;

	public MobiService() {
		// This is the no-argument constructor that the platform uses to create services; it passes
		// null as the worker name.
		super(null);
		MyLog.d(TAG, "Constructor");
	}

	public MobiService(String name) {
		super(name);
		MyLog.d(TAG, "Constructor");
	}

	private void registerAllReceivers() {
		MyLog.d(TAG, "registerreceivers");
		// 1. register receivers
		// 1.1 UI Action Receiver
		if (uiActionRec == null) {
			// An existing receiver is reused, so repeated registration does not create a second
			// instance.
			uiActionRec = ReceiverFactory.create(ActionType.UI_ACTION);
		}
		IntentFilter uiActionIntentFilter = new IntentFilter(
				ActionType.ACTION_UIACTION);
		// From Android 13, a receiver registered at runtime must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(uiActionRec, uiActionIntentFilter,
					RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(uiActionRec, uiActionIntentFilter);
		}
	}

	private void unregisterAllReceivers() {
		if (uiActionRec != null) {
			unregisterReceiver(uiActionRec);
			// Clearing the field lets a later registerAllReceivers create a fresh receiver and
			// stops a second unregister.
			uiActionRec = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.d(TAG, "onBind()");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		MyLog.d(TAG, "onCreate()");
		super.onCreate();
		// mTabCollection is static, so a collection left by an earlier service instance is closed
		// before a new one is opened.
		if (mTabCollection != null) {
			closeDataBase();
		}
		registerAllReceivers();
		openDatabaseAndTable();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		MyLog.d(TAG, "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The received flags are replaced with START_STICKY when they are forwarded to
		// IntentService.
		return super.onStartCommand(intent, START_STICKY,
				startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		MyLog.d(TAG, "setIntentRedelivery()");
		super.setIntentRedelivery(enabled);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MyLog.d(TAG, "onHandleIntent");
		// 保持后台线程一直运行
		while (true) {
			try {
				// This loop never returns, so the first intent holds the single worker thread and
				// later intents queue behind it.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void openDatabaseAndTable() {
		mTabCollection = new TableCollection(this);
		mTabCollection.openDatabase();
	}

	private void closeDataBase() {
		mTabCollection.closeDataBase();
		mTabCollection = null;
	}

	@Override
	public void onDestroy() {
		MyLog.d(TAG, "Service - onDestory()");
		super.onDestroy();
		unregisterAllReceivers();
	}

}
