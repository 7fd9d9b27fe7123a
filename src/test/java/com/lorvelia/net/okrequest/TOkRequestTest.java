/*
 * Checks how TOkRequest reports a response whose status is not a success. Each request goes to a
 * LocalServer that is created before every test and closed after it. The server replies with the
 * JSON held in its answer field, and send returns the listener's calls, in order, as strings. Both
 * expected lists show the server's message turned into an error callback, followed by a finalize
 * callback.
 */
package com.lorvelia.net.okrequest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.net.LocalServer;
import com.lorvelia.net.TResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TOkRequestTest {

    private static final String URL = "http://mobileapi.homedesign.example/index.php";
    /**
     * The TypeToken keeps the generic argument, so the body is parsed as a TResponse of a list of
     * strings rather than as a raw type.
     */
    private static final Type TYPE = new TypeToken<TResponse<List<String>>>() {}.getType();

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is built before each test and closed in tearDown, so no test reuses another
        // test's server.
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds the request for the fixed URL with the server's listener and hands it to the server,
     * which returns what the listener recorded.
     */
    private List<String> send(int method, Map<String, String> params) throws Exception {
        return server.send(new TOkRequest(URL, method, params, TYPE, server.listener));
    }

    @Test
    public void otherStatusIsAnErrorWithTheServersMessage() throws Exception {
        // With errorCode 3 and errorMsg, the error callback carries the message text: "error no
        // such case".
        server.answer = "{\"errorCode\":3,\"errorMsg\":\"no such case\"}";
        assertEquals(asList("error no such case", "finalize"), send(0, new HashMap<>()));
        // A second shape, success 1 with a message field, is also reported as an error that
        // carries the message's text.
        server.answer = "{\"success\":1,\"message\":\"try later\"}";
        assertEquals(asList("error try later", "finalize"), send(0, new HashMap<>()));
    }
}
