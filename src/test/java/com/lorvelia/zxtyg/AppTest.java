package com.lorvelia.zxtyg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Base of the screen tests: the stub server, reached as the app reaches it, and the main looper run in real time. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = StubServer.start(0).useAsProxy();
    }

    @Before
    public void decodeFirst() throws Exception {
        // The host's native graphics fill their JNI class table on the first BitmapFactory.decodeFile,
        // through a JNIEnv that another thread decoding meanwhile replaces, which aborts the JVM
        // ("Class not found: java/nio/DoubleBuffer"). So the first decode is here, before the app's threads.
        File empty = File.createTempFile("first-decode", ".png");
        BitmapFactory.decodeFile(empty.getPath());
        empty.delete();
    }

    /** Runs the main looper until the condition holds, for at most ms of real (and looper) time. */
    protected static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity that the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
