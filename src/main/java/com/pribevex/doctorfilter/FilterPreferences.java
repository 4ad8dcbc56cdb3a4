/*
 * Reads and writes the filter settings in the FlutterSharedPreferences file that the Flutter side
 * of the app also uses, so each key gets the "flutter." prefix and integers are kept as longs.
 * Color channels are stored on a 0 to 255 scale, converted to and from percentages, and combined
 * into one ARGB color.
 */
package com.pribevex.doctorfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class FilterPreferences {

    public static String startTimeKey = "startTime";
    public static String stopTimeKey = "stopTime";
    private SharedPreferences prefs;

    public FilterPreferences(Context context) {
        prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    private int readInt(String key, int defaultValue) {
        // Values are stored as longs, so the cast narrows them; a missing key yields defaultValue.
        return (int) prefs.getLong("flutter." + key, defaultValue);
    }

    private void writeInt(String key, int value) {
        prefs.edit().putLong("flutter." + key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString("flutter." + key, null);
    }

    public int getRed() {
        return readInt("cRed", 0);
    }

    public int getGreen() {
        return readInt("cGreen", 0);
    }

    public int getBlue() {
        return readInt("cBlue", 0);
    }

    public int getAlpha() {
        return readInt("cAlpha", 0);
    }

    public int getPercent(String colorName) {
        // Maps 0..255 to 0..100; for example, a stored 204 gives 204 / 255 * 100 = 80. The float
        // cast keeps the division from truncating to 0.
        return Math.round((float) readInt(colorName, 0) / 255 * 100);
    }

    public void setPercent(int value,String colorName) {
        // This is the inverse of getPercent, so 80 becomes round(80 * 2.55) = 204.
        writeInt(colorName, Math.round(value * 0.01f * 255.0f));
    }

    public int getBrightness() {
        return readInt("cBrightness", 0);
    }

    public void setButtonStartActive(boolean value) {
        prefs.edit().putBoolean("flutter.buttonStartAktifmi", value).apply();
    }

    public boolean isButtonStartActive() {
        return prefs.getBoolean( "flutter.buttonStartAktifmi", false);
    }
    public boolean isNotificationSwitchOn() {
        return prefs.getBoolean( "flutter.switchNotification", false);
    }

    public int getColor() {
        return Color.argb(getAlpha(), getRed(), getGreen(), getBlue());
    }
}
