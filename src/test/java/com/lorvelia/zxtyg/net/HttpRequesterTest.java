/*
 * Drives HttpRequester against a LocalServer that is created before each test and closed after it.
 * It checks which ResponseCallback method fires and what reached the server. The request helper
 * builds GET RequestParams for one URL and uid, records each callback as one string in calls, and
 * waits for the first entry. One test checks a JSON answer together with the method, URI and hit
 * count; the other checks that a 500 answer is retried before the error callback.
 */
package com.lorvelia.zxtyg.net;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorvelia.net.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequesterTest {

    private static final String URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getuserinfo";

    private LocalServer server;
    /**
     * Filled from the callbacks; request waits until LocalServer.await sees it non-empty, so each
     * test reads it only after a callback has landed.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private List<String> request(int type) throws Exception {
        RequestParams params = new RequestParams();
        params.putParam("requestype", "get");
        params.putParam("url", URL);
        params.putParam("uid", "8");
        new HttpRequester().request(params, new ResponseCallback() {
            public void onSuccess(JSONObject jsonObject, int action) {
                // The action argument is expected to echo the type given to request, so for type 4
                // the entry ends in " 4".
                calls.add("success " + jsonObject.optInt("status") + " " + jsonObject.optJSONObject("content") + " " + action);
            }

            public void onError(Exception e, int error) {
                calls.add("error " + error);
            }
        }, RuntimeEnvironment.getApplication(), type);
        LocalServer.await(() -> !calls.isEmpty());
        return calls;
    }

    @Test
    public void anAnswerGoesToOnSuccessWithItsJsonAndTheType() throws Exception {
        server.answer = "{\"status\":1,\"content\":{\"nick\":\"li\"}}";
        assertEquals(asList("success 1 {\"nick\":\"li\"} 4"), request(4));
        assertEquals("GET", server.method);
        // Only uid is appended to the query, giving URL + "&uid=8"; the requestype and url params
        // do not show up in the URI.
        assertEquals(URL + "&uid=8", server.uri);
        assertEquals(1, server.hits);
    }

    @Test
    public void aFailingRequestIsTriedThreeTimesThenGoesToOnError() throws Exception {
        server.status = 500;
        server.answer = "down";
        assertEquals(asList("error 4"), request(4));
        // Three hits but one "error 4" entry: the 500 answer is tried three times, and onError
        // gets the request type as its error code.
        assertEquals(3, server.hits);
    }
}
