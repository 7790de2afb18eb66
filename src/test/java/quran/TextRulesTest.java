/*
 * Checks TextUtil's Arabic matching and TextLayout's wrapping, using glyph codes of the secondary
 * bitmap font. The indexOf and indexOfFrom cases cover skipped marks, skipped ayah markers and
 * restarts after partial matches. The measure, drawTextLayout and measureWrapped cases inspect the
 * private lines Vector through Emulator.get.
 */
package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.LevelState;
import unnamed.TextLayout;
import unnamed.TextUtil;

/** The Arabic search rule and the text layout that every view draws through. */
public class TextRulesTest {
    // glyph codes of the /d/8 font: letters 23 and 24, a mark, a space, a line break, the ayah marker
    private static final char A = 23, B = 24, MARK = 111, SPACE = 11, BREAK = 12, AYAH = 10;

    /**
     * Starts the emulator once for the class, before any test reads TextUtil's fonts.
     */
    @BeforeClass
    public static void loadFonts() throws Exception {
        Emulator.start();
    }

    private static Vector lines(TextLayout layout) throws Exception {
        return (Vector) Emulator.get(layout, "lines");
    }

    @Test
    public void indexOfSkipsMarksAndAyahMarkers() {
        assertEquals("marks inside a match are passed over", 0, TextUtil.indexOf("" + A + MARK + B, "" + A + B));
        // The marker at 0 and the two characters after it (positions 1 and 2) are skipped, so the
        // first A counted is at 3.
        assertEquals("the two characters after a marker are skipped", 3, TextUtil.indexOf("" + AYAH + (char) 1 + A + A, "" + A));
        // In A A B the try at 0 fails on the second A, and the search resumes at 1, where A B
        // matches.
        assertEquals("a partial match restarts one further on", 1, TextUtil.indexOf("" + A + A + B, "" + A + B));
        // A space between the letters is not passed over like a mark, so there is no match.
        assertEquals(-1, TextUtil.indexOf("" + A + SPACE + B, "" + A + B));
        // Starting at 2 passes the match at 0 and finds the one after the space, at 3.
        assertEquals(3, TextUtil.indexOfFrom("" + A + B + SPACE + A + B, "" + A + B, 2));
        assertEquals(1, TextUtil.indexOfFrom("" + A + A + B, "" + A + B, 0));
    }

    @Test
    public void arabicPagesWrapAtSpacesAndLineBreaks() throws Exception {
        BitmapFont font = TextUtil.secondaryFont;
        String word = "" + A + MARK + B;
        String text = word + BREAK + word + SPACE + word + SPACE + word + SPACE + word;
        // The width fits exactly two words and a space, so the four words after the break pair up
        // into two lines, three lines in all.
        int width = font.measureWidth(word + SPACE + word);
        TextLayout layout = new TextLayout();
        assertEquals(3, layout.measure(text, width, font));
        Vector lines = lines(layout);
        assertEquals("a line break ends a line", word, lines.elementAt(0));
        assertEquals(word + SPACE + word, lines.elementAt(1));
        assertEquals(word + SPACE + word, lines.elementAt(2));

        // At 5 px each word is wider than the line, yet each still takes exactly one line, giving
        // 2.
        assertEquals("a word wider than the width keeps a line of its own", 2, layout.measure(word + SPACE + word, 5, font));
    }

    @Test
    public void translationWrapsAndMessagesReturnTheYBelowThem() throws Exception {
        TextLayout layout = new TextLayout();
        // The width fits "satu dua", so "tiga" wraps and the newline puts "empat" on a third line.
        int width = TextUtil.primaryFont.getStringWidth("satu dua");
        assertEquals(3, layout.measure("satu dua tiga\nempat", width, TextUtil.primaryFont));
        assertEquals("satu dua", lines(layout).elementAt(0));
        assertEquals("tiga", lines(layout).elementAt(1));

        Image image = Image.createImage(100, 100);
        int spacing = TextUtil.primaryFont.getLineSpacing();
        // Drawing from y 10 with a bound of 100, two lines return 10 plus twice the line spacing.
        int below = layout.drawTextLayout(image.getGraphics(), "satu dua tiga", 0, 10, width, 100, TextUtil.primaryFont, 4, 0);
        assertEquals("two lines", 10 + 2 * spacing, below);
        // Drawing does not replace the three lines kept from the earlier measure call.
        assertEquals("the kept layout stays", 3, lines(layout).size());
        // With the bound 11 just below the start y of 10, the returned y still lands at or past
        // the bound.
        int cut = layout.drawTextLayout(image.getGraphics(), "satu dua tiga", 0, 10, width, 11, TextUtil.primaryFont, 4, 0);
        assertTrue("a message cut at the bottom ends past it", cut >= 11);
    }

    @Test
    public void theIndexKeepsOneLinePerEntryInTwoColumns() throws Exception {
        TextLayout layout = new TextLayout();
        String index = new QuranData().loadIndex();
        // A width of 220 splits into two columns of 110, which measureWrapped stores in
        // LevelState.columnWidth; each of the 114 entries keeps one line.
        assertEquals(114, layout.measureWrapped(index, 220, TextUtil.secondaryFont));
        assertEquals(110, LevelState.columnWidth);
        String second = (String) lines(layout).elementAt(1);
        assertEquals("entry 2 starts with its number", 2, second.charAt(0));
    }
}
