package com.tools.text.animation.animated.techno.world;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meltatia.androidbridge.SXAndroidBridge;
import com.tools.text.animation.animated.techno.world.helpers.ExportPreferencesHelper;
import com.tools.text.animation.animated.techno.world.ui.notifications.ExportNotification;
import com.tools.text.animation.animated.techno.world.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Robolectric starts the app anew for each test but keeps the classes loaded, where a device would
 * start a new process: the static state that the app keeps for its process is set back first, and
 * the public folder starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void newProcess() {
        // Without this, isInstalled stays true from an earlier test and waitInstalled returns
        // before this test's install.
        ReflectionHelpers.setStaticField(SXAndroidBridge.class, "installCallbacks", new ArrayList<>());
        SXAndroidBridge.isInstalled = false;
        // These helpers keep export settings and a notification builder in static fields, which
        // would carry over between tests.
        ReflectionHelpers.setStaticField(ExportPreferencesHelper.class, "quality", 0);
        ReflectionHelpers.setStaticField(ExportPreferencesHelper.class, "aspectRatio", null);
        ReflectionHelpers.setStaticField(ExportNotification.class, "notificationBuilder", null);
        // The public folder's path is fixed at the first test; the device's storage stays there.
        File publicFolder = new File(LegendConfig.EXTERNAL_DIRECTORY_PATH);
        // External storage is the public folder's parent, so the app's public path stays valid.
        ShadowEnvironment.setExternalStorageDirectory(publicFolder.getParentFile().toPath());
        if (publicFolder.exists()) {
            FileUtils.deleteRecursive(publicFolder);
        }
    }

    /** The test's own install finishes before the next test starts its own. */
    @After
    public void installFinished() {
        // An install still running would set isInstalled after the next test reset it.
        waitInstalled();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting other threads work, until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) {
        // 1000 rounds of at least 10 ms give the 10 s limit.
        for (int i = 0; i < 1000; i++) {
            // Callbacks posted to the main looper run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    protected static void waitInstalled() {
        idleUntil(() -> SXAndroidBridge.isInstalled);
    }
}
