// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter activity base class. When created it makes an engine and hands it to
 * configureFlutterEngine.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter's engine needs a Context and runs Dart; this one takes nothing and runs none.
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    /** Configures the engine once it exists. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** For the Flutter side, which sends its calls through this engine. */
    public FlutterEngine getFlutterEngine() {
        return engine;
    }
}
