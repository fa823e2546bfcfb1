/*
 * Tests the home screen. A typed text is stored in MainActivity.name and opens the editor with a
 * director input extra. The two gallery buttons open MyImageActivity with "gif" or "mp4" in the
 * "extention" extra, and blank text shows a toast and starts nothing.
 */
package com.tools.text.animation.animated.techno.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.meltatia.androidbridge.models.SXDirectorInput;
import com.tools.text.animation.animated.techno.world.ex.CreateText_Activity;
import com.tools.text.animation.animated.techno.world.introtext.MyImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void typedTextOpensTheEditorAndTheEntriesOpenTheGalleries() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        ((EditText) home.findViewById(R.id.etLegendText)).setText("Hello world");
        home.findViewById(R.id.btnCreate).performClick();
        // The text reaches the static field that the editor is opened with.
        assertEquals("Hello world", MainActivity.name);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(CreateText_Activity.class.getName(), editor.getComponent().getClassName());
        // The editor receives a parcelled SXDirectorInput under the full extra key.
        assertTrue(editor.getParcelableExtra("com.tools.text.animation.animated.techno.world.extras.DIRECTOR_INPUT")
                instanceof SXDirectorInput);

        home.findViewById(R.id.btnGifGallery).performClick();
        Intent gifs = shadow.getNextStartedActivity();
        assertEquals(MyImageActivity.class.getName(), gifs.getComponent().getClassName());
        assertEquals("gif", gifs.getStringExtra("extention"));
        home.findViewById(R.id.btnVideoGallery).performClick();
        // Each click queues one intent, and getNextStartedActivity takes them in the order they
        // were started.
        assertEquals("mp4", shadow.getNextStartedActivity().getStringExtra("extention"));
    }

    @Test
    public void emptyTextShowsAToastAndOpensNothing() {
        // The field is static and outlives the previous test, so it is cleared first. Otherwise a
        // leftover value could hide the null check below.
        MainActivity.name = null;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((EditText) home.findViewById(R.id.etLegendText)).setText("   ");
        home.findViewById(R.id.btnCreate).performClick();
        assertEquals(home.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(MainActivity.name);
    }
}
