package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Breaks one text at a time into lines and keeps them, with the page offset where each line
 * starts; the draw calls then draw a window of those lines. The Arabic font (BitmapFont) draws
 * right to left, so its lines end at x; the Latin font (BitmapFont2) draws from x to the right.
 */
public final class TextLayout {
    /**
     * lines and starts are parallel. At the same index, starts holds the page offset of that
     * line's first char, which hitIn needs to turn hits into line offsets.
     */
    private Vector lines = new Vector();
    private Vector starts = new Vector();
    private BitmapFont arabicFont;
    private BitmapFont2 textFont;

    /**
     * Lays out the surah index, one line per entry (each entry ends with char 12), and sets the
     * column width of the two-column index to half the width.
     *
     * @return the entry count
     */
    public int measureWrapped(String index, int width, BitmapFont font) {
        arabicFont = font;
        // With no width limit the lines break only at the entries' line breaks.
        wrap(index, Integer.MAX_VALUE, font, lines, starts);
        LevelState.columnWidth = width / 2;
        return lines.size();
    }

    /**
     * Lays out an Arabic page in lines no wider than width.
     *
     * @return the line count
     */
    public int measure(String text, int width, BitmapFont font) {
        arabicFont = font;
        wrap(text, width, font, lines, starts);
        return lines.size();
    }

    /**
     * Lays out a translation page in lines no wider than width.
     *
     * @return the line count
     */
    public int measure(String text, int width, BitmapFont2 font) {
        textFont = font;
        wrap(text, width, font, lines, starts);
        return lines.size();
    }

    /**
     * Lays out an Arabic page as measure does; drawPageHits marks the lines that hold the hits.
     */
    public int layoutItems(Vector hits, String page, int width, BitmapFont font) {
        return measure(page, width, font);
    }

    /**
     * Lays out a translation page as measure does; drawTranslationHits marks the lines that hold
     * the hits.
     */
    public int layoutItems(Vector hits, String page, int width, BitmapFont2 font) {
        return measure(page, width, font);
    }

    /**
     * Draws the index from line firstLine for rows rows. When the screen is wide enough it draws
     * a second column, columnWidth further left, holding the second half of the entries.
     *
     * @return the y below the last row
     */
    public int drawIndex(Graphics g, int x, int y, int anchor, int firstLine, int rows) {
        // Example: 114 entries on a wide screen give half 57. Row 2 then draws entry 2 in the
        // first column and entry 59 in the column to its left.
        int half = LevelState.isWideScreen() ? lines.size() / 2 : lines.size();
        for (int row = firstLine; row < firstLine + rows; row++) {
            if (row < half) {
                drawArabic(g, x, y, row, false, null);
            }
            if (LevelState.isWideScreen()) {
                // Rows past the last entry draw nothing, since drawArabic ignores rows out of
                // range.
                drawArabic(g, x - LevelState.columnWidth, y, half + row, false, null);
            }
            y += TextUtil.getLineHeight();
        }
        return y;
    }

    /**
     * Draws an Arabic page from line firstLine for rows rows, with tajweed colouring when
     * coloured is set and plainly otherwise.
     *
     * @return the y below the last row
     */
    public int drawPage(Graphics g, int x, int y, int anchor, int firstLine, int rows, boolean coloured) {
        return drawPageLines(g, null, x, y, firstLine, rows, coloured);
    }

    /**
     * As drawPage, coloured, but a line holding a hit is drawn selected from the hit.
     */
    public int drawPageHits(Graphics g, Vector hits, int x, int y, int anchor, int firstLine, int rows) {
        return drawPageLines(g, hits, x, y, firstLine, rows, true);
    }

    /**
     * Draws a translation page from line firstLine for rows rows.
     *
     * @return the y below the last row
     */
    public int drawTranslation(Graphics g, int x, int y, int anchor, int colorSet, int firstLine, int rows) {
        return drawTranslationHits(g, null, x, y, anchor, colorSet, firstLine, rows);
    }

    /**
     * As drawTranslation, but a line holding a hit is drawn with a background from the hit.
     */
    public int drawTranslationHits(Graphics g, Vector hits, int x, int y, int anchor, int colorSet, int firstLine,
            int rows) {
        for (int row = firstLine; row < firstLine + rows; row++) {
            // Rows outside the kept lines are skipped but still advance y, so the result is always
            // rows font heights below y.
            if (row >= 0 && row < lines.size()) {
                String line = (String) lines.elementAt(row);
                int hit = hitIn(hits, row);
                if (hit < 0) {
                    textFont.drawString(g, x, y, line, anchor, Graphics.TOP, colorSet);
                } else {
                    textFont.drawStringWithBackground(g, x, y, line, hit, anchor, Graphics.TOP, colorSet);
                }
            }
            y += TextUtil.getFontHeight();
        }
        return y;
    }

