/*
 * Tests SXImageUtils image resizing and video thumbnails, and two FileUtils helpers, on files
 * written into the app's cache folder. Output folders that do not exist yet are created by the
 * calls under test.
 */
package com.meltatia.androidbridge.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

public class UtilsTest extends AppTestBase {

    @Test
    public void resizeAspectFillsAndRewritesOnlyWhenForced() throws Exception {
        File input = new File(app().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            // The source is 400x200, a 2:1 image.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(app().getCacheDir(), "out/small.jpg");
        // The short side is filled to the target: 200 becomes 100, so the scale is 0.5 and the
        // output is 200x100. The "out" folder is created on the way.
        SXImageUtils.resizeImage(app(), input.getPath(), output.getPath(), 100, false);
        Bitmap resized = BitmapFactory.decodeFile(output.getPath());
        assertEquals(200, resized.getWidth());
        assertEquals(100, resized.getHeight());

        // Without force, an existing output is left as is, so the width stays at 200. With force
        // the file is rewritten with a short side of 50, which gives 100x50.
        SXImageUtils.resizeImage(app(), input.getPath(), output.getPath(), 50, false);
        assertEquals(200, BitmapFactory.decodeFile(output.getPath()).getWidth());
        SXImageUtils.resizeImage(app(), input.getPath(), output.getPath(), 50, true);
        assertEquals(100, BitmapFactory.decodeFile(output.getPath()).getWidth());

        File newFolder = new File(app().getCacheDir(), "new/small.jpg");
        SXImageUtils.resizeImage(app(), input.getPath(), newFolder.getPath(), 50, true);
        assertEquals(100, BitmapFactory.decodeFile(newFolder.getPath()).getWidth());
    }

    @Test
    public void videoThumbnailScalesTheFrameAndFailsWithoutOne() {
        File thumb = new File(app().getCacheDir(), "thumbs/v.jpg");
        // The shadow returns a 320x180 frame for this path at time 1000.
        ShadowMediaMetadataRetriever.addFrame("/v.mp4", 1000, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // The frame fills the 90x90 bounds by its short side: 180 becomes 90, a scale of 0.5,
        // which gives 160x90.
        SXImageUtils.createVideoThumbnail(app(), "/v.mp4", thumb.getPath(), 90, 90, 1000);
        Bitmap bitmap = BitmapFactory.decodeFile(thumb.getPath());
        assertEquals(160, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());

        // With no frame registered for the path, the call throws instead of writing a file.
        assertThrows(RuntimeException.class, () -> SXImageUtils.createVideoThumbnail(app(), "/none.mp4",
                new File(app().getCacheDir(), "thumbs/none.jpg").getPath(), 90, 90, 0));
    }

    @Test
    public void fileHelpers() throws Exception {
        File root = new File(app().getCacheDir(), "root");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        // The false flag empties root but keeps it, so list() returns an empty array rather than
        // null.
        FileUtils.deleteRecursive(root, false);
        assertArrayEquals(new String[0], root.list());
        // The extension is passed with its dot.
        assertEquals("clip", FileUtils.filenameWithoutExtension("clip.mp4", ".mp4"));
    }
}
