/*
 * Tests MyAlarmReceiver, which onReceive calls directly with the ALARMID extra the daily alarms
 * carry. The start alarm, 3597, acts only when the stored switchNotification is true and the panel
 * service is running. It then opens the panel collapsed, starts the filter service, stores the
 * button start state and sends ButtonStart to Flutter through MainActivity.channel. The stop
 * alarm, 9843, stops the filter only when buttonStartAktifmi is stored as true. The static flags
 * and channel are reset before each test, since the receiver reads both.
 */
package com.pribevex.doctorfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubs.FlutterSide;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class MyAlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * An in-memory messenger whose sentToFlutter list shows every method the receiver invoked on
     * Flutter.
     */
    private final BinaryMessenger flutter = new BinaryMessenger();

    @Before
    public void resetFlags() {
        ServiceFlags.filterActive = ServiceFlags.foregroundActive = ServiceFlags.expanded = false;
        // MainActivity.channel is static; clearing it keeps one test's channel out of the next.
        MainActivity.channel = null;
    }

    private void fire(int alarmId) {
        new MyAlarmReceiver().onReceive(context, new Intent(context, MyAlarmReceiver.class).putExtra("ALARMID", alarmId));
    }

    @Test
    public void startAlarmStartsFilterOnlyWithSwitchOnAndPanelActive() {
        ServiceFlags.foregroundActive = true;
        // The panel is running but switchNotification is not yet true, so nothing starts.
        fire(3597);
        FlutterSide.store(context, "switchNotification", true);
        ServiceFlags.foregroundActive = false;
        // Now the switch is on but the panel is not running, so nothing starts either. The single
        // check below covers both fires.
        fire(3597);
        assertNull(app.getNextStartedService());

        ServiceFlags.foregroundActive = true;
        MainActivity.channel = new MethodChannel(flutter, "com.pribevex.doctorfilter");
        fire(3597);
        // The panel is started before the filter, so the order of the queue is checked.
        Intent panel = app.getNextStartedService();
        assertEquals(NotificationService.class.getName(), panel.getComponent().getClassName());
        assertEquals("ACTION_EXPANDET_HIDE", panel.getAction());
        assertEquals(ScreenFiterService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(ServiceFlags.filterActive);
        assertTrue(new FilterPreferences(context).isButtonStartActive());
        // The receiver reports the new state to Flutter as method ButtonStart with the argument
        // ButtonStart true.
        assertEquals("ButtonStart", flutter.sentToFlutter.get(0).method);
        assertEquals(true, flutter.sentToFlutter.get(0).argument("ButtonStart"));
        MainActivity.channel = null;
    }

    @Test
    public void stopAlarmStopsFilterOnlyWhenItsStartIsStored() {
        FlutterSide.store(context, "switchNotification", true);
        ServiceFlags.foregroundActive = true;
        ServiceFlags.filterActive = true;
        // The filter is running, but buttonStartAktifmi is not stored yet, so the stop alarm does
        // nothing.
        fire(9843);
        assertNull(app.getNextStoppedService());

        // No channel exists here, so the ButtonStart event is dropped.
        FlutterSide.store(context, "buttonStartAktifmi", true);
        fire(9843);
        assertEquals(ScreenFiterService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(false, ServiceFlags.filterActive);
        assertEquals(false, new FilterPreferences(context).isButtonStartActive());
    }
}
