package io.flutter.plugin.platform;

import android.view.View;

/**
 * Stand-in for Flutter's embedding: a platform view, an Android view shown inside the Flutter UI.
 */
public interface e_2 {
    View getView();

    void dispose();
}
