/*
 * Wraps a plain argument map as a channel call whose outcome is captured rather than sent at once.
 * Handlers write into the inner ResultHolder through getResult, and callers later turn the stored
 * values into response maps or a Flutter error. The success flag is fixed by the constructor, so
 * isSuccess, addResult and addError follow that flag and not whichever ResultHolder method ran. A
 * list of responses can be built by calling addResult or addError on each call, since exactly one
 * of them adds a map.
 */
package app.channel.calls;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCall extends ChannelCall {
    final Map<String, Object> arguments;
    final boolean success;
    final ResultHolder result = new ResultHolder();

    public MapCall(Map<String, Object> arguments, boolean success) {
        this.arguments = arguments;
        this.success = success;

    }

    /**
     * The cast is unchecked, so a value of the wrong type only fails with ClassCastException where
     * the caller assigns it.
     */
    @Override
    public <T> T getArgument(String key) {
        return (T) arguments.get(key);
    }

    public void sendError(MethodChannel.Result flutterResult) {
        // Fields never set by error stay null and are passed on as null.
        flutterResult.error(result.code, result.message, result.details);
    }

    /**
     * Adds nothing for a successful call, so calling both addError and addResult on each call adds
     * exactly one map per call.
     */
    public void addError(List<Map<String, Object>> responses) {
        if (!isSuccess()) {
            responses.add(buildErrorMap());
        }
    }

    public void addResult(List<Map<String, Object>> responses) {
        if (isSuccess()) {
            responses.add(buildResultMap());
        }
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public ChannelResult getResult() {
        return result;
    }

    public String getMethod() {
        return (String) arguments.get("method");
    }

    /**
     * Produces a nested map such as {"error": {"code": c, "message": m, "data": d}}, where details
     * is stored under the key "data".
     */
    public Map<String, Object> buildErrorMap() {
        Map<String, Object> response = new HashMap<>();

        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", result.code);
        errorMap.put("message", result.message);
        errorMap.put("data", result.details);

        response.put("error", errorMap);
        return response;
    }

    /**
     * A call whose success was never recorded yields {"result": null}.
     */
    public Map<String, Object> buildResultMap() {
        Map<String, Object> responseResultMap = new HashMap<>();
        responseResultMap.put("result", result.result);
        return responseResultMap;
    }

    /**
     * Only stores what a handler reports and sends nothing itself; a second call to either method
     * overwrites the earlier values.
     */
    public class ResultHolder implements ChannelResult {
        Object result;
        String code;
        String message;
        Object details;

        @Override
        public void success(Object result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }
    }
}
