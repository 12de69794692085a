/*
 * Maps an integer code from ActionType to a new receiver instance. MobiService uses it when it
 * registers receivers.
 */
package com.garvefen.mobimassage.receiver;

import com.garvefen.mobimassage.log.MyLog;

/**
 * 不同action 的 Receiver 生产工厂
 * 
 */
public class ReceiverFactory {
    private static final String TAG = "ReceiverFactory";

    public static ActionReceiver create(int actionType) {

        ActionReceiver receiver = null;
        switch (actionType) {
        // UI action
        case ActionType.UI_ACTION:
            receiver =  new UIActionReceiver();
            break;
        // 刷新 MassageSignView
        case ActionType.REFRESH_MASSAGESIGHVIEW:
            receiver =  new MassageSignViewReceiver();
            break;

        // An unknown code is logged and null is returned, so the caller gets no receiver.
        default:
            MyLog.e(TAG, TAG + " - create(): unsolved action type!");
            break;
        }
        return receiver;
    }

}
