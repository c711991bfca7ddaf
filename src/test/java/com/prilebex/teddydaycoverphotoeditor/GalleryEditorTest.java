/*
 * Runs the gallery editor path: a test content provider plays the media store, the home screen's
 * picker result opens the editor, and frameAndSave picks a frame, saves and opens the viewer. The
 * saved PNG is then checked by pixel: frame colour at the left edge, photo colour in the middle,
 * and no edit outline. An unreadable uri checks that the editor still saves a framed image with no
 * photo in it.
 */
package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The gallery editor, shared/jobs.md 15, opened by the home screen after a pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryEditorTest {

    /**
     * Pure green was chosen so its red channel is 0, far from the white edit outline that the last
     * check looks for.
     */
    static final int PHOTO = Color.rgb(0, 200, 0);

    /** The device's media store: content://photos/<name> is a file of the app's cache folder. */
    public static class Photos extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A 400x300 photo of one colour in the media store. */
    static Uri photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://photos/photo.png");
    }

    /** Home screen, gallery button, the picker returns the uri, the editor opens. */
    static TeddycoverEditGalleryImage editor(Uri picked) throws Exception {
        // The provider is registered under the authority photos before the home screen starts, so
        // the editor can open the picked uri.
        Robolectric.setupContentProvider(Photos.class, "photos");
        AppRun.install();
        TeddycoverFolderActivity home = (TeddycoverFolderActivity) AppRun.startLauncher();
        home.findViewById(R.id.front).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker result is delivered as the user's choice; the home screen then starts the
        // editor with it, which follow runs.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return (TeddycoverEditGalleryImage) AppRun.follow(home);
    }

    /** Picks frame k, saves, and returns the saved image after checking the viewer opens on it. */
    static Bitmap frameAndSave(TeddycoverEditGalleryImage editor, int k) throws Exception {
        AppRun.tapItem(editor.recycler_view_2, k);
        // The frame may appear only after later looper work, so the test waits for it for up to
        // ten seconds rather than checking once.
        assertTrue(AppRun.idleUntil(() -> editor.mainimg.getDrawable() != null));
        editor.capture.performClick();
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        String saved = viewer.getStringExtra("myimg");
        // The saved file must sit directly in the Teddycover folder of external storage.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Teddycover"), new File(saved).getParentFile());
        TeddycoverFullScreenImage full = (TeddycoverFullScreenImage) AppRun.start(viewer);
        // Starting the viewer on the saved path checks that it can show the file.
        assertTrue(full.fullimg.getDrawable() != null);
        return BitmapFactory.decodeFile(saved);
    }

    @Test
    public void pickedPhotoUnderThePickedFrameIsSaved() throws Exception {
        TeddycoverEditGalleryImage editor = editor(photo());
        // One child means the picked photo was placed as a sticker.
        assertEquals(1, editor.fram.getChildCount());
        Bitmap saved = frameAndSave(editor, 3);
        int frameColour = BitmapFactory.decodeResource(editor.getResources(), TeddycoverAppConstant.mainimage[3]).getPixel(2, 2);
        // x 5 at mid-height is inside the frame's left border; the middle is the photo under it.
        CameraTest.assertNear(frameColour, saved.getPixel(5, saved.getHeight() / 2));
        CameraTest.assertNear(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // the sticker was in edit, but the saved image shows no outline along the photo's top edge
        int top = (saved.getHeight() - saved.getWidth() * 3 / 4) / 2;
        // The white outline would give red 255 there, and the green photo gives 0.
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, top)) < 100);
    }

    @Test
    public void unreadablePhotoLeavesJustTheFrame() throws Exception {
        TeddycoverEditGalleryImage editor = editor(Uri.parse("content://photos/missing.png"));
        // With the photo unreadable, no sticker is added.
        assertEquals(0, editor.fram.getChildCount());
        Bitmap saved = frameAndSave(editor, 0);
        int frameColour = BitmapFactory.decodeResource(editor.getResources(), TeddycoverAppConstant.mainimage[0]).getPixel(2, 2);
        CameraTest.assertNear(frameColour, saved.getPixel(5, saved.getHeight() / 2));
    }
}
