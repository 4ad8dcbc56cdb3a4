/*
 * Tests ScreenFiterService, which tints the screen with one overlay window. It stores color and
 * brightness, starts the service and reads the window it added. The window must be full screen, of
 * type application overlay, with screen brightness equal to the stored 0 to 255 value divided by
 * 255 and a background color built from the stored channels, missing ones as 0. It then checks
 * that a later start updates the same window and that destroy removes it.
 */
package com.pribevex.doctorfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.FlutterSide;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ScreenFiterServiceTest {

    @Test
    public void overlayShowsStoredColorAndBrightnessUntilDestroyed() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterSide.store(context, "cAlpha", 128L);
        FlutterSide.store(context, "cRed", 255L);
        FlutterSide.store(context, "cBrightness", 204L);
        ServiceController<ScreenFiterService> service =
                Robolectric.buildService(ScreenFiterService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // After one start there must be exactly one window.
        assertEquals(1, views.size());
        View overlay = views.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // A brightness of 204 gives 204 / 255 = 0.8.
        assertEquals(0.8f, params.screenBrightness, 0.001f);
        // Green and blue are not stored, so both are 0.
        assertEquals(Color.argb(128, 255, 0, 0), ((ColorDrawable) overlay.getBackground()).getColor());
        assertTrue(ServiceFlags.filterActive);

        // Each later start reapplies what is stored then.
        FlutterSide.store(context, "cBlue", 255L);
        FlutterSide.store(context, "cBrightness", 51L);
        service.startCommand(0, 2);
        // The params are read again from the same view, so the checks below prove that the
        // existing window was updated in place.
        params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // A brightness of 51 gives 51 / 255 = 0.2.
        assertEquals(0.2f, params.screenBrightness, 0.001f);
        assertEquals(Color.argb(128, 255, 0, 255), ((ColorDrawable) overlay.getBackground()).getColor());

        service.destroy();
        // Destroying the service removes the window and clears filterActive.
        assertTrue(windows.getViews().isEmpty());
        assertEquals(false, ServiceFlags.filterActive);
    }
}
