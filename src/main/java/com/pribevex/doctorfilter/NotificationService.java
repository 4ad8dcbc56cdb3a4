/*
 * Runs a foreground notification whose custom views act as a remote control for the screen filter.
 * Each button fires a PendingIntent back to this service with an action string. onStartCommand
 * filters those actions by the current state, and processAction changes buttonStartActive,
 * colorMode and percent and may start or stop ScreenFiterService. handleAction then redraws the
 * affected parts of the current content view, and startForeground reposts the notification. Levels
 * go through FilterPreferences, changes are reported to Flutter through MainActivity, and
 * ServiceFlags holds the filter, expanded and foreground state that is shared with
 * ScreenFiterService.
 */
package com.pribevex.doctorfilter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;

public class NotificationService extends Service {

    private RemoteViews collapsedView;  //görünüm-1 status bar
    private RemoteViews expandedView;   //görünüm-2 status bar expandet
    /**
     * The posted notification. Its contentView is swapped between collapsedView and expandedView
     * and edited in place, so every update method writes to whichever view is current.
     */
    private Notification notification;
    /**
     * Whether the filter counts as on for this service. Color buttons and the plus and minus
     * buttons are ignored while it is false.
     */
    private boolean buttonStartActive = false;
    private FilterPreferences prefs;
    /**
     * The channel key that the plus and minus buttons adjust and whose color button is
     * highlighted. It is always one of cBrightness, cAlpha, cRed, cGreen or cBlue.
     */
    private String colorMode = "cBrightness";
    /**
     * The level on the 0 to 100 scale shown by the seek bar and the text. adjustLevel keeps it
     * within 0..80, but loadPercent stores whatever getPercent returns.
     */
    private int percent = 0;


    /**
     * Edits only the current contentView; the change shows once processAction reposts the
     * notification.
     */
    private void updateButtonIcon() {
        if (buttonStartActive) {
            notification.contentView.setImageViewResource(R.id.butonAc, R.drawable.power_on);
        } else {
            notification.contentView.setImageViewResource(R.id.butonAc, R.drawable.power_off);
        }
    }

