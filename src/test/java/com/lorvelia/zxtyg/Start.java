package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the stub server and the app in Robolectric. Launches TLaunchActivity, or the
 * activity named by -Dactivity (e.g. TeachPagesActivity), follows each screen that the app starts by
 * itself, and saves a screenshot of each screen reached under target/screens/.
 */
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = System.getProperty("activity", "newversion.TLaunchActivity");
        Intent intent = new Intent().setClassName("com.lorvelia.zxtyg", "com.lorvelia.zxtyg." + name);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(activity, intent).setup().get();
            waitFor(() -> false, 4000);
            save(shown.getWindow().getDecorView(), new File(dir, screen + "-" + activity.getSimpleName() + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), new File(dir, screen + "-" + activity.getSimpleName() + "-dialog.png"));
            }
            intent = nextStarted();
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
