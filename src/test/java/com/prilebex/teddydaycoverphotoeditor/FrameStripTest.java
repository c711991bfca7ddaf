package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The frame strip of the camera screen: fifteen thumbnails, a tap puts that frame in mainimg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class FrameStripTest {

    @Test
    public void tapOnThumbnailPutsThatFrameInMainimg() throws Exception {
        TeddycoverMainCamera camera = CameraTest.camera();
        RecyclerView strip = camera.recycler_view_2;
        assertEquals(15, strip.getAdapter().getItemCount());
        AppRun.tapItem(strip, 9);
        int frameColour = BitmapFactory.decodeResource(camera.getResources(), TeddycoverAppConstant.mainimage[9]).getPixel(2, 2);
        assertEquals(frameColour, ((BitmapDrawable) camera.mainimg.getDrawable()).getBitmap().getPixel(2, 2));
    }

    @Test
    public void tapOutsideEveryItemPicksNoFrame() throws Exception {
        TeddycoverMainCamera camera = CameraTest.camera();
        RecyclerView strip = camera.recycler_view_2;
        // The items are 72dp tall in an 80dp strip: its bottom edge holds no item.
        AppRun.tap(strip, 10, strip.getHeight() - 2);
        assertNull(camera.mainimg.getDrawable());
        assertNull(camera.newdrawable);
    }
}
