/*
 * Tests the two kinds of channel call. MapCall is built from a plain map that holds the method
 * name under "method" and takes a boolean flag. It records the one result or error it is given,
 * writes that reply into a response list, and can pass a recorded error on to a Flutter Result.
 * WrappedCall reads the method and arguments of a Flutter MethodCall and passes each reply
 * straight to the Result it was given.
 */
package app.channel.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CallsTest {

    /**
     * Builds a map from alternating key and value pairs. An odd count throws
     * ArrayIndexOutOfBoundsException when it reads the value for the last key.
     */
    private static Map<String, Object> arguments(Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int n = 0; n < keysAndValues.length; n += 2)
            arguments.put((String) keysAndValues[n], keysAndValues[n + 1]);
        return arguments;
    }

    @Test
    public void successfulMapCallWritesOutOnlyItsResult() {
        MapCall call = new MapCall(arguments("method", "getLevel", "color", "cRed"), true);
        assertEquals("getLevel", call.getMethod());
        assertEquals("cRed", call.getArgument("color"));
        call.getResult().success(42);

        List<Map<String, Object>> responses = new ArrayList<>();
        // addError is called first on purpose: for a call that got a result it must add nothing,
        // so the list ends up holding only the result entry.
        call.addError(responses);
        call.addResult(responses);
        assertEquals(List.of(Map.of("result", 42)), responses);
    }

    @Test
    public void failedMapCallWritesOutAndReplaysOnlyItsError() {
        MapCall call = new MapCall(arguments("method", "getLevel"), false);
        call.getResult().error("E1", "no level", "cRed");

        List<Map<String, Object>> responses = new ArrayList<>();
        // Here the order is reversed, so addResult must add nothing for a call that got an error.
        call.addResult(responses);
        call.addError(responses);
        assertEquals(List.of(Map.of("error", Map.of("code", "E1", "message", "no level", "data", "cRed"))), responses);

        BinaryMessenger.Reply reply = new BinaryMessenger.Reply();
        call.sendError(reply);
        // toString prints code, message and details, so this line checks that sendError passed all
        // three on.
        assertEquals("error: E1, no level, cRed", reply.toString());
    }

    @Test
    public void wrappedCallReadsFlutterCallAndForwardsReplies() {
        BinaryMessenger.Reply reply = new BinaryMessenger.Reply();
        WrappedCall call = new WrappedCall(new MethodCall("getLevel", arguments("color", "cRed", "success", true)), reply);
        assertEquals("cRed", call.getArgument("color"));
        assertTrue(call.isSuccess());
        call.getResult().success(42);
        assertEquals(42, reply.result);
        call.getResult().error("E1", "no level", null);
        assertEquals("E1", reply.code);

        // The reply is reused. Only isSuccess is checked here: with no "success" key the argument
        // is null, which gives false.
        assertEquals(false, new WrappedCall(new MethodCall("getLevel", arguments()), reply).isSuccess());
    }
}
