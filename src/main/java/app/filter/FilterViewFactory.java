/*
 * Creates the native FilterView that Flutter embeds as a platform view. The shared messenger is
 * handed to every view, and StandardMessageCodec decodes the creation arguments that create then
 * passes on.
 */
package app.filter;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

public final class FilterViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public FilterViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The decoded arguments must be a HashMap or null; any other type throws
        // ClassCastException here.
        return new FilterView(context, messenger, viewId, (HashMap) args);
    }
}
