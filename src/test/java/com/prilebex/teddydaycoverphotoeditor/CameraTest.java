/*
 * Opens the camera screen from the launcher through the home screen's rear button and checks it
 * against shadow cameras and saved files. Shots are fed in by calling jpegCallback directly with a
 * synthetic JPEG. Results are read back from folders in external storage. Native graphics mode
 * makes the decoded bitmaps hold real pixels, so colours at chosen points can be compared.
 */
package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** The camera screen, shared/jobs.md 10-13, opened from the home screen's camera button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class CameraTest {

    /**
     * Shared with the frame strip tests. It grants permissions first, because without them the
     * home buttons start nothing.
     */
    static TeddycoverMainCamera camera() throws Exception {
        AppRun.install();
        TeddycoverFolderActivity home = (TeddycoverFolderActivity) AppRun.startLauncher();
        home.findViewById(R.id.rear).performClick();
        return (TeddycoverMainCamera) AppRun.follow(home);
    }

    /** A shot as the device hands it over: left half red, right half blue. */
    static byte[] shot() {
        // The shot is 640x360 with columns 0 to 319 red and 320 to 639 blue. The clip limits the
        // red fill to the left half.
        Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        Canvas left = new Canvas(shot);
        left.clipRect(0, 0, 320, 360);
        left.drawColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 100 still shifts colours slightly, which is why pixels are compared with
        // assertNear.
        shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    static void assertNear(int expected, int actual) {
        // The tolerance is the sum of the absolute red, green and blue differences, which must
        // stay below 40. Alpha is ignored.
        int off = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), off < 40);
    }

    private static File newest(File folder) {
        // It fails unless the folder holds exactly one file, so each test expects a single save;
        // it returns that file.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void previewStartsOnTheGivenCameraAndTheIconsSwitchIt() throws Exception {
        TeddycoverMainCamera camera = camera();
        // The home screen's rear button asks for camera id 1, and that camera is previewing once
        // the screen is up.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertEquals(View.VISIBLE, camera.front.getVisibility());
        assertEquals(View.INVISIBLE, camera.back.getVisibility());

        // The old camera is kept because the switch replaces camera.camera; the assert after the
        // click checks that the old one was released.
        Camera front = camera.camera;
        camera.front.performClick();
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertEquals(View.INVISIBLE, camera.front.getVisibility());
        assertEquals(View.VISIBLE, camera.back.getVisibility());

        // Switching back reopens camera 1 and restores the first icon state.
        camera.back.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, camera.front.getVisibility());
    }

    @Test
    public void addStickersSlidesTheStripOutAndBackIn() throws Exception {
        TeddycoverMainCamera camera = camera();
        camera.AddStickers.performClick();
        assertEquals(View.VISIBLE, camera.recycler_view_2.getVisibility());
        // Half a second of looper time lets the slide-out finish, after which the strip is gone
        // and the toggle is turned to 180 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, camera.recycler_view_2.getVisibility());
        assertEquals(180f, camera.AddStickers.getRotation(), 0f);

        // The second click shows the strip at once and turns the toggle to 270 degrees.
        camera.AddStickers.performClick();
        assertEquals(View.VISIBLE, camera.recycler_view_2.getVisibility());
        assertEquals(270f, camera.AddStickers.getRotation(), 0f);
    }

    @Test
    public void frontShotIsScaledMirroredFramedSavedAndPlaced() throws Exception {
        TeddycoverMainCamera camera = camera();
        // Frame 4 is picked before the shot so the saved image is composed with it.
        AppRun.tapItem(camera.recycler_view_2, 4);
        camera.jpegCallback.onPictureTaken(shot(), camera.camera);

        File saved = newest(new File(Environment.getExternalStorageDirectory(), "Teddycover"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The 640x360 shot comes out at twice its size, 1280x720.
        assertEquals(1280, jpeg.getWidth());
        assertEquals(720, jpeg.getHeight());
        int frameColour = BitmapFactory.decodeResource(camera.getResources(), TeddycoverAppConstant.mainimage[4]).getPixel(2, 2);
        // (20, 360) is on the left edge at mid-height and (640, 20) is near the top at mid-width;
        // both should be covered by the frame, sampled at its own pixel (2, 2).
        assertNear(frameColour, jpeg.getPixel(20, 360));
        assertNear(frameColour, jpeg.getPixel(640, 20));
        // mirrored: the shot's red left half is on the right
        assertNear(Color.BLUE, jpeg.getPixel(300, 360));
        // After doubling, the red half covers x 0 to 639; mirroring moves it to 640 to 1279, so x
        // 980 is red and x 300 is blue.
        assertNear(Color.RED, jpeg.getPixel(980, 360));

        assertTrue(camera.IsClicked);
        // The shot is added as a second child of BitLayout and becomes the static mCurrentView.
        assertEquals(2, camera.BitLayout.getChildCount());
        assertTrue(camera.BitLayout.getChildAt(1) == TeddycoverMainCamera.mCurrentView);
    }

    @Test
    public void backShotGoesToTempImage() throws Exception {
        TeddycoverMainCamera camera = camera();
        // The front icon switches to camera 0; a shot from it is saved to TempImage instead.
        camera.front.performClick();
        camera.jpegCallback.onPictureTaken(shot(), camera.camera);
        Bitmap jpeg = BitmapFactory.decodeFile(newest(new File(Environment.getExternalStorageDirectory(), "TempImage")).getPath());
        // Red at x 300 means this shot was not mirrored.
        assertNear(Color.RED, jpeg.getPixel(300, 360));
        assertEquals(2, camera.BitLayout.getChildCount());
    }

    @Test
    public void nextCaptureSavesThePreviewAsPngAndOpensTheViewer() throws Exception {
        TeddycoverMainCamera camera = camera();
        camera.jpegCallback.onPictureTaken(shot(), camera.camera);
        // The capture button saves the screen's preview layout as a PNG and starts the viewer with
        // its path in the myimg extra.
        camera.capture.performClick();

        Intent viewer = shadowOf(camera).getNextStartedActivity();
        assertEquals(TeddycoverFullScreenImage.class.getName(), viewer.getComponent().getClassName());
        String png = viewer.getStringExtra("myimg");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Teddycover").getPath(), new File(png).getParent());
        Bitmap saved = BitmapFactory.decodeFile(png);
        // The PNG has the width of captuefram, so the layout as shown is what gets saved.
        assertEquals(camera.captuefram.getWidth(), saved.getWidth());
        // The first broadcast sent is the media scan request for the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(png, scan.getData().getPath());
    }

    @Test
    public void backReleasesTheCameraAndOpensHome() throws Exception {
        TeddycoverMainCamera camera = camera();
        // Back releases the camera before going to the home screen.
        camera.onBackPressed();
        assertTrue(shadowOf(camera.camera).isReleased());
        assertEquals(TeddycoverFolderActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
