/*
 * Exercises both media viewers along one shared path. open starts ShowGifActivity or
 * ShowVideoActivity with the file in "path" and a "show" flag. shareDeleteAndBack then checks the
 * share chooser, the delete confirmation and the back button. Sharing must go through a content
 * Uri of the app's provider whose bytes match the file, so the provider must map the public
 * folder. The negative button keeps the file and the screen, and the positive one deletes the file
 * and finishes with RESULT_OK. With "show" false the delete button is hidden.
 */
package com.tools.text.animation.animated.techno.world.introtext;

import static com.tools.text.animation.animated.techno.world.introtext.MyImageActivityTest.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class ViewerTest extends AppTestBase {

    @Test
    public void gifViewerShowsSharesAndDeletesTheGif() throws Exception {
        File gif = saved("a.gif");
        // Overwrites the placeholder text from saved with the bytes the viewer must load, so the
        // ImageView can receive a drawable.
        Files.write(gif.toPath(), Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", 0));
        Activity viewer = open(ShowGifActivity.class, gif, true);
        ImageView image = viewer.findViewById(R.id.imageView1);
        idleUntil(() -> image.getDrawable() != null);
        shareDeleteAndBack(ShowGifActivity.class, viewer, gif, "image/gif");
    }

    @Test
    public void videoViewerPlaysSharesAndDeletesTheVideo() throws Exception {
        File mp4 = saved("b.mp4");
        Activity viewer = open(ShowVideoActivity.class, mp4, true);
        ShadowVideoView video = shadowOf((VideoView) viewer.findViewById(R.id.videoView1));
        // ShadowVideoView records the path given to the VideoView and its last playback call, so
        // these checks show that the viewer set the file and started playback.
        assertEquals(mp4.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        shareDeleteAndBack(ShowVideoActivity.class, viewer, mp4, "video/mp4");
    }

    private static Activity open(Class<? extends Activity> type, File file, boolean show) {
        Intent intent = new Intent(app(), type).putExtra("path", file.getPath()).putExtra("show", show);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void shareDeleteAndBack(Class<? extends Activity> type, Activity viewer, File file, String mime)
            throws Exception {
        // Read before any click so the shared stream can be compared with the original bytes.
        byte[] content = Files.readAllBytes(file.toPath());
        viewer.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mime, send.getType());
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.tools.text.animation.animated.techno.world.provider", uri.getAuthority());
        // The resolver finds the provider by the Uri's authority, so matching bytes show that the
        // Uri maps back to the same file.
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(content, in.readAllBytes());
        }

        viewer.findViewById(R.id.btn_delete).performClick();
        // The negative button comes first: the file and the activity must survive a cancelled
        // delete before the confirmed delete is tried.
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.btn_delete).performClick();
        tap(AlertDialog.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());

        // The prefixed name keeps the extension, for example a.gif becomes ca.gif; a new file is
        // needed because the first one was just deleted.
        Activity plain = open(type, saved("c" + file.getName()), false);
        assertEquals(View.GONE, plain.findViewById(R.id.btn_delete).getVisibility());
        plain.findViewById(R.id.btn_back).performClick();
        assertTrue(plain.isFinishing());
    }

    private static void tap(int button) {
        // Idling lets the handler posted by the dialog button run before the caller's next
        // assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