    /**
     * Wraps a message to width and draws its lines from y while they start above bottom. The kept
     * layout is left as it is.
     *
     * @return the y below the last line, at or past bottom when the message did not fit
     */
    public int drawTextLayout(Graphics g, String text, int x, int y, int width, int bottom, BitmapFont2 font, int anchor,
            int colorSet) {
        // Private vectors leave the page layout in lines and starts untouched; the offsets are
        // thrown away.
        Vector messageLines = new Vector();
        wrap(text, width, font, messageLines, new Vector());
        // A line is drawn if it starts above bottom, so the last line drawn may reach past bottom.
        for (int i = 0; i < messageLines.size() && y < bottom; i++) {
            font.drawString(g, x, y, (String) messageLines.elementAt(i), anchor, Graphics.TOP, colorSet);
            y += font.getLineSpacing();
        }
        return y;
    }

    /**
     * Draws Arabic page lines one padded line height apart; the font's pending marks are cleared
     * where the page starts.
     */
    private int drawPageLines(Graphics g, Vector hits, int x, int y, int firstLine, int rows, boolean coloured) {
        // A draw that starts lower on the page leaves the font's pending marks as they are.
        if (firstLine <= 0) {
            arabicFont.clearPending();
        }
        for (int row = firstLine; row < firstLine + rows; row++) {
            drawArabic(g, x, y, row, coloured, hits);
            y += TextUtil.getLineHeightPadded();
        }
        return y;
    }

    /**
     * Draws one kept line with the Arabic font so that it ends at x; a line holding a hit is drawn
     * selected from the hit. Empty lines are not drawn.
     */
    private void drawArabic(Graphics g, int x, int y, int row, boolean coloured, Vector hits) {
        if (row < 0 || row >= lines.size()) {
            return;
        }
        String line = (String) lines.elementAt(row);
        if (line.length() == 0) {
            return;
        }
        // The font is given its left edge; taking the frame width off x makes the line end at x.
        int left = x - arabicFont.getFrameWidth();
        int hit = hitIn(hits, row);
        if (hit >= 0) {
            arabicFont.drawSelection(g, left, y, line, hit, hit, 0);
        } else if (coloured) {
            arabicFont.drawText(g, left, y, line);
        } else {
            arabicFont.drawTextPlain(g, left, y, line);
        }
    }

    /**
     * Returns the offset within line row of the first hit that falls in it, or -1.
     */
    private int hitIn(Vector hits, int row) {
        if (hits == null) {
            return -1;
        }
        // Hits are page offsets, and a line covers start up to, but not including, end. Example: a
        // line at 40 with 10 chars takes hits 40 to 49, and hit 45 gives 5.
        int start = ((Integer) starts.elementAt(row)).intValue();
        int end = start + ((String) lines.elementAt(row)).length();
        for (int i = 0; i < hits.size(); i++) {
            int hit = ((Integer) hits.elementAt(i)).intValue();
            // The first match in the vector's order wins. A hit on the space or break a line was
            // cut at lies in no line.
            if (hit >= start && hit < end) {
                return hit - start;
            }
        }
        return -1;
    }

    /**
     * Breaks text into lines no wider than width, at spaces and at line breaks (char classes 11
     * and 12 of the Arabic font, ' ' and '\n' for plain text); a word wider than width keeps a
     * line of its own. The lines go to into, their page offsets to offsets.
     */
    private static void wrap(String text, int width, Object font, Vector into, Vector offsets) {
        into.removeAllElements();
        offsets.removeAllElements();
        int lineStart = 0;
        int lastSpace = -1;
        // i runs one past the end so that the last pass, with kind 0, flushes the final line.
        for (int i = 0; i <= text.length(); i++) {
            int kind = i == text.length() ? 0 : breakKind(font, text.charAt(i));
            if (kind == 0 && i < text.length()) {
                continue;
            }
            // lastSpace is the space just before i, or -1. If the text up to i is too wide, the
            // line ends at that space and the space is dropped. The next word is not rechecked, so
            // a word wider than width keeps its own line. A space at lineStart would leave an
            // empty line, so it is not used.
            if (lastSpace > lineStart && widthOf(font, text.substring(lineStart, i)) > width) {
                into.addElement(text.substring(lineStart, lastSpace));
                offsets.addElement(new Integer(lineStart));
                lineStart = lastSpace + 1;
            }
            // A line break always ends a line, so two breaks in a row give an empty line. At the
            // end only a non-empty remainder is kept, so empty text gives no lines.
            if (kind == 12 || (i == text.length() && lineStart < i)) {
                into.addElement(text.substring(lineStart, i));
                offsets.addElement(new Integer(lineStart));
                lineStart = i + 1;
            }
            lastSpace = kind == 11 ? i : -1;
        }
    }

    private static int breakKind(Object font, char c) {
        if (font instanceof BitmapFont) {
            int charClass = ((BitmapFont) font).getCharClass(c);
            return charClass == 11 || charClass == 12 ? charClass : 0;
        }
        return c == ' ' ? 11 : c == '\n' ? 12 : 0;
    }

    private static int widthOf(Object font, String s) {
        if (font instanceof BitmapFont) {
            return ((BitmapFont) font).measureWidth(s);
        }
        return ((BitmapFont2) font).getStringWidth(s);
    }
}
