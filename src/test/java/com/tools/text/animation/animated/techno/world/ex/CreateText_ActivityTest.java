/*
 * Drives the text editor activity together with its preview. The test class is the preview's
 * listener and counts first frames and project destructions. openWithPreview gives the preview a
 * surface by hand and plays until the first frame. play steps the main looper 20 ms at a time so
 * that delays and frames advance. A pick in the effect or colour list, or a new ratio from the
 * settings dialog, must destroy the project once and bring a second first frame. The chosen value
 * is then read back from the activity's private director input by reflection.
 */
package com.tools.text.animation.animated.techno.world.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.meltatia.androidbridge.widgets.SXPreview;
import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.MainActivity;
import com.tools.text.animation.animated.techno.world.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class CreateText_ActivityTest extends AppTestBase implements SXPreview.Listener {

    private CreateText_Activity editor;
    private SXPreview preview;
    /**
     * One first frame comes from opening, so a reload is seen as the count going from 1 to 2.
     */
    private int firstFrames;
    private int destroyed;

    @Test
    public void previewLoadsAndTapTogglesPause() {
        openWithPreview();

        // With the text "Hello" the loaded preview lasts 2500 ms, and its progress view is hidden.
        assertEquals(2500, preview.getDuration());
        assertEquals(View.GONE, preview.findViewById(android.R.id.progress).getVisibility());
        assertTrue(preview.isPlaying());
        preview.performClick();
        assertFalse(preview.isPlaying());
        preview.performClick();
        assertTrue(preview.isPlaying());
    }

    @Test
    public void effectPickerShowsTheEffectsAndATapReloads() throws Exception {
        openWithPreview();
        ViewGroup items = items(R.id.rvEffectPicker);
        // The list is filled later, so the looper is played until it has items.
        play(() -> items.getChildCount() > 0);

        // Effect names come from the installed bundle. Each item's background must be the drawable
        // whose name is the effect's name at the same index.
        String[] names = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get(SXAndroidBridge.BUNDLE_PATH + "director/effects.json"))), String[].class);
        assertEquals(22, items.getChildCount());
        for (int i = 0; i < names.length; i++) {
            Drawable animation = items.getChildAt(i).findViewById(R.id.ivEffectAnim).getBackground();
            assertEquals(editor.getResources().getIdentifier(names[i], "drawable", editor.getPackageName()),
                    shadowOf(animation).getCreatedFromResId());
        }

        // Picking item 3 sets the effect to 3 and reloads once. Only item 3 shows its selection
        // border.
        items.getChildAt(3).performClick();
        play(() -> firstFrames == 2);
        assertEquals(3, input().project.effect);
        assertEquals(1, destroyed);
        assertEquals(View.VISIBLE, items.getChildAt(3).findViewById(R.id.vSelectBorder).getVisibility());
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.vSelectBorder).getVisibility());
    }

    @Test
    public void colourPickerShowsTheColoursAndATapReloads() {
        openWithPreview();
        ViewGroup items = items(R.id.rvLegendColorPicker);

        // There is one item per COLORS entry, in the same order, each with a sample in that
        // colour's font colour.
        assertEquals(SXLegendProject.COLORS.length, items.getChildCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView sample = items.getChildAt(i).findViewById(R.id.tvTextColorSample);
            assertEquals(SXLegendProject.COLORS[i].fontColor, sample.getCurrentTextColor());
        }

        // The first colour is drawn from the first seven, so a later one is always a change.
        items.getChildAt(9).performClick();
        play(() -> firstFrames == 2);
        assertEquals(SXLegendProject.COLORS[9].name, input().project.color);
        assertEquals(1, destroyed);
    }

    @Test
    public void settingsAreSavedAndANewRatioReloadsThePreview() {
        openWithPreview();
        editor.findViewById(R.id.btnTune).performClick();
        // The dialog appears only after the looper runs, and the preview is paused while it is
        // open.
        play(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View notice = dialog.findViewById(R.id.tvVideoExportOnly);
        assertFalse(preview.isPlaying());
        // The notice starts invisible and shows once 1080p is picked. Both choices are written to
        // the preferences on click, before the dialog is confirmed.
        assertEquals(View.INVISIBLE, notice.getVisibility());

        dialog.findViewById(R.id.rbLarge).performClick();
        dialog.findViewById(R.id.rb1080p).performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());
        SharedPreferences prefs = editor.getSharedPreferences("export_pref", 0);
        assertEquals("large", prefs.getString("export_aspect_ratio", null));
        assertEquals(1080, prefs.getInt("export_quality", 0));

        // Confirming applies the ratio: the preview becomes wider than tall, the input holds
        // "large" and the project reloads once. The input's size matches the preview's, with the
        // width allowed to differ by 1 pixel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        play(() -> preview.getWidth() > preview.getHeight());
        assertEquals("large", input().parameters.aspect_ratio);
        play(() -> firstFrames == 2);
        assertEquals(1, destroyed);
        assertEquals(preview.getHeight(), input().parameters.height);
        assertEquals(preview.getWidth(), input().parameters.width, 1);
    }

    /** Opens the editor and plays the compositor for its preview until the first frame. */
    private void openWithPreview() {
        MainActivity.name = "Hello";
        waitInstalled();
        editor = Robolectric.buildActivity(CreateText_Activity.class).setup().get();
        preview = editor.findViewById(R.id.lPreview);
        // The listener is set before the surface so that the first frame is counted.
        preview.setListener(this);
        // The preview asks for a frame on every frame: with frames on demand, idling ends.
        ShadowChoreographer.setPaused(true);
        TextureView texture = (TextureView) preview.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // The texture's own size is passed to the callback.
        preview.onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        play(() -> firstFrames == 1);
    }

    /** Runs the main looper, letting time and frames pass, until the condition holds. */
    private static void play(BooleanSupplier condition) {
        idleUntil(() -> {
            // idleFor moves the clock on, so delayed work and paused frames get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The item views of a picker: the stand-in list holds them in a scroller's LinearLayout. */
    private ViewGroup items(int pickerId) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(pickerId)).getChildAt(0)).getChildAt(0);
    }

    private SXDirectorInput<SXLegendProject> input() {
        // The activity's private director input is read by reflection.
        return ReflectionHelpers.getField(editor, "sxDirectorInput");
    }

    @Override
    public void onFirstFrame() {
        firstFrames++;
    }

    @Override
    public void onProjectDestroyed() {
        destroyed++;
    }

    /**
     * Duration and draw readiness are not counted here, so these methods are empty.
     */
    @Override
    public void onDurationReady() {
    }

    @Override
    public void onReadyToDraw() {
    }
}
