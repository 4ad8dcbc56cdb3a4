/*
 * Hosts the Flutter UI and answers its method channel: three methods switch the screen filter
 * service, the notification service and a pair of daily alarms on or off. Starting either service
 * goes through requestOverlayPermission, which either starts it at once or opens the overlay
 * settings screen and finishes the start in onActivityResult with the same request code. The
 * static ServiceFlags fields are the state shared here, with syncNotificationService and with
 * MyAlarmReceiver. startAlarms schedules two daily broadcasts to MyAlarmReceiver whose ALARMID
 * extras pick start or stop, and cancelAlarms removes them.
 */
package com.pribevex.doctorfilter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import app.filter.FilterViewFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends FlutterActivity {
    /**
     * Static so that sendToFlutter can reach Dart from a broadcast receiver; it is null before
     * configureFlutterEngine and after onDestroy.
     */
    public static MethodChannel channel;
    private AlarmManager alarmManager;
    /**
     * Kept in fields so that cancelAlarms can cancel the exact PendingIntents that startAlarms
     * scheduled in this activity instance.
     */
    private PendingIntent firstAlarmIntent;
    private PendingIntent secondAlarmIntent;
    private FilterPreferences settings;

    // Turns an "HH:mm" string into the next time at that hour and minute, today or tomorrow.
    private long parseTime(String timeString) {
        // Input without ':' or with non-numeric parts throws. For example, "07:30" gives today at
        // 07:30:00, or tomorrow once that has passed.
        String[] parts = timeString.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        // Calendar instances are lenient by default, so an out-of-range hour such as 25 rolls over
        // into the next day rather than throwing.
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        // Milliseconds keep the current value. A time already past today is moved to tomorrow, so
        // the daily alarm does not fire at once.
        time.set(Calendar.SECOND, 0);
        if (time.getTimeInMillis() <= System.currentTimeMillis())
            time.add(Calendar.DATE, 1);

        return time.getTimeInMillis();
    }


    /**
     * With no channel the event is dropped silently, and Dart's reply is ignored because no result
     * callback is passed.
     */
    static void sendToFlutter(String event, HashMap<String, Object> data) {
        if (channel != null) {
            channel.invokeMethod(event, data);
        }
    }


    // Starts the service for the given request code, asking for the overlay permission first if it is missing.
    public void requestOverlayPermission(int requestCode) {
        // Request code 3548 starts ScreenFiterService and 101 starts NotificationService with the
        // hide action; any other code does nothing.
        if (requestCode == 3548) {
            // Below API 23 the overlay permission has no runtime check, so the service is started
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // The settings screen returns to onActivityResult with this same request code,
                    // which starts the service there.
                    startActivityForResult(intent, requestCode);
                } else {
                    Intent serviceIntent = new Intent(this, ScreenFiterService.class);
                    this.startService(serviceIntent);
                    ServiceFlags.filterActive = true;
                    // Runs after filterActive is set, so the notification refresh sees the new
                    // filter state.
                    syncNotificationService();
                }
            } else {
                Intent serviceIntent = new Intent(this, ScreenFiterService.class);
                this.startService(serviceIntent);
                ServiceFlags.filterActive = true;
                syncNotificationService();
            }
        } else if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, requestCode);
                } else {
                    Intent serviceIntent = new Intent(this, NotificationService.class);
                    serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                    this.startService(serviceIntent);

                }
            } else {
                Intent serviceIntent = new Intent(this, NotificationService.class);
                serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                this.startService(serviceIntent);

            }
        }

    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // Dart code asks for this view by the same view type string.
        flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory("com.pribevex.doctorfilter/filterView",
                new FilterViewFactory(flutterEngine.getDartExecutor().getBinaryMessenger()));
        // An existing static channel is reused, but the handler below is set again, so calls
        // always reach the latest activity instance.
        if (channel == null)
            channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.pribevex.doctorfilter");

        channel.setMethodCallHandler((call, result) -> {
            System.out.println(" *****ANDRO\u0130D******* call.method" + call.method);
            // Method names are the channel name joined straight to the operation name, with no
            // separator.
            if ("com.pribevex.doctorfiltersetScreenFilterService".equals(call.method)) {
                try {
                    // call.argument returns a boxed value; a missing or non-boolean argument
                    // throws on unboxing or casting, and the catch reports it as a channel error.
                    boolean isActive = call.argument("isActive");
                    if (isActive)
                        startScreenFilter();
                    else
                        stopScreenFilter();
                    // Replies with the requested state at once, even when the service start waits
                    // on the permission screen.
                    result.success(isActive);

                } catch (Exception e) {
                    result.error(" Error setScreenFilterService", e.getMessage(), null);
                }

            } else if ("com.pribevex.doctorfiltersetNotificationService".equals(call.method)) {

                try {
                    boolean isActive = call.argument("isActive");
                    if (isActive)
                        startNotificationFilter();
                    else
                        stopNotificationFilter();

                    result.success(isActive);

                } catch (Exception e) {
                    result.error("Error setNotificationService", e.getMessage(), null);
                }


            } else if ("com.pribevex.doctorfiltersetAlarmService".equals(call.method)) {

                try {
                    // The alarm method reads the key "statusAlarm" instead of "isActive".
                    boolean isActive = call.argument("statusAlarm");
                    if (isActive)
                        startAlarms();
                    else
                        cancelAlarms();

                    result.success(isActive);

                } catch (Exception e) {
                    result.error("Android: Error setAlarmService ", e.getMessage(), null);
                }

            }

            else {
                // Any other method name is reported back to Dart as not implemented.
                result.notImplemented();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3548) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Permission is checked again with canDrawOverlays; either that or RESULT_OK is
                // enough to start the service.
                if (Settings.canDrawOverlays(this) || resultCode == RESULT_OK) {
                    Intent serviceIntent = new Intent(this, ScreenFiterService.class);
                    this.startService(serviceIntent);
                    ServiceFlags.filterActive = true;

                } else {
                    ServiceFlags.filterActive = false;

                }
            } else {
                if (resultCode == RESULT_OK) {
                    Intent serviceIntent = new Intent(this, ScreenFiterService.class);
                    this.startService(serviceIntent);
                    ServiceFlags.filterActive = true;

                } else {
                    ServiceFlags.filterActive = false;

                }
            }
            // Runs whether or not the filter started, so the notification always reflects the
            // final filterActive value.
            syncNotificationService();
        } else if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this) || resultCode == RESULT_OK) {
                    Intent serviceIntent = new Intent(this, NotificationService.class);
                    serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                    this.startService(serviceIntent);

                } else {
                    // A refusal clears foregroundActive, while a success leaves it as it was.
                    ServiceFlags.foregroundActive = false;
                }
            } else {
                if (resultCode == RESULT_OK) {
                    Intent serviceIntent = new Intent(this, NotificationService.class);
                    serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                    this.startService(serviceIntent);

                } else {
                    ServiceFlags.foregroundActive = false;

                }
            }
        }

        // Called for every request code so the base FlutterActivity still receives results it
        // handles itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Makes sendToFlutter a no-op until configureFlutterEngine creates a new channel.
        channel = null;
        super.onDestroy();
    }

    public void startAlarms() {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent startIntent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        // MyAlarmReceiver reads ALARMID: 3597 takes its start path and 9843 its stop path.
        startIntent.putExtra("ALARMID", 3597);

        Intent stopIntent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        stopIntent.putExtra("ALARMID", 9843);

        // The two request codes keep the PendingIntents distinct, since PendingIntent matching
        // ignores extras; FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        firstAlarmIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                3597,
                startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        secondAlarmIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                9843,
                stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        if (settings == null)
            settings = new FilterPreferences(getApplicationContext());
        String startTimeString = settings.getString(FilterPreferences.startTimeKey);
        String endTimeString = settings.getString(FilterPreferences.stopTimeKey);

        // When either time is missing nothing is scheduled, although the PendingIntents above have
        // already been created and stored.
        if (startTimeString != null && endTimeString != null) {
            long startTime = parseTime(startTimeString);
            long endTime = parseTime(endTimeString);

            // The first broadcast comes at the next occurrence of the start time and then about
            // once a day; for example "22:00" read at 23:00 first fires tomorrow at 22:00, and
            // inexact repeating lets the system shift the delivery.
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    startTime,
                    AlarmManager.INTERVAL_DAY,
                    firstAlarmIntent
            );
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    endTime,
                    AlarmManager.INTERVAL_DAY,
                    secondAlarmIntent

            );
            // Shows the stored strings, for example "22:00 / 07:00".
            Toast.makeText(getApplicationContext(), startTimeString + " / " + endTimeString, Toast.LENGTH_LONG).show();
        }
    }


    public void cancelAlarms() {
        // The fields are set only if startAlarms ran in this instance; otherwise the branch below
        // rebuilds matching intents.
        if (alarmManager != null) {
            if (firstAlarmIntent != null)
                alarmManager.cancel(firstAlarmIntent);
            if (secondAlarmIntent != null)
                alarmManager.cancel(secondAlarmIntent);
        } else {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Same component, extras and request codes as in startAlarms, so the lookup matches
            // alarms scheduled by an earlier activity instance.
            Intent startIntent = new Intent(this.getApplicationContext(), MyAlarmReceiver.class);
            startIntent.putExtra("ALARMID", 3597);

            Intent stopIntent = new Intent(this.getApplicationContext(), MyAlarmReceiver.class);
            stopIntent.putExtra("ALARMID", 9843);

            // Only look up already scheduled alarms, without creating new intents.
            PendingIntent startPendingIntent = PendingIntent.getBroadcast(
                    this.getApplicationContext(),
                    3597,
                    startIntent,
                    PendingIntent.FLAG_NO_CREATE
            );

            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                    this.getApplicationContext(),
                    9843,
                    stopIntent,
                    PendingIntent.FLAG_NO_CREATE
            );
            // getBroadcast with FLAG_NO_CREATE returns null when no such alarm exists, and then
            // nothing is cancelled.
            if (startPendingIntent != null)
                alarmManager.cancel(startPendingIntent);

            if (stopPendingIntent != null)
                alarmManager.cancel(stopPendingIntent);
        }


    }


    /**
     * Goes through the permission check, which starts NotificationService at once or after the
     * settings screen.
     */
    public void startNotificationFilter() {
        requestOverlayPermission(101);
    }


    public void stopNotificationFilter() {
        stopService(new Intent(this, NotificationService.class));
        // Cleared at once, without waiting for the service to stop.
        ServiceFlags.foregroundActive = false;
    }


    public void startScreenFilter() {
        requestOverlayPermission(3548);
    }


    public void stopScreenFilter() {
        stopService(new Intent(this, ScreenFiterService.class));
        ServiceFlags.filterActive = false;
        // Lets an expanded notification redraw now that the filter is off.
        syncNotificationService();
    }

    /**
     * Sends ACTION_EXPANDET_HIDE only while the notification service is flagged active and
     * expanded; startService on a running service delivers the new intent to it.
     */
    void syncNotificationService() {
        if (ServiceFlags.foregroundActive) {
            if (ServiceFlags.expanded) {
                Intent serviceIntent = new Intent(this, NotificationService.class);
                serviceIntent.setAction("ACTION_EXPANDET_HIDE");
                startService(serviceIntent);
            }
        }
    }

}
