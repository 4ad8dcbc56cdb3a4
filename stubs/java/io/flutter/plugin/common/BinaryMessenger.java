// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The binary messenger, in memory. It joins each channel's name to its handler, lets the Flutter
 * side send a method call and read the reply, and keeps each method the app invokes on the
 * Flutter side.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Each method the app invoked on the Flutter side, in order. */
    public final List<MethodCall> sentToFlutter = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Sends a call from the Flutter side to the handler of the channel and returns its reply. */
    public Reply send(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        // A channel with no handler throws NullPointerException here; Flutter replies null
        // instead.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    public static class Reply implements MethodChannel.Result {
        public Object result;
        public String code;
        public String message;
        public Object details;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            this.result = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (notImplemented)
                return "not implemented";
            if (code != null)
                return "error: " + code + ", " + message + ", " + details;
            return "success: " + result;
        }
    }
}
