/*
 * Hiding the export controls makes the layout INVISIBLE, so it keeps its space, and disables
 * cancel; showing them restores both. Progress goes to the secondary bar and clears to 0, and the
 * progress text is shown as given, in white.
 */
package com.meltatia.androidbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;

public class CircularProgressLayoutTest extends AppTestBase {

    @Test
    public void controlsHideKeepingTheirSpaceAndProgressUsesTheSecondaryBar() {
        CircularProgressLayout layout = new CircularProgressLayout(app());
        layout.showExportProgressControls(false);
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertFalse(layout.btnCancelExport.isEnabled());
        layout.showExportProgressControls(true);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(layout.btnCancelExport.isEnabled());

        layout.setProgress(40);
        assertEquals(40, layout.pbExportProgress.getSecondaryProgress());
        // The primary progress stays 0, so only the secondary bar shows export progress.
        assertEquals(0, layout.pbExportProgress.getProgress());
        layout.clearExportProgress();
        assertEquals(0, layout.pbExportProgress.getSecondaryProgress());

        layout.updateExportProgressText("40%");
        assertEquals("40%", layout.tvExportProgress.getText().toString());
        assertEquals(Color.WHITE, layout.tvExportProgress.getCurrentTextColor());
    }
}
