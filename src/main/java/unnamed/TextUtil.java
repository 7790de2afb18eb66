/*
 * Holds the shared fonts, text layout and colour set in static fields and forwards each measure
 * and draw call to them with fixed alignment and font choices, so those fields must be assigned
 * before any method here runs. The two search methods scan a string by the secondary font's
 * character classes, comparing only some characters and stepping past others.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Static text helpers that delegate to the shared fonts and the text layout.
 */
public final class TextUtil {
    // Global fonts and the colour set of the primary font
    public static BitmapFont2 primaryFont;
    public static BitmapFont secondaryFont;
    public static TextLayout textRenderer;
    /**
     * Passed to the primary font and to the layout's colour-aware draw calls.
     */
    public static int colorSet;

    // ===== Text measurement (delegates to TextLayout) =====

    public static int measureText(String string, int width) {
        // Wrapped measurement uses the secondary font, the same font as measureSmallText.
        return textRenderer.measureWrapped(string, width, secondaryFont);
    }

    public static int measureSmallText(String string, int width) {
        return textRenderer.measure(string, width, secondaryFont);
    }

    public static int measureLargeText(String string, int width) {
        return textRenderer.measure(string, width, primaryFont);
    }

    // ===== Text drawing =====

    public static int drawTranslationHits(Graphics g, Vector hits, int x, int y, int firstLine, int rows) {
        return textRenderer.drawTranslationHits(g, hits, 10, y, Graphics.LEFT, colorSet, firstLine, rows);
    }

    public static int drawPageHits(Graphics g, Vector hits, int x, int y, int firstLine, int rows) {
        return textRenderer.drawPageHits(g, hits, x, y, Graphics.RIGHT, firstLine, rows);
    }

    public static void drawTextLarge(Graphics g, String string, int x, int y) {
        primaryFont.drawString(g, x, y, string, Graphics.LEFT, Graphics.TOP, colorSet);
    }

    public static void drawText(Graphics g, String string, int x, int y) {
        secondaryFont.drawTextPlain(g, x, y, string);
    }

    public static int drawTranslation(Graphics g, int centerX, int y, int firstLine, int rows) {
        return textRenderer.drawTranslation(g, 10, y, Graphics.LEFT, colorSet, firstLine, rows);
    }

    public static int drawPage(Graphics g, int x, int y, int firstLine, int rows, boolean coloured) {
        return textRenderer.drawPage(g, x, y, Graphics.TOP, firstLine, rows, coloured);
    }

    public static int drawIndex(Graphics g, int x, int y, int firstLine, int rows) {
        return textRenderer.drawIndex(g, x, y, Graphics.RIGHT, firstLine, rows);
    }

    public static int drawTextAligned(Graphics g, String string, int x, int y, int width, int bottom) {
        return textRenderer.drawTextLayout(g, string, x, y, width, bottom, primaryFont, Graphics.LEFT, colorSet);
    }

    // ===== Metrics =====

    public static int getLineHeight() {
        // One pixel of spacing below the secondary font's frame height; the padded variant adds 6.
        return secondaryFont.getFrameHeight() + 1;
    }

    public static int getLineHeightPadded() {
        return secondaryFont.getFrameHeight() + 6;
    }

    public static int getFontHeight() {
        // Based on the primary font's ascent, unlike the line heights, which use the secondary
        // font.
        return primaryFont.getAscent() + 1;
    }

    // ===== Search utilities =====

    /**
     * Find first occurrence of needle in haystack. A character of class 10 skips the
     * following two characters; only characters of class 1 and 11 are compared.
     * Returns -1 if not found.
     */
    public static int indexOf(String haystack, String needle) {
        // Characters of other classes neither match nor break a partial match, so a match can span
        // them; the result is the index of its first compared character.
        int start = -1;
        int hayLen = haystack.length();
        int needleLen = needle.length();
        int matchCount = 0;

        for (int i = 0; i < hayLen; i++) {
            int cls = secondaryFont.getCharClass(haystack.charAt(i));
            if (cls == 10) {
                // With the loop's own step this skips the class-10 character and the two after it;
                // i may pass the end, which just ends the loop.
                i += 2;
            } else if (cls == 1 || cls == 11) {
                // An empty needle makes charAt(0) throw StringIndexOutOfBoundsException at the
                // first compared character.
                if (haystack.charAt(i) == needle.charAt(matchCount)) {
                    matchCount++;
                    if (matchCount == 1) start = i;
                    if (matchCount == needleLen) return start;
                } else {
                    // Setting i to start lets the loop step resume one past the failed match's
                    // first character; for "aab" and "ab" the miss at index 1 restarts at 1 and
                    // the result is 1.
                    if (matchCount > 0) i = start;
                    matchCount = 0;
                }
            }
        }
        return -1;
    }

    /**
     * Find first occurrence of needle in haystack starting from fromIndex.
     * Same character-class logic as indexOf.
     */
    public static int indexOfFrom(String haystack, String needle, int fromIndex) {
        int start = -1;
        int hayLen = haystack.length();
        int needleLen = needle.length();
        int matchCount = 0;

        // Scanning begins at fromIndex, so the result is an index into the whole haystack; a
        // fromIndex at or past the end returns -1.
        for (int i = fromIndex; i < hayLen; i++) {
            int cls = secondaryFont.getCharClass(haystack.charAt(i));
            if (cls == 10) {
                i += 2;
            } else if (cls == 1 || cls == 11) {
                if (haystack.charAt(i) == needle.charAt(matchCount)) {
                    matchCount++;
                    if (matchCount == 1) start = i;
                    if (matchCount == needleLen) return start;
                } else {
                    // As in indexOf, a mismatch restarts one past the partial match's start.
                    if (matchCount > 0) i = start;
                    matchCount = 0;
                }
            }
        }
        return -1;
    }
}
