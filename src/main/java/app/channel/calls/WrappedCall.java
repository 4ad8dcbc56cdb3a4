package app.channel.calls;

import e.a.c.a.i;
import e.a.c.a.j;

/**
 * Unlike MapCall, nothing is stored here, and every reply goes straight to the wrapped object.
 */
public class WrappedCall extends ChannelCall {
    final i call;
    final ResultWrapper result;

    public WrappedCall(i call, j.d_2 result) {
        this.call = call;
        this.result = new ResultWrapper(result);
    }

    @Override
    public <T> T getArgument(String key) {
        return call.a(key);
    }

    @Override
    public ChannelResult getResult() {
        return result;
    }

    class ResultWrapper implements ChannelResult {
        final j.d_2 result;

        ResultWrapper(j.d_2 result) {
            this.result = result;
        }

        /**
         * Each reply is forwarded immediately, so calling it twice forwards it twice.
         */
        @Override
        public void success(Object result) {
            this.result.a(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.result.a(errorCode, errorMessage, errorDetails);
        }
    }
}
