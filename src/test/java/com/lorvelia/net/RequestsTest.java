/*
 * Drives the network layer's typed requests through both HTTP back ends that the static
 * TVolleyUtil.HTTP_PRODUCE selects, and checks what each hands its listener. Each test fires a
 * request, waits up to 10 s for onFinalizeResponse through Got.done, then compares the parsed data
 * with an expected string. The paging tests fetch pages of the feel list. The multipart tests
 * build form() files in the app's cache folder, upload them, and compare the server's echo with
 * received(). HTTP_PRODUCE is shared state, so the Volley test switches it and okHttpAgain
 * switches it back after every test.
 */
package com.lorvelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvelia.net.multrequest.TFileItem;
import com.lorvelia.net.multrequest.TFormItem;
import com.lorvelia.net.multrequest.TImageItem;
import com.lorvelia.net.multrequest.TOkMultiFormRequest;
import com.lorvelia.net.multrequest.TReflectResponse;
import com.lorvelia.net.multrequest.TTextItem;
import com.lorvelia.net.okrequest.TOkBaseApi;
import com.lorvelia.net.okrequest.TOkRequest;
import com.lorvelia.net.volleyRequest.TVolleyRequest;
import com.lorvelia.net.volleyRequest.TVolleyUtil;
import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;
import com.lorvelia.zxtyg.net.HttpUtils;
import com.lorvelia.zxtyg.net.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Typed GET/POST and multipart upload through OkHttp and Volley, against the stub server. */
public class RequestsTest extends AppTest {

    private static final String FEEL = "http://mobileapi.homedesign.example/smallapp.php";
    private static final String UPLOAD = "http://mobileapi.homedesign.example/upload.php";

    /** Records what a request hands its listener; its type comes from TReflectResponse. */
    static class Got<T> extends TReflectResponse<T> {
        /**
         * Holds the success data. It stays null when the request fails, as the refused case
         * checks.
         */
        TResponse<T> response;
        TError error;
        /**
         * Set on finalize for a success and for an error alike, so every test can wait on this one
         * flag.
         */
        boolean done;

        public void onResponse(TResponse<T> response) {
            this.response = response;
        }

        public void onErrorResponse(TError error) {
            this.error = error;
        }

        public void onFinalizeResponse() {
            done = true;
        }
    }

    /**
     * Asserting on the wait makes a timeout fail here. Without it, a null response would surface
     * later as a confusing NullPointerException.
     */
    private static <T> Got<T> send(TRequest request, Got<T> got) {
        request.doRequest();
        assertTrue(waitFor(() -> got.done, 10000));
        return got;
    }

    /**
     * Adds paging to the public parameters of the Threed List call. With 10 per page, page 2 gives
     * ids 311 to 320 and page 3 gives 321 to 323, the last of the 23 rows.
     */
    private static Map<String, String> feelPage(int page) {
        Map<String, String> params = new TOkBaseApi().createPublicParamter("Threed", "List");
        params.put("page", String.valueOf(page));
        params.put("perPage", "10");
        return params;
    }

    /**
     * Gives the total row count, then the ids, as "23: 311 312 …". The trim drops the space left
     * after the last id.
     */
    private static String ids(Got<List<TFeelHomeItem>> got) {
        StringBuilder ids = new StringBuilder();
        for (TFeelHomeItem item : got.response.getData()) ids.append(item.getId()).append(' ');
        return got.response.getAllRow() + ": " + ids.toString().trim();
    }

    /**
     * Without this reset, the Volley choice made by one test would carry into every test run after
     * it.
     */
    @After
    public void okHttpAgain() {
        TVolleyUtil.HTTP_PRODUCE = TVolleyUtil.HTTP_OK;
    }

