/*
 * Adapts a Flutter MethodCall and its MethodChannel.Result to the ChannelCall shape. Argument
 * lookups go straight to the MethodCall, and ResultWrapper forwards each success or error to
 * Flutter at once, so nothing is held back for later as in MapCall.
 */
package app.channel.calls;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class WrappedCall extends ChannelCall {
    final MethodCall call;
    final ResultWrapper result;

    public WrappedCall(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = new ResultWrapper(result);
    }

    @Override
    public <T> T getArgument(String key) {
        // Uses MethodCall.argument, which gives null for a missing key.
        return call.argument(key);
    }

    @Override
    public ChannelResult getResult() {
        return result;
    }

    /**
     * Each call on this wrapper passes straight through to the Flutter result.
     */
    class ResultWrapper implements ChannelResult {
        final MethodChannel.Result result;

        ResultWrapper(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void success(Object result) {
            this.result.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.result.error(errorCode, errorMessage, errorDetails);
        }
    }
}
