// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.platform;

/**
 * Where the app registers a factory for each platform view type.
 */
public interface PlatformViewRegistry {
    void registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
