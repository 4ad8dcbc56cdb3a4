// Stand-in for the Flutter tool's generated registrant; see README.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the registrant that the Flutter tool generates from the app's Dart packages. None
 * of them is in this project, so it registers no plugin.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
