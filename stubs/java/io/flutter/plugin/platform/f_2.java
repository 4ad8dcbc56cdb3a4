// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.platform;

import android.content.Context;

import e.a.c.a.r;

/**
 * A platform view factory, made with the codec of its creation
 * arguments.
 */
public abstract class f_2 {
    protected f_2(r createArgsCodec) {
    }

    public abstract e_2 a(Context context, int viewId, Object args);
}
