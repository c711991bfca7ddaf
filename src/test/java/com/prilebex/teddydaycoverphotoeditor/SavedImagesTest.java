/*
 * Drives the saved-images screen end to end: each test writes PNG files into the app folder on
 * external storage, starts the launcher, clicks its folder button and follows into the list
 * activity. The helpers row and fileOf find a row's views by adapter position after idling the
 * main looper, and fileOf reads the path the thumbnail passes on. The tests cover listing and the
 * full-screen viewer, the three share buttons, deletion that keeps later rows in step with their
 * files, an entry that cannot be deleted, a plain file in place of the folder, and a share folder
 * that cannot be made.
 */
package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The saved images and the viewer, shared/jobs.md 16-19, from the home screen's folder button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedImagesTest {
    private File folder;
    private TeddycoverShowAllImages saved;

    @Before
    public void appFolder() {
        // The @Before step runs before every test, so the folder exists before open writes into
        // it; tests that need it otherwise change it first.
        folder = new File(Environment.getExternalStorageDirectory(), "Teddycover");
        folder.mkdirs();
    }

    /** Images in the app folder, then home, then the folder button. */
    private void open(String... names) throws Exception {
        AppRun.install();
        for (String name : names) {
            // Each name becomes a 60x40 PNG, written before the launcher starts so the list sees
            // it when it opens.
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        TeddycoverFolderActivity home = (TeddycoverFolderActivity) AppRun.startLauncher();
        home.findViewById(R.id.folder).performClick();
        saved = (TeddycoverShowAllImages) AppRun.follow(home);
    }

    private View row(int i, int id) {
        // Idling first lets pending layout finish; findViewByPosition returns null for a row that
        // is not laid out, which would throw here.
        AppRun.idle();
        return saved.Image_recycler.getLayoutManager().findViewByPosition(i).findViewById(id);
    }

    /** The file row i stands for, as its thumbnail opens it. */
    private String fileOf(int i) {
        row(i, R.id.thumbImage).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later assertNull checks only
        // starts made after this call.
        return shadowOf(saved).getNextStartedActivity().getStringExtra("myimg");
    }

    @Test
    public void listShowsEveryFileAndOpensItFullScreen() throws Exception {
        open("a.png", "b.png", "c.png");
        RecyclerView list = saved.Image_recycler;
        assertEquals(3, list.getAdapter().getItemCount());
        // Three columns per grid row, so the three files fill exactly one row.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        row(0, R.id.thumbImage).performClick();
        TeddycoverFullScreenImage viewer = (TeddycoverFullScreenImage) AppRun.follow(saved);
        assertTrue(viewer.fullimg.getDrawable() != null);
        viewer.folderimg.performClick();
        assertEquals(TeddycoverShowAllImages.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        saved.onBackPressed();
        assertEquals(TeddycoverFolderActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachShareWritesTheImageAndOpensItsChooser() throws Exception {
        open("a.png", "b.png", "c.png");
        int[] buttons = {R.id.ShareGalleryImage, R.id.ShareWhatsapp, R.id.ShareInstaImage};
        // Paired by index with the buttons: the gallery share sets no package (null), while the
        // other two target their apps' packages.
        String[] packages = {null, "com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < 3; i++) {
            row(i, buttons[i]).performClick();
            Intent[] chooser = new Intent[1];
            // The one-slot array lets the lambda keep the intent it found; idleUntil repeats
            // idling until an activity start appears, since the chooser may come only after later
            // idles.
            assertTrue(AppRun.idleUntil(() -> (chooser[0] = shadowOf(saved).getNextStartedActivity()) != null));
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals("Teddycover SharedImage", shared.getParentFile().getName());
            assertTrue(shared.length() > 0);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + saved.getPackageName()));
            // Waiting for the dialog to close keeps the next row's getLatestDialog from seeing
            // this one.
            assertTrue(AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        }
    }

    @Test
    public void deleteRemovesFileAndRowAndLaterRowsKeepTheirFiles() throws Exception {
        open("a.png", "b.png", "c.png");
        // Paths are recorded rather than assumed from names, since the listing order is not fixed
        // by the test.
        String middle = fileOf(1);
        String last = fileOf(2);
        row(1, R.id.DeleteGalleryImage).performClick();
        assertFalse(new File(middle).exists());
        assertEquals(2, saved.Image_recycler.getAdapter().getItemCount());
        // After row 1 goes, row 1 must open what was row 2's file, so the rows cannot be left
        // pointing at old indexes.
        assertEquals(last, fileOf(1));
        row(1, R.id.DeleteGalleryImage).performClick();
        assertFalse(new File(last).exists());
        assertEquals(1, folder.list().length);
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListed() throws Exception {
        // a folder with a file in it: File.delete() refuses it
        new File(folder, "kept").mkdirs();
        // The non-empty directory is listed like a file next to a.png, giving two rows.
        new File(folder, "kept/inner.png").createNewFile();
        open("a.png");
        // Two rows exist, so if row 0 is not the directory, row 1 is.
        int row = fileOf(0).endsWith("kept") ? 0 : 1;
        row(row, R.id.DeleteGalleryImage).performClick();
        assertTrue(new File(folder, "kept").exists());
        assertEquals(2, saved.Image_recycler.getAdapter().getItemCount());
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    @Test
    public void aPlainFileInPlaceOfTheFolderListsNothing() throws Exception {
        // The folder is still empty here, so delete succeeds and a plain file can take its name;
        // open() with no names then writes nothing.
        folder.delete();
        folder.createNewFile();
        open();
        assertEquals(0, saved.Image_recycler.getAdapter().getItemCount());
    }

    @Test
    public void aShareThatCannotBeWrittenClosesItsDialogAndOpensNoChooser() throws Exception {
        // A plain file at the share folder's path keeps that folder from being created, so the
        // share cannot write its copy.
        new File(folder.getParentFile(), "Teddycover SharedImage").createNewFile();
        open("a.png");
        row(0, R.id.ShareGalleryImage).performClick();
        assertTrue(AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(shadowOf(saved).getNextStartedActivity());
    }
}
