/*
 * Cuts a sprite-sheet bitmap into fixed 25×35 tiles, scales each to sizex×sizey and stores it
 * under its character, so text can be drawn from bitmaps. The constructor does all the slicing
 * once. After that, drawString and getTrueWidth use the same advance per character (sizex minus
 * spacing), so a string can be measured and then drawn.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Glyphs {
    private static final String TAG = Glyphs.class.getSimpleName();

    /**
     * Capacity 65 fits all entries: 26 + 26 letters, 10 digits and 3 symbols.
     */
    private Map<Character, Bitmap> glyphs = new HashMap<>(65);

    private char[] charactersU = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
            'z'};
    private char[] charactersL = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
            'Z'};
    private char[] numbers = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private char[] symbols = {':', '/', ','};
    private int width, height;
    private int sizex, sizey;
    private Bitmap bitmap, tempBmp;

    /**
     * The sheet must be at least 650 px wide (26 × 25) and 140 px tall (4 × 35). A smaller sheet
     * makes Bitmap.createBitmap throw. Row 0 goes to the charactersL letters, row 1 to
     * charactersU, row 2 to digits and row 3 to ':', '/' and ','.
     */
    public Glyphs(Bitmap bitmap, int w, int h, int sizex, int sizey) {
        this.bitmap = bitmap;
        this.width = 25;
        this.height = 35;
        this.sizex = sizex;
        this.sizey = sizey;
        for (int i = 0; i < 26; i++) {
            tempBmp = Bitmap.createBitmap(bitmap, i * width, 0, width, height);
            glyphs.put(charactersL[i], Bitmap.createScaledBitmap(tempBmp, sizex, sizey, true));
        }
        Log.d(TAG, "Lowercases initialised");
        for (int i = 0; i < 26; i++) {
            tempBmp = Bitmap.createBitmap(bitmap, i * width, height, width, height);
            glyphs.put(charactersU[i], Bitmap.createScaledBitmap(tempBmp, sizex, sizey, true));
        }
        Log.d(TAG, "Uppercases initialised");
        for (int i = 0; i < 10; i++) {
            tempBmp = Bitmap.createBitmap(bitmap, i * width, height * 2, width, height);
            glyphs.put(numbers[i], Bitmap.createScaledBitmap(tempBmp, sizex, sizey, true));
        }
        Log.d(TAG, "Numbers initialised");
        for (int i = 0; i < 3; i++) {
            tempBmp = Bitmap.createBitmap(bitmap, i * width, height * 3, width, height);
            glyphs.put(symbols[i], Bitmap.createScaledBitmap(tempBmp, sizex, sizey, true));
        }
        Log.d(TAG, "Symbols initialised");
    }

    public int getWidth() {
        return sizex;
    }

    public int getHeight() {
        return sizey;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getLength(String s) {
        return s.length();
    }

    /**
     * Width of a string where each character advances by sizex minus spacing. Example: "12:30",
     * sizex 20, spacing 4 gives 5×20 − 5×4 = 80.
     */
    public int getTrueWidth(String s, int spacing) {
        return (getLength(s) * sizex) - ((getLength(s) * spacing));
    }

    /**
     * Places glyph i at startX + i × (sizex − spacing). A character with no bitmap draws nothing
     * but still takes its slot, so the positions of later glyphs do not shift.
     */
    public void drawString(Canvas canvas, String s, int startX, int startY, int spacing) {
        for (int i = 0; i < s.length(); i++) {
            Character temp = s.charAt(i);
            if (glyphs.get(temp) == null) continue;
            int x = (sizex * i) + startX-(i*spacing);
            canvas.drawBitmap(glyphs.get(temp), x, startY, null);
        }
    }
}
