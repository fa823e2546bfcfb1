/*
 * Tests SXPreview as laid out in the editor activity. It checks seeking by asset before and after
 * the director reports timing, measuring to fit the project ratio inside the bounds, pause
 * toggling on a preview built in code, and keeping the seek position across activity recreation.
 * open() sets the legend text and waits for the bundle install before building the editor, then
 * finds the preview by its id.
 */
package com.meltatia.androidbridge.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View.MeasureSpec;

import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.meltatia.androidbridge.models.SXProject;
import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.MainActivity;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.ex.CreateText_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class SXPreviewTest extends AppTestBase {

    /**
     * The controller is kept so that a test can recreate the activity.
     */
    private ActivityController<CreateText_Activity> editor;

    @Test
    public void assetTimesComeFromTheDirectorAndPlaceSeeks() {
        SXPreview preview = open();
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        // Parts of 3 s, 2 s and 3 s: end times 3, 5 and 8 s.
        for (String text : new String[]{"0123456789", null, "0123456789"}) {
            input.project.getProjectContent().addVideoPart(-1, null, SXProject.MEDIA_TYPE_TEXT, text);
        }
        // Before any load the duration is 0, yet the asset index is still kept.
        preview.seekToAsset(1, true);
        assertEquals(1, preview.getCurrentAssetIndex());
        assertEquals(0, preview.getDuration());

        preview.load(input);
        // As in the editor's test: frames on demand.
        ShadowChoreographer.setPaused(true);
        // The surface is attached by hand and the availability callback is called directly. Each
        // check then steps the looper by 20 ms until playback starts.
        SurfaceTexture surface = new SurfaceTexture(0);
        ((TextureView) preview.getChildAt(0)).setSurfaceTexture(surface);
        preview.onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return preview.isPlaying();
        });
        // 3 + 2 + 3 s gives 8000 ms, and the index set before the load is still 1.
        assertEquals(8000, preview.getDuration());
        assertEquals(1, preview.getCurrentAssetIndex());

        preview.pause();
        // Without the flag, asset 2 lands at 6000, one second after its 5000 start. With it, asset
        // 1 lands exactly at its 3000 start. Index 3 is past the last asset and leaves the
        // position at 3000.
        preview.seekToAsset(2, false);
        assertEquals(6000, preview.getCurrentPosition());
        assertEquals(2, preview.getCurrentAssetIndex());
        preview.seekToAsset(1, true);
        assertEquals(3000, preview.getCurrentPosition());
        preview.seekToAsset(3, true);
        assertEquals(3000, preview.getCurrentPosition());
    }

    @Test
    public void measureFitsTheProjectRatioInsideTheBounds() {
        SXPreview preview = open();
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        input.parameters.aspect_ratio = SXDirectorInput.ASPECT_RATIO_16_9;
        preview.load(input);

        // With 1600x1600 bounds, 16:9 keeps the full width, and the height is 1600 * 9 / 16 = 900.
        measure(preview, 1600, 1600);
        assertEquals(900, preview.getMeasuredHeight());
        // A 450 height limit binds, so the width becomes 450 * 16 / 9 = 800.
        measure(preview, 1600, 450);
        assertEquals(800, preview.getMeasuredWidth());
        assertEquals(450, preview.getMeasuredHeight());
        // A parent that leaves the height open, such as a scrolling one.
        preview.measure(MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY), 0);
        assertEquals(1600, preview.getMeasuredWidth());
        assertEquals(900, preview.getMeasuredHeight());

        // At 1:1 the 450 limit gives a 450x450 square.
        input.parameters.aspect_ratio = SXDirectorInput.ASPECT_RATIO_1_1;
        preview.load(input);
        measure(preview, 1600, 450);
        assertEquals(450, preview.getMeasuredWidth());
    }

    @Test
    public void aPreviewBuiltInCodeTogglesPause() {
        // Built with only a context and never loaded, the preview stays not playing after a
        // toggle.
        SXPreview preview = new SXPreview(app());
        preview.togglePause();
        assertFalse(preview.isPlaying());
    }

    @Test
    public void savedStateKeepsTheSeekPosition() {
        SXPreview preview = open();
        preview.seekTo(1500);

        // The recreated view is a new instance and gets 1500 back from the saved state.
        editor.recreate();
        SXPreview restored = editor.get().findViewById(R.id.lPreview);
        assertNotSame(preview, restored);
        assertEquals(1500, restored.getCurrentPosition());
    }

    private SXPreview open() {
        // The editor opens with the legend text left in the static field, as the home screen
        // leaves it.
        MainActivity.name = "Hi";
        waitInstalled();
        editor = Robolectric.buildActivity(CreateText_Activity.class).setup();
        return editor.get().findViewById(R.id.lPreview);
    }

    private static void measure(SXPreview preview, int width, int height) {
        // The width is exact and the height is only a maximum, so the preview chooses its height
        // within the bound.
        preview.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
