package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Static text helpers that delegate to the shared fonts and the text layout.
 */
public final class TextUtil {
    // Global font and spacing
    public static BitmapFont2 primaryFont;
    /**
     * These static fields must be assigned before any method here is used, or calls fail on null.
     */
    public static BitmapFont secondaryFont;
    public static TextLayout textRenderer;
    public static int spacing;

    // ===== Text measurement (delegates to TextLayout) =====

    public static int measureText(String string, int limit) {
        return textRenderer.measureWrapped(string, limit, secondaryFont);
    }

    public static int measureSmallText(String string, int limit) {
        return textRenderer.measure(string, limit, secondaryFont);
    }

    public static int measureLargeText(String string, int limit) {
        return textRenderer.measure(string, limit, primaryFont);
    }

    // ===== Text drawing =====

    public static int drawIconListAt(Graphics g, Vector vector, int x, int y, int limit, int hint) {
        return textRenderer.drawListAt(g, vector, 10, y, 4, spacing, limit, hint);
    }

    public static int drawIconList(Graphics g, Vector vector, int x, int y, int limit, int hint) {
        return textRenderer.drawList(g, vector, x, y, 8, limit, hint);
    }

    public static void drawTextLarge(Graphics g, String string, int x, int y) {
        primaryFont.drawString(g, x, y, string, 4, 0x10, spacing);
    }

    public static void drawText(Graphics g, String string, int x, int y) {
        secondaryFont.drawTextPlain(g, x, y, string);
    }

    /**
     * centerX is not used; the row is always drawn from x = 10.
     */
    public static int drawIconAt(Graphics g, int centerX, int y, int limit, int hint) {
        return textRenderer.drawRowAt(g, 10, y, 4, spacing, limit, hint);
    }

    public static int drawIconFlag(Graphics g, int x, int y, int limit, int hint, boolean hasFlag) {
        return textRenderer.drawRowFlag(g, x, y, 16, limit, hint, hasFlag);
    }

    public static int drawIcon(Graphics g, int x, int y, int limit, int hint) {
        return textRenderer.drawRow(g, x, y, 8, limit, hint);
    }

    public static int drawTextAligned(Graphics g, String string, int anchorX, int y, int limit, int hint) {
        return textRenderer.drawTextLayout(g, string, anchorX, y, limit, hint, primaryFont, 4, spacing);
    }

    // ===== Metrics =====

    public static int getLineHeight() {
        // One pixel of leading below each secondary-font line; the padded variant adds six.
        return secondaryFont.getFrameHeight() + 1;
    }

    public static int getLineHeightPadded() {
        return secondaryFont.getFrameHeight() + 6;
    }

    public static int getFontHeight() {
        // Uses the primary font's ascent, not its full frame height, so descenders are not
        // counted.
        return primaryFont.getAscent() + 1;
    }

    // ===== Search utilities =====

    /**
     * Find first occurrence of needle in haystack. A character of class 10 skips the
     * following two characters; only characters of class 1 and 11 are compared.
     * Returns -1 if not found.
     */
    public static int indexOf(String haystack, String needle) {
        int start = -1;
        int hayLen = haystack.length();
        int needleLen = needle.length();
        int matchCount = 0;

        for (int i = 0; i < hayLen; i++) {
            int cls = secondaryFont.getCharClass(haystack.charAt(i));
            if (cls == 10) {
                // Together with the loop increment this skips the two following characters, so
                // they cannot start or continue a match.
                i += 2;
            } else if (cls == 1 || cls == 11) {
                // Characters of other classes are passed over without resetting matchCount, so a
                // match may span them.
                if (haystack.charAt(i) == needle.charAt(matchCount)) {
                    matchCount++;
                    if (matchCount == 1) start = i;
                    if (matchCount == needleLen) return start;
                } else {
                    // On a mismatch after a partial match, the scan restarts one character after
                    // the match start, because the loop increments i again after this.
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
                    if (matchCount > 0) i = start;
                    matchCount = 0;
                }
            }
        }
        return -1;
    }
}
