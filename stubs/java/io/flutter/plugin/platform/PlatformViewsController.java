// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the platform view factories by view type, from which the Flutter side asks for views.
 */
public class PlatformViewsController {
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** A registry that takes the first factory for each view type. */
    public PlatformViewRegistry getRegistry() {
        return (viewTypeId, factory) -> factories.putIfAbsent(viewTypeId, factory) == null;
    }
}
