/*
 * Covers the install lifecycle of SXAndroidBridge's library data: notifying callers, uninstalling,
 * a failed reinstall, a successful one, and whether an import keeps or replaces existing data.
 */
package com.meltatia.androidbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.meltatia.androidbridge.utils.LibDataUtils;
import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class SXAndroidBridgeTest extends AppTestBase {

    @Test
    public void installedLibraryNotifiesAtOnceAndUninstallRemovesItsData() throws Exception {
        waitInstalled();
        AtomicInteger notified = new AtomicInteger();
        // The data is already installed, so the callback runs during the call and the count is 1
        // right after it.
        SXAndroidBridge.notifyWhenInstalled(notified::incrementAndGet);
        assertEquals(1, notified.get());

        File root = new File(SXAndroidBridge.LIB_ROOT_PATH);
        assertTrue(new File(SXAndroidBridge.BUNDLE_PATH, "director/effects.json").isFile());
        SXAndroidBridge.uninstallLibrary();
        // Uninstall finishes asynchronously, and LIB_ROOT_PATH becoming null marks its end; the
        // root directory is left in place but empty.
        idleUntil(() -> SXAndroidBridge.LIB_ROOT_PATH == null);
        assertArrayEquals(new String[0], root.list());
        assertThrows(RuntimeException.class, SXAndroidBridge::checkInitialization);

        // Until the data is installed again, a caller waits; an install that can't write its data
        // is reported, and the next one notifies.
        SXAndroidBridge.notifyWhenInstalled(notified::incrementAndGet);
        // The root directory is swapped for a plain file of the same name, so the install cannot
        // write its data.
        assertTrue(root.delete() && root.createNewFile());
        SXAndroidBridge.initLibrary(app(), SXAndroidBridge.INSTALL_INTERNAL, false);
        // The condition never holds, so this passes only when idleUntil throws, here with the
        // install's failure.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> idleUntil(() -> false));
        assertEquals("Library data could not be installed", failure.getMessage());
        // Still 1: the failed install does not notify the waiting caller.
        assertEquals(1, notified.get());

        assertTrue(root.delete());
        SXAndroidBridge.initLibrary(app(), SXAndroidBridge.INSTALL_INTERNAL, false);
        waitInstalled();
        // The caller queued before the failed install is notified once the second install
        // succeeds.
        assertEquals(2, notified.get());
        assertTrue(new File(SXAndroidBridge.BUNDLE_PATH, "director/effects.json").isFile());
    }

    @Test
    public void importKeepsAnExistingInstallUnlessForced() throws Exception {
        waitInstalled();
        // The marker shows whether the data was replaced: a non-forced import keeps it and a
        // forced one removes it.
        File marker = new File(SXAndroidBridge.LIB_DATA_INSTALL_PATH, "marker");
        assertTrue(marker.createNewFile());

        LibDataUtils.importLibraryDataOnDevice(app(), false);
        assertTrue(marker.exists());

        LibDataUtils.importLibraryDataOnDevice(app(), true);
        assertFalse(marker.exists());
        assertTrue(new File(SXAndroidBridge.BUNDLE_PATH, "director/effects.json").isFile());
        assertTrue(new File(SXAndroidBridge.LIB_ROOT_PATH, ".nomedia").isFile());
    }
}
