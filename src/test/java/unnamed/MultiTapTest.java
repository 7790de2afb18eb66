package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The multitap entry of the Goto, Find Translation and Find Ayat screens. */
public class MultiTapTest {
    /** Longer than the 500 ms after which the next tap starts a new character. */
    private static void pause() throws InterruptedException {
        Thread.sleep(900);
    }

    @Test
    public void lettersCycleOnOneKeyAndANewCharacterStartsAfterThePause() throws Exception {
        MultiTapInput words = new MultiTapInput(2);
        words.pressKey('2');
        words.pressKey('2');
        words.pressKey('2');
        assertEquals("b", words.toString());
        assertEquals("2,a,b,c", words.getCandidates(","));
        words.pressKey('3');
        assertEquals("another key starts a new character", "b3", words.toString());
        pause();
        words.pressKey('3');
        assertEquals("b33", words.toString());
        words.pressKey('*');
        assertEquals("keys other than digits are ignored", "b33", words.toString());
        words.backspace();
        words.backspace();
        assertEquals("b", words.toString());
        assertEquals(0, words.cursor);

        MultiTapInput number = new MultiTapInput(1);
        number.pressKey('7');
        number.pressKey('7');
        assertEquals("numeric keys give their digit only", "7", number.toString());
    }

    @Test
    public void keyboardCellsEnterTheirGlyphCodes() throws Exception {
        MultiTapInput2 word = new MultiTapInput2();
        word.pressKey(6, 1);
        assertEquals("\u0017", word.toString());
        assertEquals("\u0017\u000e\u0031\u000e\u0049\u000e\u0048\u000e", word.getKeyChars('\u000e'));
        word.pressKey(6, 1);
        assertEquals("a second tap takes the next glyph", "\u0031", word.toString());
        word.pressKey(1, 2);
        assertEquals("cell 1 of row 2", "\u0031\u002f", word.toString());
        word.pressKey(17, 2);
        assertEquals("the last cell enters nothing", "\u0031\u002f", word.toString());
        pause();
        word.pressKey(1, 2);
        word.backspace();
        assertEquals("\u0031\u002f", word.toString());
    }
}
