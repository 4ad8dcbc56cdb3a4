package e.a.c.a;

/**
 * Stand-in for Flutter's embedding: the standard message codec. Messages stay in memory here, so
 * it encodes nothing.
 */
public class r {
    public static final r a = new r();
}
