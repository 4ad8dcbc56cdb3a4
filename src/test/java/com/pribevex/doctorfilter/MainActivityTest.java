/*
 * Tests MainActivity under Robolectric. Each test clears the static ServiceFlags and sets up a
 * fresh activity. It then sends calls to the activity's channel handler as the Flutter side would
 * and checks three things: the reply, the service intents that the shadow application records, and
 * the permission screens, alarms and toasts that Robolectric shadows record. Preferences that the
 * Flutter side would own are written through FlutterSide.store before a call reads them.
 */
package com.pribevex.doctorfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;

import app.filter.FilterView;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubs.FlutterSide;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Records started and stopped service intents in a queue. getNextStartedService and
     * getNextStoppedService take them in order and return null when none are left.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void startActivity() {
        // The ServiceFlags fields are static and live on from test to test, so they are cleared
        // before the activity is driven from create through resume.
        ServiceFlags.filterActive = ServiceFlags.foregroundActive = ServiceFlags.expanded = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void destroyActivity() {
        controller.destroy();
    }

    private BinaryMessenger.Reply send(String method, String key, Object value) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(key, value);
        // The method name sent is the channel name followed directly by the method. The in-memory
        // messenger throws if the activity registered no handler under that channel name.
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.pribevex.doctorfilter", "com.pribevex.doctorfilter" + method, arguments);
    }

    private static void assertService(Class<?> service, String action, Intent intent) {
        // The service is named by the intent's component. A null action means a plain start or
        // stop.
        assertEquals(service.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method is answered with notImplemented, not with an error or a result.
        assertTrue(send("unknown", "isActive", true).notImplemented);
    }

    @Test
    public void screenFilterWithPermissionStartsAndStops() {
        ShadowSettings.setCanDrawOverlays(true);
        // With the overlay permission granted, the service starts at once and the reply echoes the
        // requested isActive value.
        assertEquals(true, send("setScreenFilterService", "isActive", true).result);
        assertService(ScreenFiterService.class, null, app.getNextStartedService());
        assertTrue(ServiceFlags.filterActive);

        // Turning it off replies false, stops the same service and clears filterActive.
        assertEquals(false, send("setScreenFilterService", "isActive", false).result);
        assertService(ScreenFiterService.class, null, app.getNextStoppedService());
        assertEquals(false, ServiceFlags.filterActive);
    }

    @Test
    public void screenFilterWithoutPermissionAsksAndStartsOnlyWhenGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        // Without the permission the reply is still true. No service starts; instead the system
        // overlay settings screen is opened for a result with request code 3548.
        assertEquals(true, send("setScreenFilterService", "isActive", true).result);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(3548, asked.requestCode);
        assertNull(app.getNextStartedService());

        // The result for 3548 is judged by the overlay permission at that moment, not by the
        // result code. Cancelled with no permission, nothing starts.
        activity.onActivityResult(3548, Activity.RESULT_CANCELED, null);
        assertNull(app.getNextStartedService());
        assertEquals(false, ServiceFlags.filterActive);

        ShadowSettings.setCanDrawOverlays(true);
        // The result is still RESULT_CANCELED, but the permission is now granted, so the filter
        // starts: the result code is ignored.
        activity.onActivityResult(3548, Activity.RESULT_CANCELED, null);
        assertService(ScreenFiterService.class, null, app.getNextStartedService());
        assertTrue(ServiceFlags.filterActive);
    }

    @Test
    public void notificationPanelStartsCollapsedAfterPermissionAndStops() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(true, send("setNotificationService", "isActive", true).result);
        // The notification panel asks for the same permission with its own request code, 101.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        // Once permitted, the panel service is started with ACTION_EXPANDET_HIDE, the collapsed
        // panel.
        assertService(NotificationService.class, "ACTION_EXPANDET_HIDE", app.getNextStartedService());

        // A started service does not run its code here, so the flag it would set is set by hand.
        // Stopping must clear it.
        ServiceFlags.foregroundActive = true;
        assertEquals(false, send("setNotificationService", "isActive", false).result);
        assertService(NotificationService.class, null, app.getNextStoppedService());
        assertEquals(false, ServiceFlags.foregroundActive);
    }

    @Test
    public void missingOrWrongIsActiveGivesError() {
        // A missing isActive and a non-Boolean one both give an error and start nothing. The codes
        // are compared exactly, including the leading space of the first.
        assertEquals(" Error setScreenFilterService", send("setScreenFilterService", "other", true).code);
        assertEquals("Error setNotificationService", send("setNotificationService", "isActive", "yes").code);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void scheduleSetsTwoDailyAlarmsAndCancelsThem() {
        // The start time is this minute, already past, so its alarm is set for tomorrow.
        String startTime = String.format("%tR", System.currentTimeMillis());
        // Times are stored as 24-hour HH:mm strings, the form that %tR gives.
        FlutterSide.store(activity, "startTime", startTime);
        FlutterSide.store(activity, "stopTime", "07:30");
        assertEquals(true, send("setAlarmService", "statusAlarm", true).result);
        // now is read after the call. For example, at 14:05:30 a start of "14:05" today would be
        // 14:05:00, which is not later than now, so only a trigger on the next day passes.
        long now = System.currentTimeMillis();
        Map<Integer, String> times = new HashMap<>();
        for (ScheduledAlarm alarm : alarms()) {
            assertTrue(alarm.getTriggerAtMs() > now);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Both alarms repeat every day and wake the device (RTC_WAKEUP).
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Each PendingIntent carries its id both as the ALARMID extra and as its request code.
            // Extras do not make PendingIntents distinct, so the two request codes, 3597 for start
            // and 9843 for stop, keep the two alarms from replacing each other.
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("ALARMID", 0);
            assertEquals(id, shadowOf(alarm.operation).getRequestCode());
            // Only the HH:mm of each trigger is compared, because the date can be today or
            // tomorrow.
            times.put(id, String.format("%tR", alarm.getTriggerAtMs()));
        }
        assertEquals(Map.of(3597, startTime, 9843, "07:30"), times);
        // The toast shows the start and stop times as "start / stop".
        assertEquals(startTime + " / 07:30", ShadowToast.getTextOfLatestToast());

        assertEquals(false, send("setAlarmService", "statusAlarm", false).result);
        // Turning the schedule off cancels both alarms.
        assertTrue(alarms().isEmpty());

        // A later activity finds and cancels the alarms that an earlier one set.
        send("setAlarmService", "statusAlarm", true);
        // After the reset below, controller points at the new activity, so @After destroys only
        // that one. Cancelling from the new activity works only through PendingIntents rebuilt
        // with the same request codes.
        controller.destroy();
        startActivity();
        send("setAlarmService", "statusAlarm", false);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void scheduleWithATimeMissingSetsNoAlarm() {
        FlutterSide.store(activity, "startTime", "22:00");
        // With stopTime missing the reply is still true, but no alarm and no toast are made.
        assertEquals(true, send("setAlarmService", "statusAlarm", true).result);
        assertTrue(alarms().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    private List<ScheduledAlarm> alarms() {
        // Returns the alarms the AlarmManager shadow holds at this moment; cancelled alarms are no
        // longer in the list.
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void filterViewShowsTheColorAskedFor() {
        // Integer and Long values are mixed and cGreen is left out, to show that any Number works
        // and a missing key counts as 0.
        HashMap<String, Object> colour = new HashMap<>();
        colour.put("cAlpha", 128);
        colour.put("cRed", 255);
        colour.put("cBlue", 64L);
        // The activity registers a factory under this view type. create is called with the
        // creation map, as the Flutter side would call it.
        FilterView view = (FilterView) activity.getFlutterEngine().getPlatformViewsController().factories
                .get("com.pribevex.doctorfilter/filterView").create(activity, 1, colour);
        // 128, 255, missing green as 0, and the Long 64 give argb(128, 255, 0, 64).
        assertEquals(Color.argb(128, 255, 0, 64), ((ColorDrawable) view.getView().getBackground()).getColor());

        FilterView empty = (FilterView) activity.getFlutterEngine().getPlatformViewsController().factories
                .get("com.pribevex.doctorfilter/filterView").create(activity, 2, null);
        // A null creation map makes every channel 0, which gives Color.TRANSPARENT.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) empty.getView().getBackground()).getColor());
    }
}
