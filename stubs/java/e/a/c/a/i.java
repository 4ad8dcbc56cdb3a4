// Stand-in for Flutter's embedding, written from its callers here; see README.
package e.a.c.a;

import java.util.Map;

/**
 * A method call. Field a is the method's name, a(key) the argument under that key.
 */
public class i {
    public final String a;
    private final Map<String, Object> arguments;

    public i(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return (T) arguments.get(key);
    }
}
