package com.garneno.hol.android.jkda.wys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start (README "Start"): the launcher activity from the manifest, as the phone starts it,
 * with the application created; the splash, the update check and, after 3 s, auto-login or the
 * login screen. Prints the screen it reaches and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        // The splash talks to the server for the update check and the auto-login, so the server
        // must be up before the app starts.
        Backend.await();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JztApplication);
        // The activity is loaded by the class name from the manifest's launch intent, so the test
        // follows the manifest rather than naming the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(LoadingPageActivity.class, screen.getClass());
        // Moves the main looper past the splash's 3 s delay.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The next screen: at once (login screen), or when the auto-login answers.
        final Activity splash = screen;
        // Auto-login answers asynchronously, so the test polls until the splash finishes instead
        // of asserting at once.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // Robolectric only records the started intent, so the next screen is built from it by
        // hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the work the new screen posted, so the drawing below shows its final state.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // tv_title_name must exist in the reached screen's layout, or findViewById returns null.
        String title = ((TextView) screen.findViewById(R.id.tv_title_name)).getText().toString();
        System.out.println("Start: reached " + screen.getClass().getSimpleName() + " (" + title + "), screenshot "
                + png.getAbsolutePath());
        // A first start has nothing stored, so it reaches the login screen.
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
