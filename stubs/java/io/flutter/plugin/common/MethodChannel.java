// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.common;

import java.util.Map;

/**
 * A method channel, made from a messenger and a name.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler for calls from the Flutter side. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Invokes a method on the Flutter side. */
    @SuppressWarnings("unchecked")
    public void invokeMethod(String method, Object arguments) {
        // Only records the call. Unlike Flutter, any non-Map argument throws ClassCastException.
        messenger.sentToFlutter.add(new MethodCall(method, (Map<String, Object>) arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
