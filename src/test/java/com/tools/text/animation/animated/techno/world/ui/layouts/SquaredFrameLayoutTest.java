/*
 * Checks that a 16:9 SquaredFrameLayout keeps an exact width and derives the height, and narrows
 * the width when that height would pass an AT_MOST limit.
 */
package com.tools.text.animation.animated.techno.world.ui.layouts;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;

public class SquaredFrameLayoutTest extends AppTestBase {

    @Test
    public void fitsTheRatioToTheWidthOrElseTheHeight() {
        SquaredFrameLayout layout = new SquaredFrameLayout(app());
        layout.setRatio(16, 9);
        layout.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(1080, layout.getMeasuredWidth());
        // 1080 * 9 / 16 = 607.5, truncated to 607, which fits under the 1000 cap.
        assertEquals(607, layout.getMeasuredHeight());

        layout.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // 607 passes the 500 cap, so the height becomes 500 and the width 500 * 16 / 9 = 888.9,
        // truncated to 888.
        assertEquals(888, layout.getMeasuredWidth());
        assertEquals(500, layout.getMeasuredHeight());

        // A parent that leaves the height open, such as a scrolling one.
        layout.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), 0);
        // A spec of 0 means mode UNSPECIFIED with size 0, so the result matches the first measure.
        assertEquals(1080, layout.getMeasuredWidth());
        assertEquals(607, layout.getMeasuredHeight());
    }
}
