// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.common;

import java.util.Map;

/**
 * A method call: the method's name, and its arguments by key.
 */
public class MethodCall {
    public final String method;
    private final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Null arguments throw here, while Flutter's MethodCall returns null.
        return (T) arguments.get(key);
    }
}
