// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * A platform view, an Android view shown inside the Flutter UI.
 */
public interface PlatformView {
    View getView();
}