    @Test
    public void okHttpGetAndPostGiveTypedResponses() {
        // The empty braces make an anonymous subclass, so the list's element type survives erasure
        // and getType() can report it.
        Got<List<TFeelHomeItem>> get = new Got<List<TFeelHomeItem>>() {};
        TRequest request = new TBaseApi().createGetRequest(FEEL, feelPage(2), get.getType(), get);
        assertTrue(request instanceof TOkRequest);
        assertEquals("23: 311 312 313 314 315 316 317 318 319 320", ids(send(request, get)));
        assertEquals("设计师11", get.response.getData().get(0).getDesigner());

        Got<List<TFeelHomeItem>> post = new Got<List<TFeelHomeItem>>() {};
        assertEquals("23: 321 322 323", ids(send(new TBaseApi().createPostRequest(FEEL, feelPage(3), post.getType(), post), post)));
    }

    @Test
    public void volleyGetAndPostGiveTypedResponses() {
        // With this switch, TBaseApi builds a TVolleyRequest instead of a TOkRequest, which the
        // instanceof check below confirms.
        TVolleyUtil.HTTP_PRODUCE = TVolleyUtil.HTTP_VOLLEY;
        Got<List<TFeelHomeItem>> get = new Got<List<TFeelHomeItem>>() {};
        TRequest request = new TBaseApi().createGetRequest(FEEL, feelPage(2), get.getType(), get);
        assertTrue(request instanceof TVolleyRequest);
        assertEquals("23: 311 312 313 314 315 316 317 318 319 320", ids(send(request, get)));

        Got<List<TFeelHomeItem>> post = new Got<List<TFeelHomeItem>>() {};
        // Built directly with Volley's method code 1, POST, rather than through TBaseApi.
        assertEquals("23: 321 322 323", ids(send(new TVolleyRequest(FEEL, 1, feelPage(3), post.getType(), post), post)));
    }

    @Test
    public void okHttpFailureOrAnAnswerThatIsNoJsonIsAnError() throws Exception {
        Got<List<TFeelHomeItem>> refused = new Got<List<TFeelHomeItem>>() {};
        // Port 1 on the loopback address refuses the connection. The transport error's message
        // names that address.
        send(new TOkBaseApi().createGetRequest("http://127.0.0.1:1/none.php", feelPage(1), refused.getType(), refused), refused);
        assertNull(refused.response);
        assertTrue(refused.error.getmErrorMsg().contains("127.0.0.1:1"));

        Got<List<TFeelHomeItem>> notFound = new Got<List<TFeelHomeItem>>() {};
        // Here the path is reached but its answer does not parse as JSON. That ends in the fixed
        // parse-error message, not a transport error.
        send(new TOkBaseApi().createGetRequest("http://mobileapi.homedesign.example/none.php", feelPage(1), notFound.getType(), notFound), notFound);
        assertEquals("数据解析出错了！", notFound.error.getmErrorMsg());

        Got<JsonObject> upload = new Got<JsonObject>() {};
        // The multipart path has no returned request. upload sends at once, so the test waits on
        // the flag itself.
        new TOkMultiFormRequest().upload("http://127.0.0.1:1/upload.php", Arrays.asList((TFormItem) new TTextItem("title", "客厅", null)), upload, upload.getType());
        assertTrue(waitFor(() -> upload.done, 10000));
        assertTrue(upload.error.getmErrorMsg().contains("127.0.0.1:1"));

        Got<JsonObject> uploadNotFound = new Got<JsonObject>() {};
        new TOkMultiFormRequest().upload("http://mobileapi.homedesign.example/none.php", Arrays.asList((TFormItem) new TTextItem("title", "客厅", null)), uploadNotFound, uploadNotFound.getType());
        assertTrue(waitFor(() -> uploadNotFound.done, 10000));
        assertEquals("数据解析出错了！", uploadNotFound.error.getmErrorMsg());
    }

