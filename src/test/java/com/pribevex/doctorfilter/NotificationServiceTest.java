/*
 * Tests NotificationService, the foreground notification panel that controls the filter. Each test
 * clears the static flags, sets MainActivity.channel on an in-memory messenger that records calls
 * made to Flutter, and creates the service. tap sends an action through onStartCommand, then
 * inflates the RemoteViews of the notification posted last, so checks read the panel as it is
 * shown. The expanded panel has a power button, a button for brightness and one for each color
 * channel, and a seek bar with text. The seek bar shows the chosen channel's stored 0 to 255 level
 * as a percent.
 */
package com.pribevex.doctorfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stubs.FlutterSide;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private final BinaryMessenger flutter = new BinaryMessenger();
    private ServiceController<NotificationService> service;
    private View panel;

    @Before
    public void createService() {
        ServiceFlags.filterActive = ServiceFlags.foregroundActive = ServiceFlags.expanded = false;
        MainActivity.channel = new MethodChannel(flutter, "com.pribevex.doctorfilter");
        // create alone already posts the panel and sets foregroundActive, as the first test
        // checks.
        service = Robolectric.buildService(NotificationService.class).create();
    }

    @After
    public void dropChannel() {
        MainActivity.channel = null;
    }

    // Sends the action as the panel's buttons do and applies the notification that is posted then.
    private void tap(String action) {
        service.withIntent(new Intent(context, NotificationService.class).setAction(action)).startCommand(0, 1);
        // apply inflates the posted layout into a real view tree under a throwaway parent, so
        // findViewById works on it.
        panel = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(context, new FrameLayout(context));
    }

    private void assertImage(int view, int drawable) {
        // getCreatedFromResId gives the drawable resource an ImageView shows.
        assertEquals(drawable, shadowOf(((ImageView) panel.findViewById(view)).getDrawable()).getCreatedFromResId());
    }

    private void assertLevel(int percent) {
        assertEquals(percent, ((ProgressBar) panel.findViewById(R.id.seekBar)).getProgress());
        // The text is "% " followed by the percent, for example "% 80".
        assertEquals("% " + percent, ((TextView) panel.findViewById(R.id.txtPercent)).getText().toString());
    }

    private MethodCall lastEvent() {
        // Returns the latest call sent to Flutter; it throws if none was sent.
        return flutter.sentToFlutter.get(flutter.sentToFlutter.size() - 1);
    }

    @Test
    public void expandedPanelShowsStoredLevelWhileFilterRuns() {
        assertTrue(ServiceFlags.foregroundActive);
        ServiceFlags.filterActive = true;
        // 204 of 255 is exactly 80 percent. Brightness is the channel chosen by default, so its
        // level is shown.
        FlutterSide.store(context, "cBrightness", 204L);
        tap("ACTION_EXPANDET");
        assertTrue(ServiceFlags.expanded);
        for (int id : new int[]{R.id.gizleExpandet, R.id.artir, R.id.azalt})
            assertNotNull(panel.findViewById(id));
        // With the filter on, power shows on. Of the channel buttons only brightness, the chosen
        // one, shows its on image.
        assertImage(R.id.butonAc, R.drawable.power_on);
        assertImage(R.id.butonBrightness, R.drawable.brightnes_on);
        assertImage(R.id.butonAlpha, R.drawable.alpha);
        assertImage(R.id.butonRed, R.drawable.red);
        assertImage(R.id.butonGreen, R.drawable.green);
        assertImage(R.id.butonBlue, R.drawable.blue);
        assertLevel(80);

        tap("ACTION_EXPANDET_HIDE");
        // status_bar_min exists only in the collapsed layout.
        assertNotNull(panel.findViewById(R.id.status_bar_min));
        assertEquals(false, ServiceFlags.expanded);

        ServiceFlags.filterActive = false;
        // With the filter off, the expanded panel shows power off, no chosen channel and level 0,
        // whatever is stored.
        tap("ACTION_EXPANDET");
        assertImage(R.id.butonAc, R.drawable.power_off);
        assertImage(R.id.butonBrightness, R.drawable.brightnes);
        assertLevel(0);
    }

    @Test
    public void powerButtonTogglesFilterAndTellsFlutter() {
        tap("ACTION_EXPANDET");
        // The power button starts the filter service, stores the start state as true and sends
        // ButtonStart true.
        tap("ACTION_BUTTONSTART");
        assertEquals(ScreenFiterService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(new FilterPreferences(context).isButtonStartActive());
        assertEquals("ButtonStart", lastEvent().method);
        assertEquals(true, lastEvent().argument("ButtonStart"));
        assertImage(R.id.butonAc, R.drawable.power_on);

        // A second tap turns it off: the service is stopped, false is stored and ButtonStart false
        // is sent.
        tap("ACTION_BUTTONSTART");
        assertEquals(ScreenFiterService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(false, new FilterPreferences(context).isButtonStartActive());
        assertEquals(false, lastEvent().argument("ButtonStart"));
        assertImage(R.id.butonAc, R.drawable.power_off);
    }

    @Test
    public void levelButtonsChangeTheChosenColorWithinBounds() {
        ServiceFlags.filterActive = true;
        // Red 196 is 196 * 100 / 255 = 76.86 percent, shown as 77, so the percent is rounded, not
        // truncated.
        FlutterSide.store(context, "cRed", 196L);
        FlutterSide.store(context, "cAlpha", 8L);
        tap("ACTION_EXPANDET");
        tap("ACTION_COLORBUTTON_RED");
        assertImage(R.id.butonRed, R.drawable.red_on);
        assertImage(R.id.butonBrightness, R.drawable.brightnes);
        assertLevel(77);

        tap("ACTION_SEEKBAR_ARTIR");
        // The test fixes the step from 77 up to 80 and then down to 75.
        assertLevel(80);
        assertEquals("SeekBar", lastEvent().method);
        // The SeekBar event carries the new percent, 80, under the channel key, not the 0 to 255
        // value.
        assertEquals(80, (int) lastEvent().argument("cRed"));
        // Each level change starts the filter service again, which reapplies the stored color.
        assertEquals(ScreenFiterService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        tap("ACTION_SEEKBAR_AZALT");
        assertLevel(75);
        // 75 percent back on the 0 to 255 scale is 75 * 255 / 100 = 191.25, stored as 191.
        assertEquals(191, new FilterPreferences(context).getRed());

        tap("ACTION_COLORBUTTON_ALPHA");
        assertImage(R.id.butonAlpha, R.drawable.alpha_on);
        // Choosing alpha switches the shown level: 8 of 255 is 3.14 percent, shown as 3.
        assertLevel(3);
        tap("ACTION_SEEKBAR_AZALT");
        // Lowering from 3 stops at 0, never below.
        assertLevel(0);
        assertEquals(0, new FilterPreferences(context).getAlpha());
    }

    @Test
    public void colorAndLevelButtonsDoNothingWhileFilterIsOff() {
        FlutterSide.store(context, "cRed", 100L);
        tap("ACTION_EXPANDET");
        tap("ACTION_COLORBUTTON_RED");
        tap("ACTION_SEEKBAR_ARTIR");
        // With the filter off, color and level taps are ignored: the image does not change,
        // nothing is stored, no service starts and nothing is sent.
        assertImage(R.id.butonRed, R.drawable.red);
        assertLevel(0);
        assertEquals(100, new FilterPreferences(context).getRed());
        assertNull(app.getNextStartedService());
        assertTrue(flutter.sentToFlutter.isEmpty());
    }

    @Test
    public void startPostsThePanelAgainOnceItWasTakenDown() {
        service.destroy();
        // Destroying the service takes the panel down and clears foregroundActive.
        assertEquals(false, ServiceFlags.foregroundActive);
        ServiceFlags.filterActive = true;
        tap("ACTION_START");
        // ACTION_START posts the panel again and sets the flag.
        assertTrue(ServiceFlags.foregroundActive);
    }
}
