/*
 * Launches the WebP check screen and polls for up to 20 s until its bitmaps list holds twelve
 * decoded pictures. Each must be 400x300, and the centre pixel of the last one must be fully
 * opaque.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

/** The WebP check screen (TestActivtiy) decodes the server's WebP picture twelve times. */
public class WebpCheckTest extends AppTest {

    @Test
    public void decodesTheServersWebpPicture() {
        TestActivtiy check = launch(TestActivtiy.class, new Intent());
        assertTrue(waitFor(() -> check.bitmaps.size() == 12, 20000));
        for (Bitmap bitmap : check.bitmaps) {
            assertEquals(400, bitmap.getWidth());
            assertEquals(300, bitmap.getHeight());
        }
        assertEquals(255, Color.alpha(check.bitmaps.get(11).getPixel(200, 150)));
    }
}
