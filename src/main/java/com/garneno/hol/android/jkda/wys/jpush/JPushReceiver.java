/*
 * Dispatches by the intent's action and passes on only the string payload that the action carries.
 * Any other action is dropped.
 */
package com.garneno.hol.android.jkda.wys.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush's broadcasts: a custom message goes to MessageExecuter, an opened notification to
 * NotificationOpenExecuter.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Calling equals on the constant keeps a null action from throwing.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // EXTRA_MESSAGE holds the custom message body.
            MessageExecuter.execute(context, extras.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // EXTRA_EXTRA holds the notification's extra fields as one string.
            NotificationOpenExecuter.execute(context, extras.getString(JPushInterface.EXTRA_EXTRA));
        }
    }
}
