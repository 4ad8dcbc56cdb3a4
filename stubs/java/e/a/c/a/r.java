// Stand-in for Flutter's embedding, written from its callers here; see README.
package e.a.c.a;

/**
 * The standard message codec. Messages stay in memory here, so it encodes nothing.
 */
public class r {
    public static final r a = new r();
}
