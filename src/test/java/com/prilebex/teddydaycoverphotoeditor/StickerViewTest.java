/*
 * Exercises touch handling of stickers on the gallery editor: setup builds the editor from
 * GalleryEditorTest's photo and takes the current sticker, then each test sends a down, move, up
 * sequence to the capture frame. Results are read from the sticker's matrix through corners, which
 * maps the bitmap's corners to screen points, and from the frame's children and the editor's
 * private mViews list.
 */
package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Stickers on the gallery editor, shared/jobs.md 14: move, scale and turn, delete, edit switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private TeddycoverEditGalleryImage editor;
    private TeddycoverStickerView sticker;

    @Before
    public void placePhoto() throws Exception {
        editor = GalleryEditorTest.editor(GalleryEditorTest.photo());
        sticker = TeddycoverEditGalleryImage.mCurrentView;
    }

    /** The photo's top-left and bottom-right corners on the screen. */
    private float[] corners() {
        // The bitmap's own top-left (0,0) and bottom-right (400,300); mapPoints rewrites them in
        // place as screen points.
        float[] corners = {0, 0, 400, 300};
        sticker.matrix.mapPoints(corners);
        return corners;
    }

    private void drag(float x0, float y0, float x1, float y1) {
        View screen = editor.CaptureGalleryFram;
        long now = SystemClock.uptimeMillis();
        // All three events share one down time; with equal start and end points the sequence is a
        // tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void draggingTheBodyMovesIt() {
        float[] before = corners();
        // (120,235) lies on the body away from the corner controls, so the photo shifts by
        // (+30,+20), within half a pixel.
        drag(120, 235, 150, 255);
        float[] after = corners();
        assertEquals(before[0] + 30, after[0], 0.5f);
        assertEquals(before[3] + 20, after[3], 0.5f);
    }

    @Test
    public void cornerControlScalesAndTurnsAboutTheCentre() {
        float[] c = corners();
        // cx, cy is the centre and (dx, dy) the vector from it to the bottom-right corner.
        float cx = (c[0] + c[2]) / 2, cy = (c[1] + c[3]) / 2, dx = c[2] - cx, dy = c[3] - cy;
        // grab the control just inside the corner; take it a quarter turn on, to 0.8 of its distance
        drag(cx + 0.98f * dx, cy + 0.98f * dy, cx - 0.8f * 0.98f * dy, cy + 0.8f * 0.98f * dx);
        float[] after = corners();
        // A quarter turn takes (dx, dy) to (-dy, dx), scaled by 0.8; with dx=200, dy=150 the
        // bottom-right lands at (cx-120, cy+160) and the top-left opposite it at (cx+120, cy-160).
        assertEquals(cx - 0.8f * dy, after[2], 0.5f);
        assertEquals(cy + 0.8f * dx, after[3], 0.5f);
        assertEquals(cx + 0.8f * dy, after[0], 0.5f);
        assertEquals(cy - 0.8f * dx, after[1], 0.5f);
    }

    @Test
    public void deleteControlRemovesIt() {
        float[] c = corners();
        // A tap 2 pixels inside the top-left corner of the current sticker hits its delete
        // control.
        drag(c[0] + 2, c[1] + 2, c[0] + 2, c[1] + 2);
        assertEquals(0, editor.fram.getChildCount());
        assertTrue(((List<?>) ReflectionHelpers.getField(editor, "mViews")).isEmpty());
    }

    @Test
    public void touchingAnotherStickerTakesEditAndTheTop() {
        // addStickerView is private, so it is called by reflection; the new tall bitmap becomes
        // the current sticker.
        ReflectionHelpers.callInstanceMethod(editor, "addStickerView", ClassParameter.from(Bitmap.class, Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
        AppRun.idle();
        TeddycoverStickerView second = TeddycoverEditGalleryImage.mCurrentView;
        assertNotSame(sticker, second);
        // the tall second one covers the middle of the screen; the first shows beside it
        drag(10, 235, 10, 235);
        assertSame(sticker, TeddycoverEditGalleryImage.mCurrentView);
        List<?> views = ReflectionHelpers.getField(editor, "mViews");
        // The touched sticker moves to index 1, the end of the two-item list, which is the top.
        assertSame(sticker, views.get(1));
        // out of edit, the second one's corner is no delete control: a touch there makes it edit
        float[] corner = {0, 0};
        second.matrix.mapPoints(corner);
        drag(corner[0] + 2, corner[1] + 2, corner[0] + 2, corner[1] + 2);
        // Still two children: the tap only switched which sticker is in edit.
        assertEquals(2, editor.fram.getChildCount());
        assertSame(second, TeddycoverEditGalleryImage.mCurrentView);
    }
}
