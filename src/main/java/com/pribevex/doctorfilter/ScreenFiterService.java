package com.pribevex.doctorfilter;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Draws one full-screen colored overlay while it runs. Starting it again only reapplies color and
 * brightness from preferences.
 */
public class ScreenFiterService extends Service {

    private WindowManager windowManager;
    private View overlayView;
    private WindowManager.LayoutParams layoutParams;
    private FilterPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new FilterPreferences(this);
        /*
        Filter Overlay View Ayarı
         */
        overlayView = new LinearLayout(this);
        // The color comes from the stored ARGB values. An alpha of 0 leaves the overlay invisible.
        overlayView.setBackgroundColor(preferences.getColor());

        int layoutParamsType;
        // From O on, TYPE_APPLICATION_OVERLAY is the overlay type apps may use. Older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable or touchable, so input passes through to the apps below.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // Setting width and height of your view in this case im setting to a fullscreen
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutParamsType, // This type of view allows you to draw the ontop f everything
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT); // Transparent so the user see is see through

        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Setting the view. You will have to call this for every view you want to display
        windowManager.addView(overlayView, layoutParams);
        ServiceFlags.filterActive = true;
    }

    @Override
    public void onDestroy() {

        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The view added in onCreate must be removed here, or the window outlives the service.
        windowManager.removeView(overlayView);
        ServiceFlags.filterActive = false;
        super.onDestroy();
    }

    /**
     * Runs after onCreate and on every later start, including a sticky restart with a null intent,
     * which is never read. Brightness is stored as 0 to 255 and scaled to 0..1, so 204 gives 0.8.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Filtreyi Güncellemek İçin Çalıştırılır.
        /*
        Filter Overlay View Ayarı
         */
        layoutParams.screenBrightness = (float) preferences.getBrightness() / 255;
        windowManager.updateViewLayout(overlayView,layoutParams);
        overlayView.setBackgroundColor(preferences.getColor());
        ServiceFlags.filterActive = true;
        return START_STICKY;
    }
}
