/*
 * The sink for one call's reply: a success value, or an error with code, message and details.
 */
package app.channel.calls;

/**
 * Where a call's reply goes: MapCall records it, WrappedCall forwards it to Flutter.
 */
public interface ChannelResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);
}
