// Stand-in for Flutter's embedding, written from its callers here; see README.
package e.a.c.a;

import java.util.Map;

/**
 * A method channel, made from a messenger and a name.
 */
public class j {
    private final b_2 messenger;
    private final String name;

    public j(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler for calls from the Flutter side. */
    public void a(Handler handler) {
        messenger.setHandler(name, handler);
    }

    /** Invokes a method on the Flutter side. */
    @SuppressWarnings("unchecked")
    public void a(String method, Object arguments) {
        messenger.sentToFlutter.add(new i(method, (Map<String, Object>) arguments));
    }

    public interface Handler {
        void handle(i call, d_2 result);
    }

    /** The reply to one call. */
    public interface d_2 {
        void a(Object result);

        void a(String code, String message, Object details);

        void a();
    }
}