    /**
     * Channels exist only from Android O, and creating one with an existing id does not duplicate
     * it, so showForegroundNotification can call this on every rebuild.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceChannel",
                    "doctorFilter",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posting at creation puts the service in the foreground before any command arrives, and
        // it makes notification non-null, which processAction relies on.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the flag makes a later ACTION_START rebuild and repost the notification.
        ServiceFlags.foregroundActive = false;
        stopForeground(true);
        stopSelf();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // a sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // gelen intent ın action adına göre çalışma yap
        if (action != null) {

            // A color button is ignored when its channel is already selected or when the filter is
            // off, and the plus and minus buttons are ignored while the filter is off. Unknown
            // actions do nothing.
            switch (action) {

                // iconlar update Tıklanınca Yap
                case "ACTION_COLORBUTTON_BRIGHTNESS":
                    if (!colorMode.equals("cBrightness") && buttonStartActive) {
                        processAction("ACTION_COLORBUTTON_BRIGHTNESS");
                    }
                    break;
                case "ACTION_COLORBUTTON_ALPHA":
                    if (!colorMode.equals("cAlpha") && buttonStartActive) {
                        processAction("ACTION_COLORBUTTON_ALPHA");
                    }
                    break;
                case "ACTION_COLORBUTTON_RED":
                    if (!colorMode.equals("cRed") && buttonStartActive) {
                        processAction("ACTION_COLORBUTTON_RED");
                    }
                    break;
                case "ACTION_COLORBUTTON_GREEN":
                    if (!colorMode.equals("cGreen") && buttonStartActive) {
                        processAction("ACTION_COLORBUTTON_GREEN");
                    }
                    break;
                case "ACTION_COLORBUTTON_BLUE":
                    if (!colorMode.equals("cBlue") && buttonStartActive) {
                        processAction("ACTION_COLORBUTTON_BLUE");
                    }
                    break;

                // Expandet Expandet_hide iconları update
                case "ACTION_EXPANDET":
                    processAction("ACTION_EXPANDET");
                    break;
                case "ACTION_EXPANDET_HIDE":
                    processAction("ACTION_EXPANDET_HIDE");
                    break;

                case "ACTION_START":
                    processAction("ACTION_START");
                    break;

                case "ACTION_BUTTONSTART":
                    processAction("ACTION_BUTTONSTART");
                    break;

                case "ACTION_SEEKBAR_ARTIR":
                    if (buttonStartActive) processAction("ACTION_SEEKBAR_ARTIR");
                    break;
                case "ACTION_SEEKBAR_AZALT":
                    if (buttonStartActive) processAction("ACTION_SEEKBAR_AZALT");
                    break;
            }
        }

        // Asks the system to recreate the service if it is killed; that restart comes with a null
        // intent, which is handled above.
        return START_STICKY;
    }

    /**
     * Applies the state change for one action, then redraws through handleAction and reposts with
     * id 101, so the edited views reach the status bar.
     */
    private void processAction(String action) {
        switch (action) {
            case "ACTION_COLORBUTTON_BRIGHTNESS":
                colorMode = "cBrightness";
                loadPercent("cBrightness");
                break;
            case "ACTION_COLORBUTTON_ALPHA":
                colorMode = "cAlpha";
                loadPercent("cAlpha");
                break;
            case "ACTION_COLORBUTTON_RED":
                colorMode = "cRed";
                loadPercent("cRed");
                break;
            case "ACTION_COLORBUTTON_GREEN":
                colorMode = "cGreen";
                loadPercent("cGreen");
                break;
            case "ACTION_COLORBUTTON_BLUE":
                colorMode = "cBlue";
                loadPercent("cBlue");
                break;
            case "ACTION_EXPANDET":
                // The swap only takes effect when startForeground below reposts the notification.
                notification.contentView = expandedView;
                ServiceFlags.expanded = true;
                // eğer ekran aydınlatma çalışmıyorsa buton çöksın
                if (ServiceFlags.filterActive) {
                    buttonStartActive = true;
                    colorMode = "cBrightness";
                    loadPercent("cBrightness");
                } else {
                    buttonStartActive = false;

                    // buttonStart clear 0 1 0
                    colorMode = "cBrightness";
                    // The level is reset to 0 without touching preferences, so the seek bar reads
                    // 0 while the filter is off.
                    percent = 0;
                }
                break;
            case "ACTION_EXPANDET_HIDE":
                notification.contentView = collapsedView;
                ServiceFlags.expanded = false;
                break;
            case "ACTION_START":
                // onDestroy may have removed the notification, so it is rebuilt before any view is
                // edited.
                if (!ServiceFlags.foregroundActive) {
                    showForegroundNotification();
                }
                if (ServiceFlags.filterActive) {
                    buttonStartActive = true;
                    colorMode = "cBrightness";
                    loadPercent("cBrightness");
                } else {
                    // buttonStart clear 0 1 0
                    buttonStartActive = false;
                    colorMode = "cBrightness";
                    percent = 0;

                }
                break;
            case "ACTION_BUTTONSTART":
                // ekran filtresi çalışmıyorsa başlat çalışsın
                if (!ServiceFlags.filterActive) {
                    // startFilterService and stopFilterService set filterActive immediately, so
                    // the check just below already sees the toggled state without waiting for
                    // ScreenFiterService.
                    startFilterService();
                } else {
                    stopFilterService();
                }
                // ekran filtresi başlamışsa buton start da aktif olsun
                if (ServiceFlags.filterActive) {
                    // Unlike the ACTION_EXPANDET and ACTION_START branches, which only set the
                    // field, this also persists the flag and tells Flutter.
                    setButtonStart(true);
                    colorMode = "cBrightness";
                    loadPercent("cBrightness");
                } else {
                    setButtonStart(false);
                    // buttonStart clear 0 1 0
                    colorMode = "cBrightness";
                    percent = 0;
                }
                break;
            case "ACTION_SEEKBAR_ARTIR":
                // After the level is stored, another start command makes a running
                // ScreenFiterService reread preferences in its onStartCommand; if it is not
                // running, it is created.
                adjustLevel(true, colorMode);
                startFilterService();
                break;
            case "ACTION_SEEKBAR_AZALT":
                adjustLevel(false, colorMode);
                startFilterService();
                break;
        }
        handleAction(action);

        // Using the same id as the first post replaces the existing notification instead of adding
        // a second one.
        startForeground(101, notification);
    }

    /**
     * Setting the flag before the service is created lets callers read the new state at once.
     */
    private void startFilterService() {
        ServiceFlags.filterActive = true;
        Intent intent = new Intent(NotificationService.this, ScreenFiterService.class);
        startService(intent);
    }

    private void stopFilterService() {
        ServiceFlags.filterActive = false;
        stopService(new Intent(NotificationService.this, ScreenFiterService.class));
    }