    @Test
    public void anImageItemThatIsNoPictureIsAnAuthFailure() throws Exception {
        // Points an image item at notes.txt, the text file of form(). Both upload paths must throw
        // AuthFailureError at once, before any network call.
        List<TFormItem> notAnImage = Arrays.asList((TFormItem) new TImageItem("photo", ((TFileItem) form().get(1)).fileName, 100, 100));
        Got<JsonObject> got = new Got<JsonObject>() {};
        assertThrows(AuthFailureError.class, () -> new TOkMultiFormRequest().upload(UPLOAD, notAnImage, got, got.getType()));
        assertThrows(AuthFailureError.class, () -> new TOkBaseApi().createMultFormRequst(UPLOAD, notAnImage, got, got.getType()));
    }

    /** The app's own HttpUtils sends a multipart form with a LocalFile. */
    @Test
    public void httpUtilsUploadsALocalFile() throws Exception {
        // notes.txt is written by form() as "twelve bytes", which is why the server reports size
        // 12.
        File notes = new File(((TFileItem) form().get(1)).fileName);
        String answer = HttpUtils.httpPost(RuntimeEnvironment.getApplication(), UPLOAD, Collections.singletonMap("title", "客厅"),
                Collections.singletonMap("doc", new LocalFile(notes)), 10000, 10000);
        JsonObject data = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
        assertEquals("{\"title\":\"客厅\"}", data.get("fields").toString());
        JsonObject file = data.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("notes.txt 12", file.get("name").getAsString() + " " + file.get("size"));
    }

    /** A text, a file and an image item (a 300x200 PNG, sent as a JPEG within 100x100). */
    private static List<TFormItem> form() throws Exception {
        // Both files are rewritten on each call, so a test does not depend on another having run
        // first.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File notes = new File(dir, "notes.txt"), picture = new File(dir, "room.png");
        Files.write(notes.toPath(), "twelve bytes".getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 300x200 bitmap, wider than the image item's 100x100 bound.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Arrays.asList(new TTextItem("title", "客厅", null), new TFileItem("doc", notes.getPath()),
                new TImageItem("photo", picture.getPath(), 100, 100));
    }

    /** What the server answers for form(): the text field, and each file's name, type and size. */
    private static String received(List<TFormItem> form) throws Exception {
        // The image's size is read from form.get(2).getContent(), the JPEG bytes the item
        // produces. So the expected text follows whatever length the encoder gives rather than a
        // fixed number.
        return "{\"fields\":{\"title\":\"客厅\"},\"files\":[{\"field\":\"doc\",\"name\":\"notes.txt\","
                + "\"type\":\"application/octet-stream\",\"size\":12},{\"field\":\"photo\",\"name\":\"room.jpg\","
                + "\"type\":\"image/jpeg\",\"size\":" + form.get(2).getContent().length + "}]}";
    }

    @Test
    public void volleyMultiFormUploadSendsEveryPart() throws Exception {
        List<TFormItem> form = form();
        Got<JsonObject> got = new Got<JsonObject>() {};
        send(new TVolleyRequest(UPLOAD, form, got, got.getType()), got);
        assertEquals(received(form), got.response.getData().toString());
    }

    @Test
    public void okHttpMultiFormUploadSendsEveryPart() throws Exception {
        List<TFormItem> form = form();
        Got<JsonObject> got = new Got<JsonObject>() {};
        // TOkMultiFormRequest sends texts, files and images, each part with its own name, file name and type
        new TOkMultiFormRequest().upload(UPLOAD, form, got, got.getType());
        assertTrue(waitFor(() -> got.done, 10000));
        assertEquals(received(form), got.response.getData().toString());
        assertEquals(3, got.response.getAllRow());

        // TOkBaseApi's multipart request sends every part with its own name and type (and the listener gives its type again)
        got.done = false;
        // done is cleared first. Without that, send's wait would pass at once on the earlier
        // upload's flag and the asserts would read the old response.
        send(new TOkBaseApi().createMultFormRequst(UPLOAD, form, got, got.getType()), got);
        assertEquals(received(form), got.response.getData().toString());
    }
}
