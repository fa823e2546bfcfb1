/*
 * Pins the splash screen's timing on Robolectric's paused main looper: nothing starts before 3000
 * ms, the start screen opens and the splash finishes at exactly 3000 ms, and nothing more starts
 * afterwards. A second splash left with back and destroyed must never open a screen.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class SplashscreenTest extends AppTestBase {

    @Test
    public void opensTheStartScreenOnce3SecondsAfterTheAdFails() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // 2999 ms is one short of the delay, so a 3000 ms timer has not fired yet.
        ShadowLooper.idleMainLooper(2999, MILLISECONDS);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // One more millisecond reaches 3000 ms, the first moment the launch may happen.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(Techno_GetStartedActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Ten more seconds would expose a second or repeated launch.
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertNull(shadow.getNextStartedActivity());

        // A splash left with back opens nothing later.
        ActivityController<Splashscreen> left = Robolectric.buildActivity(Splashscreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // The clock passes the 3000 ms mark after destroy, so any launch still pending would show
        // up here.
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