    /**
     * Start-related actions redraw the power icon, color buttons and level. Color buttons redraw
     * everything except the power icon, the plus and minus buttons redraw only the level, and
     * hiding redraws nothing.
     */
    private void handleAction(String action) {

        // the cases fall through on purpose: each group also refreshes the views below it
        switch (action) {
            case "ACTION_EXPANDET":
            case "ACTION_START":
            case "ACTION_BUTTONSTART":
                updateButtonIcon();
            case "ACTION_COLORBUTTON_BRIGHTNESS":
            case "ACTION_COLORBUTTON_ALPHA":
            case "ACTION_COLORBUTTON_RED":
            case "ACTION_COLORBUTTON_GREEN":
            case "ACTION_COLORBUTTON_BLUE":
                updateColorButtons();
            case "ACTION_SEEKBAR_ARTIR":
            case "ACTION_SEEKBAR_AZALT":
                updateSeekBar();
                updatePercentText();
                break;
            case "ACTION_EXPANDET_HIDE":
                break;
        }
    }

    private void updateColorButtons() {
        // tüm iconları default hale getir
        notification.contentView.setImageViewResource(R.id.butonBrightness, R.drawable.brightnes);
        notification.contentView.setImageViewResource(R.id.butonAlpha, R.drawable.alpha);
        notification.contentView.setImageViewResource(R.id.butonRed, R.drawable.red);
        notification.contentView.setImageViewResource(R.id.butonGreen, R.drawable.green);
        notification.contentView.setImageViewResource(R.id.butonBlue, R.drawable.blue);

        // Only while the filter is on does the selected channel get its highlighted icon;
        // otherwise all five icons stay plain.
        if (buttonStartActive) {
            switch (colorMode) {
                case "cBrightness":
                    notification.contentView.setImageViewResource(R.id.butonBrightness, R.drawable.brightnes_on);
                    break;
                case "cAlpha":
                    notification.contentView.setImageViewResource(R.id.butonAlpha, R.drawable.alpha_on);
                    break;
                case "cRed":
                    notification.contentView.setImageViewResource(R.id.butonRed, R.drawable.red_on);
                    break;
                case "cGreen":
                    notification.contentView.setImageViewResource(R.id.butonGreen, R.drawable.green_on);
                    break;
                case "cBlue":
                    notification.contentView.setImageViewResource(R.id.butonBlue, R.drawable.blue_on);
                    break;
            }
        }
    }

    private void updateSeekBar() {
        // With a maximum of 100, percent maps directly to the share of the bar that is filled.
        notification.contentView.setProgressBar(R.id.seekBar, 100, percent, false);
    }

    private void updatePercentText() {
        // For example, a percent of 45 gives "% 45".
        String value = "% " + String.valueOf(percent);
        notification.contentView.setTextViewText(R.id.txtPercent, value);
    }

