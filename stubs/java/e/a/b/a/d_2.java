// Stand-in for Flutter's embedding, written from its callers here; see README.
package e.a.b.a;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.a;

/**
 * The Flutter activity base class. When created it makes an engine and hands it to b(engine) to
 * be configured.
 */
public class d_2 extends Activity {
    private a engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new a();
        b(engine);
    }

    /** Configures the engine once it exists. */
    public void b(a flutterEngine) {
    }

    /** For the Flutter side, which sends its calls through this engine. */
    public a getEngine() {
        return engine;
    }
}
