// Stand-in for Flutter's embedding, written from its callers here; see README.
package io.flutter.plugin.common;

/**
 * The standard message codec. Messages stay in memory here, so it encodes nothing.
 */
public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
