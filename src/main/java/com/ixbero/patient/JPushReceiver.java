package com.ixbero.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.ixbero.patient.base.utils.UtilsBroadCast;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;

/**
 * The app's receiver of the push SDK's broadcasts: an arriving message or notification shows the
 * message badge; opening a notification opens the message centre with the notification's extras.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
				|| JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			UtilsBroadCast.sendMessageShow(context);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent messageIntent = new Intent(context, MessageCenterActivity.class);
			messageIntent.putExtras(intent);
			messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(messageIntent);
		}
	}
}
