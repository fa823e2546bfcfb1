/*
 * Checks app start. A callback registered before the install is called exactly once, and the
 * director's effects file is then found under files/libsx_data/data_1. RemoveLegacyCacheTask
 * deletes the temp folder inside the public directory and keeps the directory itself.
 */
package com.tools.text.animation.animated.techno.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatia.androidbridge.SXAndroidBridge;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStartTest extends AppTestBase {

    @Test
    public void startInstallsTheBundleNotifiesAndRemovesTheTempFolder() {
        AtomicInteger notified = new AtomicInteger();
        SXAndroidBridge.InstallationCallback callback = notified::incrementAndGet;
        SXAndroidBridge.notifyWhenInstalled(callback);
        waitInstalled();

        assertEquals(1, notified.get());
        File installed = new File(app().getFilesDir(), "libsx_data/data_1/director/effects.json");
        assertTrue(installed.isFile());

        File temp = new File(LegendConfig.EXTERNAL_DIRECTORY_PATH, "temp/old");
        assertTrue(temp.mkdirs());
        ((VideoMessengerApplication) app()).new RemoveLegacyCacheTask().run();
        assertFalse(temp.getParentFile().exists());
        assertTrue(new File(LegendConfig.EXTERNAL_DIRECTORY_PATH).isDirectory());
    }
}