    private void showForegroundNotification() {

        createNotificationChannel();

        // The views are created once and reused across rebuilds, so later edits and the click
        // targets set below stay on the same objects.
        if (collapsedView == null) {
            collapsedView = new RemoteViews(getPackageName(), R.layout.status_bar_min);
        }
        if (expandedView == null) {
            expandedView = new RemoteViews(getPackageName(), R.layout.status_bar);
        }

        /*
        START FILTER - COLOR - CONTROL
         */

        Intent intentButtonStart = new Intent(this, NotificationService.class);
        intentButtonStart.setAction("ACTION_BUTTONSTART");
        // Every PendingIntent uses request code 0. They stay distinct because each intent carries
        // a different action.
        PendingIntent pIntentButtonStart = PendingIntent.getService(this, 0, intentButtonStart, 0);

        Intent intentBrightness = new Intent(this, NotificationService.class);
        intentBrightness.setAction("ACTION_COLORBUTTON_BRIGHTNESS");
        Intent intentAlpha = new Intent(this, NotificationService.class);
        intentAlpha.setAction("ACTION_COLORBUTTON_ALPHA");
        Intent intentRed = new Intent(this, NotificationService.class);
        intentRed.setAction("ACTION_COLORBUTTON_RED");
        Intent intentGreen = new Intent(this, NotificationService.class);
        intentGreen.setAction("ACTION_COLORBUTTON_GREEN");
        Intent intentBlue = new Intent(this, NotificationService.class);
        intentBlue.setAction("ACTION_COLORBUTTON_BLUE");

        PendingIntent pIntentBrightness = PendingIntent.getService(this, 0, intentBrightness, 0);
        PendingIntent pIntentAlpha = PendingIntent.getService(this, 0, intentAlpha, 0);
        PendingIntent pIntentRed = PendingIntent.getService(this, 0, intentRed, 0);
        PendingIntent pIntentGreen = PendingIntent.getService(this, 0, intentGreen, 0);
        PendingIntent pIntentBlue = PendingIntent.getService(this, 0, intentBlue, 0);

        /*
        SEEK BAR - PROGRESS_BAR CONTROL
         */

        Intent intentArtir = new Intent(this, NotificationService.class);
        intentArtir.setAction("ACTION_SEEKBAR_ARTIR");
        Intent intentAzalt = new Intent(this, NotificationService.class);
        intentAzalt.setAction("ACTION_SEEKBAR_AZALT");
        PendingIntent pIntentArtir = PendingIntent.getService(this, 0, intentArtir, 0);
        PendingIntent pIntentAzalt = PendingIntent.getService(this, 0, intentAzalt, 0);

        /*
        GİZLE-BUTONU
         */
        Intent intentGizle = new Intent(this, NotificationService.class);
        intentGizle.setAction("ACTION_EXPANDET_HIDE");
        PendingIntent pIntentGizle = PendingIntent.getService(this, 0, intentGizle, 0);

        expandedView.setOnClickPendingIntent(R.id.gizleExpandet, pIntentGizle);

        expandedView.setOnClickPendingIntent(R.id.butonAc, pIntentButtonStart);
        expandedView.setOnClickPendingIntent(R.id.butonBrightness, pIntentBrightness);
        expandedView.setOnClickPendingIntent(R.id.butonAlpha, pIntentAlpha);
        expandedView.setOnClickPendingIntent(R.id.butonRed, pIntentRed);
        expandedView.setOnClickPendingIntent(R.id.butonGreen, pIntentGreen);
        expandedView.setOnClickPendingIntent(R.id.butonBlue, pIntentBlue);

        expandedView.setOnClickPendingIntent(R.id.artir, pIntentArtir);
        expandedView.setOnClickPendingIntent(R.id.azalt, pIntentAzalt);
        // The bar starts empty; updateSeekBar sets the real level on later actions.
        expandedView.setProgressBar(R.id.seekBar, 100, 0, false);

        /*
        GENİLET-BUTONU
         */
        Intent intentExpandet = new Intent(this, NotificationService.class);
        intentExpandet.setAction("ACTION_EXPANDET");
        PendingIntent pIntentExpandet = PendingIntent.getService(this, 0, intentExpandet, 0);

        // Tapping the collapsed view sends ACTION_EXPANDET, which swaps in expandedView.
        collapsedView.setOnClickPendingIntent(R.id.status_bar_min, pIntentExpandet);

            /*
            Notif oluştur
             */
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle("doctorFilter");
        builder.setCustomContentView(collapsedView);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        notification = builder.build();
        // This assignment replaces every flag the builder set with the ongoing flag alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // notification servisini başlat
        startForeground(101, notification);
        ServiceFlags.foregroundActive = true;

    }

    /**
     * prefs is not set in onCreate, so it is created on first use; loadPercent, setButtonStart and
     * adjustLevel each repeat this check.
     */
    void loadPercent(String name) {
        if (prefs == null)
            prefs = new FilterPreferences(this);
        percent = prefs.getPercent(name);
    }

    void sendEvent(String eventName, HashMap<String, Object> event) {
        // Both setButtonStart and adjustLevel reach Flutter through this method.
        MainActivity.sendToFlutter(eventName, event);
    }

    /**
     * Stores the flag and reports it to Flutter as the ButtonStart event.
     */
    void setButtonStart(boolean value) {
        buttonStartActive = value;
        if (prefs == null)
            prefs = new FilterPreferences(this);
        prefs.setButtonStartActive(value);
        /*
        Send Event To Channel
         */
        HashMap<String, Object> event = new HashMap<>();
        event.put("ButtonStart", value);
        sendEvent("ButtonStart", event);
    }

    /**
     * Steps by 5 and clamps to 0..80. For example, 78 up gives 80, 3 down gives 0, and a loaded 52
     * up gives 57. The result is stored on the 0 to 255 scale and sent as the SeekBar event,
     * keyed by name.
     */
    void adjustLevel(boolean up, String name) {
        if (up) {
            if ((percent + 5) > 80) {
                percent = 80;
            } else {
                percent += 5;
            }
        } else {
            if (percent - 5 < 0) {
                percent = 0;
            } else {
                percent -= 5;
            }
        }
        if (prefs == null)
            prefs = new FilterPreferences(this);
        // The level is stored under the channel key on the 0 to 255 scale, for example 80 becomes
        // 204, and ScreenFiterService reads it from there.
        prefs.setPercent(percent, name);
        /*
        Send Event To Channel
         */
        HashMap<String, Object> event = new HashMap<>();
        // The map has one entry keyed by the channel, for example {cRed=80}.
        event.put(name, percent);
        sendEvent("SeekBar", event);
    }
}
