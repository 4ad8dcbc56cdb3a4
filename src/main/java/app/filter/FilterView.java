/*
 * Shows a Flutter platform view made of one Android View filled with a single ARGB color. The
 * color comes from the creation map, one channel per key. The constructor builds the color once,
 * so a later change to the map has no effect on the view. A null map or missing keys make every
 * channel 0, which gives Color.TRANSPARENT.
 */
package app.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;

/**
 * A plain view filled with the filter color given in the creation arguments, under the keys
 * cAlpha, cRed, cGreen and cBlue, each 0 to 255.
 */
public class FilterView implements PlatformView {
    private final View view;

    public FilterView(Context context, BinaryMessenger messenger, int viewId, HashMap<String, Object> args) {
        view = new View(context);
        view.setBackgroundColor(Color.argb(readLevel(args, "cAlpha"), readLevel(args, "cRed"),
                readLevel(args, "cGreen"), readLevel(args, "cBlue")));
    }

    // A null map or a missing key counts as 0, as in FilterPreferences.
    private static int readLevel(HashMap<String, Object> args, String key) {
        Object value = args == null ? null : args.get(key);
        // Integer and Long both work through intValue. A value that is not a Number throws
        // ClassCastException.
        return value == null ? 0 : ((Number) value).intValue();
    }

    @Override
    public View getView() {
        return view;
    }
}
