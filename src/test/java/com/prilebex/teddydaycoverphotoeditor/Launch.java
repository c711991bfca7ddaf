package com.prilebex.teddydaycoverphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import appserver.AppListServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): brings up the stand-in app list server, then does the launcher's
 * part on Robolectric, the app's host here, and writes the screen to target/screens/home.png.
 * Surefire leaves it out of the test run; `mvn test -Dtest=Launch` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(8585, new File("stubs/appserver/apps.txt"), new File("src/main/res/drawable-nodpi"));
        server.start();
        try {
            AppRun.install();
            Activity activity = AppRun.startLauncher();
            for (int i = 0; i < 50; i++) {
                AppRun.idle();
                Thread.sleep(100);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File out = new File("target/screens/home.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Started " + activity.getClass().getName() + "; screen written to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
