/*
 * Handles the daily start and stop broadcasts that MainActivity.startAlarms schedules. The ALARMID
 * extra picks the branch, and both branches act only when the stored notification switch is on and
 * ServiceFlags.foregroundActive is set; the stop branch also needs the stored button-start flag.
 * Each action starts or stops ScreenFiterService, updates ServiceFlags and FilterPreferences, and
 * sends a "ButtonStart" event to Dart through MainActivity.sendToFlutter, which is dropped when no
 * activity channel exists.
 */
package com.pribevex.doctorfilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MyAlarmReceiver extends BroadcastReceiver {
    private FilterPreferences settings;

    private void startFilter(Context context) {
        Intent filterIntent = new Intent(context, ScreenFiterService.class);
        context.startService(filterIntent);
        // Sets the static flag and the stored preference, so the stop alarm later finds the filter
        // running.
        ServiceFlags.filterActive = true;
        FilterPreferences settings = new FilterPreferences(context);
        settings.setButtonStartActive(true);
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("ButtonStart", true);
        // The preference keeps the new state even when no Flutter channel is there to receive this
        // event.
        sendEvent("ButtonStart", event);

    }

    private void stopFilter(Context context) {
        FilterPreferences settings = new FilterPreferences(context);
        boolean isButtonStartActive = settings.isButtonStartActive();
        // Stops when either the static flag or the stored preference reports the filter, so a
        // reset static flag, as in a new process, does not block the stop.
        if (ServiceFlags.filterActive || isButtonStartActive) {
            Intent stopIntent = new Intent(context, ScreenFiterService.class);
            context.stopService(stopIntent);
            ServiceFlags.filterActive = false;
            settings.setButtonStartActive(false);
            HashMap<String, Object> event = new HashMap<String, Object>();
            event.put("ButtonStart", false);
            sendEvent("ButtonStart", event);


        }
    }

    void sendEvent(String eventName, HashMap<String, Object> data) {

        MainActivity.sendToFlutter(eventName, data);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (settings == null)
            settings = new FilterPreferences(context);

        boolean isActive = settings.isNotificationSwitchOn();
        // A missing ALARMID defaults to 9843, so such an intent takes the stop path.
        int id = intent.getIntExtra("ALARMID", 9843);

        if (id == 3597) {
            if (isActive) {
                if (ServiceFlags.foregroundActive) {
                    // The notification is refreshed before the filter starts, so startFilter's
                    // flag change follows that refresh.
                    Intent serviceIntent = new Intent(context, NotificationService.class);
                    serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                    context.startService(serviceIntent);
                    startFilter(context);

                }

            }


        } else if (id == 9843) {

            boolean isButtonStartActive = settings.isButtonStartActive();
            // Stops only when the start path or another caller recorded an active button start, so
            // a stop alarm after a skipped start does nothing.
            if (isActive && isButtonStartActive) {
                if (ServiceFlags.foregroundActive) {
                    Intent serviceIntent = new Intent(context, NotificationService.class);
                    serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                    context.startService(serviceIntent);
                    stopFilter(context);

                }

            }

        }
    }
}
