// Stand-in for the Flutter UI, which plays it from a file; see README.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pribevex.doctorfilter.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts MainActivity in Robolectric, as Android launches it, with the overlay permission granted,
 * and plays the steps of the file named by the system property "script", one a line. "set
 * KEY=VALUE" stores a setting as the Flutter UI does; any other line but a # comment is a method
 * call on the channel com.pribevex.doctorfilter, its name then KEY=VALUE arguments. It prints
 * each reply, each event that the app sends to Flutter, the services the app started or stopped
 * and the alarms it set, as Robolectric records them.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSide {

    /** Stores a setting as the Flutter UI does: key prefixed "flutter.", whole numbers as longs. */
    public static void store(Context context, String key, Object value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
        // Only booleans and whole numbers get typed entries here; anything else, a decimal such as
        // 1.5 included, is stored as a plain string, whereas the shared_preferences plugin stores
        // doubles as strings with its own prefix.
        if (value instanceof Boolean)
            editor.putBoolean("flutter." + key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong("flutter." + key, (Long) value);
        else
            editor.putString("flutter." + key, (String) value);
        editor.commit();
    }

    private static Object parse(String text) {
        if (text.equals("true") || text.equals("false"))
            return Boolean.valueOf(text);
        return text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text;
    }

    @Test
    public void play() throws IOException {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#"))
                continue;
            Map<String, Object> arguments = new HashMap<>();
            for (int n = 1; n < words.length; n++) {
                String[] pair = words[n].split("=", 2);
                arguments.put(pair[0], parse(pair[1]));
            }
            if (words[0].equals("set")) {
                arguments.forEach((key, value) -> store(activity, key, value));
                continue;
            }
            // Unlike Flutter's BinaryMessenger.send, which takes an encoded ByteBuffer and answers
            // through a callback, this messenger takes the method name and argument map, and its
            // reply is printed at once.
            System.out.println(words[0] + " " + arguments + " -> "
                    + messenger.send("com.pribevex.doctorfilter", words[0], arguments));
            for (MethodCall event : messenger.sentToFlutter)
                System.out.println("  event to Flutter: " + event.method + " " + event.argument(event.method));
            messenger.sentToFlutter.clear();
            for (Intent intent; (intent = app.getNextStartedService()) != null; )
                System.out.println("  started " + intent.getComponent().getShortClassName()
                        + (intent.getAction() == null ? "" : " " + intent.getAction()));
            for (Intent intent; (intent = app.getNextStoppedService()) != null; )
                System.out.println("  stopped " + intent.getComponent().getShortClassName());
        }
        for (ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms())
            System.out.println("alarm ALARMID " + shadowOf(alarm.operation).getSavedIntent().getIntExtra("ALARMID", 0)
                    + " at " + new java.util.Date(alarm.getTriggerAtMs()) + ", every " + alarm.getIntervalMs() + " ms");
    }
}
