/*
 * Checks the gallery screen opened with "gif" as the extention extra. With one GIF and one MP4 in
 * the public folder, the grid must list only the GIF's absolute path. A click must open
 * ShowGifActivity for result with request code 111, and a RESULT_OK from it must drop the entry.
 * saved is shared with ViewerTest.
 */
package com.tools.text.animation.animated.techno.world.introtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.LegendConfig;
import com.tools.text.animation.animated.techno.world.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class MyImageActivityTest extends AppTestBase {

    @Test
    public void gifGalleryListsTheGifOpensItsViewerAndDropsItAfterADelete() throws Exception {
        File gif = saved("a.gif");
        // An MP4 beside the GIF tests the filter: the count of 1 below fails if other extensions
        // are listed.
        saved("b.mp4");
        Intent start = new Intent(app(), MyImageActivity.class).putExtra("extention", "gif");
        MyImageActivity gallery = Robolectric.buildActivity(MyImageActivity.class, start).setup().get();
        GridView grid = gallery.findViewById(R.id.gallryGridView);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(gif.getAbsolutePath(), grid.getAdapter().getItem(0));

        // A null view at position 0 still fires the grid's item listener, as a tap on the first
        // cell would.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult viewer = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(ShowGifActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(gif.getAbsolutePath(), viewer.intent.getStringExtra("path"));
        assertTrue(viewer.intent.getBooleanExtra("show", false));
        assertEquals(111, viewer.requestCode);

        // The file is still on disk here, so the entry's removal must come from handling the
        // result, not from listing the folder again.
        shadowOf(gallery).receiveResult(viewer.intent, Activity.RESULT_OK, null);
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** A file in the app's public folder. */
    static File saved(String name) throws Exception {
        File folder = new File(LegendConfig.EXTERNAL_DIRECTORY_PATH);
        // Passes if the folder already exists or mkdirs creates it, and fails only when both are
        // false.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File file = new File(folder, name);
        // The content is just the name's bytes, so callers that need real media overwrite it.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }
}
