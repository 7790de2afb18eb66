/*
 * Drives the emulator through three screen sizes and checks that the index and page views are laid
 * out again each time. It reads the reader's private counters through Emulator.getInt, compares
 * column mode through LevelState.isWideScreen, and checks that short screens still reach the end
 * of Info and Keypad.
 */
package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quran.Emulator.current;
import static quran.Emulator.getInt;
import static quran.Emulator.menu;
import static quran.Emulator.press;
import static quran.Emulator.reader;

import org.junit.Test;

import unnamed.LevelState;

/** A screen size change lays the views out again. */
public class ResizeTest {
    @Test
    public void indexAndPageAreLaidOutAgainForANewSize() throws Exception {
        Emulator.start();
        menu(3);
        press(-2, -2);
        assertTrue(LevelState.isWideScreen());

        // At 176 px the index falls back to one column holding 114 items, and the selection cursor
        // resets to 1.
        Emulator.resize(176, 220);
        assertEquals(176, LevelState.screenWidth);
        assertFalse("one column at 176 px", LevelState.isWideScreen());
        assertEquals(114, getInt(reader, "itemCount"));
        assertEquals("the cursor goes back to the top", 1, getInt(reader, "selectionCursor"));
        // From cursor 1, keys -2 then -5 must open the page of surah 2, which sits on row 2 in one
        // column.
        press(-2, -5);
        assertEquals("one column opens the second surah from row 2", new QuranData().findSurahPage(2, 1),
                reader.currentIndex);
        int narrow = getInt(reader, "itemCount");

        Emulator.resize(240, 320);
        assertTrue(LevelState.isWideScreen());
        assertTrue("the page takes fewer lines when wider", getInt(reader, "itemCount") < narrow);

        // An 80 px tall screen checks that Info and Keypad still page or scroll to their ends.
        Emulator.resize(240, 80);
        menu(1);
        // Capped at 20 presses so the test fails instead of hanging if helpIndex never reaches 14.
        for (int i = 0; i < 20 && getInt(current(), "helpIndex") < 14; i++) {
            press(-2);
        }
        assertEquals("a short Info pages on to its last paragraph", 14, getInt(current(), "helpIndex"));
        Emulator.home();
        menu(2);
        press(-2, -2, -2, -2);
        assertEquals("a short Keypad scrolls to its last row", 4, getInt(current(), "stage"));
    }
}
