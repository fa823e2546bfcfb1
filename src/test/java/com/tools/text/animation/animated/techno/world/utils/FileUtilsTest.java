/*
 * Checks FileUtils on a tree in the cache folder: copyFileTo must copy the bytes into an existing
 * nested folder, and deleteRecursive must remove a folder that still holds files and subfolders.
 */
package com.tools.text.animation.animated.techno.world.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsTest extends AppTestBase {

    @Test
    public void copiesAFileAndDeletesATree() throws Exception {
        File root = new File(app().getCacheDir(), "root");
        assertTrue(new File(root, "a/b").mkdirs());
        File from = new File(root, "from.gif");
        Files.write(from.toPath(), new byte[]{1, 2, 3});
        File to = new File(root, "a/b/to.gif");
        FileUtils.copyFileTo(from, to);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(to.toPath()));

        FileUtils.deleteRecursive(root);
        assertFalse(root.exists());
    }
}
