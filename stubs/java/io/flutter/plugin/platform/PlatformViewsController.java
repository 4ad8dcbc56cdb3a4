// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the platform view factories by view type, from which the Flutter side asks for views.
 */
public class PlatformViewsController {
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public PlatformViewRegistry getRegistry() {
        // A repeated view type replaces its factory; Flutter keeps the first.
        return factories::put;
    }
}
