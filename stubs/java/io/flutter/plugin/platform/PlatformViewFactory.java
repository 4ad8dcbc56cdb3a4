// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * A platform view factory, made with the codec of its creation arguments.
 */
public abstract class PlatformViewFactory {
    /**
     * Drops the codec, which Flutter's factory keeps for getCreateArgsCodec.
     */
    protected PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
