/*
 * Turns a broadcast carrying an "event" string extra into a prank screen. "call" opens
 * CallPrankActivity and "guard" opens GuardPrankActivity. A missing, empty or unknown value starts
 * nothing.
 */
package com.lanvilio.HalloweenPranks.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvilio.HalloweenPranks.activity.CallPrankActivity;
import com.lanvilio.HalloweenPranks.activity.GuardPrankActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");

        if (TextUtils.isEmpty(event)) {
            return;
        }

        Intent eventIntent;

        if (event.equals("call")) {
            eventIntent = new Intent(context, CallPrankActivity.class);
        } else {
            if (event.equals("guard")) {
                eventIntent = new Intent(context, GuardPrankActivity.class);
            } else {
                return;
            }
        }

        // A receiver's Context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(eventIntent);
    }
}
