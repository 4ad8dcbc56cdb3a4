package app.filter;

import android.content.Context;

import e.a.c.a.b_2;
import e.a.c.a.r;

import io.flutter.plugin.platform.e_2;

import java.util.HashMap;

/**
 * Creates a FilterView for each platform view the Flutter side asks for.
 */
public final class FilterViewFactory extends io.flutter.plugin.platform.f_2 {
    private final b_2 messenger;

    public FilterViewFactory(b_2 messenger) {
        super(r.a);
        this.messenger = messenger;
    }

    /**
     * Creation arguments are cast to HashMap, so any other non-null type throws
     * ClassCastException.
     */
    @Override
    public e_2 a(Context context, int viewId, Object args) {
        return new FilterView(context, messenger, viewId, (HashMap) args);
    }
}
