/*
 * Builds a RoundTextView from a Robolectric attribute set. It checks that the background drawable
 * takes its fill colour and corner radius from the layout attributes. The stroke attributes are
 * supplied but not asserted.
 */
package com.qmuiteam.qmui.widget.round;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.test.core.app.ApplicationProvider;

import com.qmuiteam.qmui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTextViewTest {
    @Test
    public void takesColoursAndRadiusFromLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundBackgroundColor, "#FF2D7BF4")
                .addAttribute(R.attr.roundCornerRadius, "8px")
                .addAttribute(R.attr.roundStrokeWidth, "2px")
                .addAttribute(R.attr.roundStrokeColor, "#FF00FF00")
                .build();
        GradientDrawable background = new RoundTextView(ApplicationProvider.getApplicationContext(), attrs).getWidget();
        assertEquals(0xFF2D7BF4, background.getColor().getDefaultColor());
        // 8px is read with no density scaling, and the delta of 0 demands an exact match.
        assertEquals(8f, background.getCornerRadius(), 0f);
    }
}
