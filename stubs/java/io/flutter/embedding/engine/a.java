// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.embedding.engine;

import e.a.c.a.b_2;

import io.flutter.plugin.platform.f_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter engine. d() gives its Dart executor, whose a() gives the messenger.
 */
public class a {
    private final b_2 messenger = new b_2();
    private final DartExecutor dartExecutor = new DartExecutor();
    /** Platform view factories by view type, from which the Flutter side asks for views. */
    public final Map<String, f_2> platformViewFactories = new HashMap<>();

    public DartExecutor d() {
        return dartExecutor;
    }

    public class DartExecutor {
        public b_2 a() {
            return messenger;
        }
    }
}
