/*
 * Draws a short string with Glyphs onto a Robolectric canvas and reads back the canvas
 * description. It checks which sheet cell each character came from, where it was placed and how it
 * was scaled, and that getTrueWidth agrees with the same spacing.
 */
package com.belrelia.beautifulstuddedwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlyphsTest {

    @Test
    public void drawsKnownCharactersAtTheirSlotsAndSkipsOthers() {
        Bitmap sheet = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.font);
        Glyphs glyphs = new Glyphs(sheet, 650, 140, 20, 28);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));

        glyphs.drawString(canvas, "1a ?:", 10, 5, 4);

        // Each drawn glyph names its cell on the sheet and where it landed: '1', 'a' and ':' only.
        String[] drawn = shadowOf(canvas).getDescription().split("\n");
        // Slots step 16 pixels per character from x = 10, and characters without a cell still take
        // their step: '1' lands at 10 and 'a' at 26, ' ' and '?' skip 42 and 58, and ':' lands at
        // 74.
        String[][] cellAndSlot = {{"(25,70)", "(10,5)"}, {"(0,35)", "(26,5)"}, {"(0,105)", "(74,5)"}};
        // The first description line is not a glyph draw, so glyph lines start at index 1, and
        // exactly three follow it.
        assertEquals(1 + cellAndSlot.length, drawn.length);
        for (int i = 0; i < cellAndSlot.length; i++) {
            assertTrue(drawn[i + 1].startsWith("Bitmap for resource:" + BuildConfig.APPLICATION_ID + ":drawable/font at " + cellAndSlot[i][0]));
            assertTrue(drawn[i + 1].endsWith("scaled to 20 x 28 with filter true at " + cellAndSlot[i][1]));
        }
        // Five characters at 16 pixels each give 80.
        assertEquals(80, glyphs.getTrueWidth("12:30", 4));
    }
}
