/*
 * Checks that TVolleyRequest, sent through the shared TVolleyUtil setup, reports a status that is
 * not a success as an error followed by finalize. The server and TVolleyUtil are started inside
 * the test. tearDown stops Volley before it closes the server.
 */
package com.lorvelia.net.volleyRequest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.net.LocalServer;
import com.lorvelia.net.TResponse;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVolleyRequestTest {

    private LocalServer server;

    @After
    public void tearDown() {
        TVolleyUtil.stop();
        server.close();
    }

    @Test
    public void anotherStatusIsAnErrorAndFinalizeFollows() throws Exception {
        server = new LocalServer();
        // TVolleyUtil is initialized with the application before the request is built, and
        // tearDown stops it again.
        TVolleyUtil.initialize(RuntimeEnvironment.getApplication());
        String url = "http://mobileapi.homedesign.example/smallapp.php?page=1";
        // This answer has no errorMsg, and the expected error text is taken from data, so it reads
        // "error gone".
        server.answer = "{\"errorCode\":4,\"data\":\"gone\"}";
        assertEquals(asList("error gone", "finalize"), server.send(new TVolleyRequest(url, 0, null,
                new TypeToken<TResponse<List<String>>>() {}.getType(), server.listener)));
    }
}
