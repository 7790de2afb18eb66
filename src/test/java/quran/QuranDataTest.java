package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The page lookups and search cursors that the Index, Goto and Find jobs rest on. */
public class QuranDataTest {
    private static int page(Vector matches) {
        return ((Integer) matches.elementAt(0)).intValue();
    }

    @BeforeClass
    public static void loadFonts() throws Exception {
        Emulator.start();
    }

    @Test
    public void surahAndAyahLookupsReturnThePagesTheRecordsSay() {
        QuranData data = new QuranData();
        assertEquals(0, data.findSurahPage(1, 1));
        assertEquals(17, data.findSurahPage(3, 1));
        assertEquals("the second column adds 57", data.findSurahPage(60, 1), data.findSurahPage(3, 2));
        assertEquals("no record past 114", 0, data.findSurahPage(58, 2));

        assertEquals(2, data.findAyahPage(2, 1));
        assertEquals(2, data.findAyahPage(2, 12));
        assertEquals(3, data.findAyahPage(2, 13));
        assertEquals("the scan stops at the next surah", 0, data.findAyahPage(1, 8));
        assertEquals(0, data.findAyahPage(115, 1));

        assertEquals(1, data.getPageAyahIndex(1));
        assertEquals(662, data.getPageAyahIndex(604));
        assertEquals(0, data.getPageAyahIndex(605));
    }

    @Test
    public void surahStartsHeadersAndNumbersFollowTheRecords() {
        QuranData data = new QuranData();
        assertTrue(data.isSurahStart(0));
        assertTrue(data.isSurahStart(1));
        assertFalse(data.isSurahStart(2));
        assertTrue(data.isSurahStart(17));
        assertFalse("surah 9 has no bismillah", data.isSurahStart(109));
        assertFalse(data.isSurahStart(662));

        String entry = data.getIndexEntry(17);
        assertEquals("the entry of surah 3", 3, entry.charAt(0));
        assertEquals(12, entry.charAt(entry.length() - 1));
        assertEquals("\u0008\u0002\u0001\u000c", data.loadSurahNumber(140));
        assertEquals("\u0002\u000c", data.loadSurahNumber(2));
    }

    @Test
    public void ayatSearchWalksForwardAndBackOverMatchingPages() {
        QuranData data = new QuranData();
        String query = "\u0017\u0018";
        Vector first = data.findAyatMatches(query);
        Vector second = data.findNextAyatMatches();
        Vector third = data.findNextAyatMatches();
        assertTrue(page(first) < page(second) && page(second) < page(third));
        for (int i = 2; i < first.size(); i++) {
            assertTrue("offsets ascend", ((Integer) first.elementAt(i)).intValue() > ((Integer) first.elementAt(i - 1)).intValue());
        }
        assertEquals(page(second), page(data.findPrevAyatMatches()));
        assertEquals(page(first), page(data.findPrevAyatMatches()));
        assertNull("nothing before the first match", data.findPrevAyatMatches());
        data.findAyatMatches("\u0018");
        assertEquals("a changed query starts from the first page again", page(first), page(data.findAyatMatches(query)));
        assertNull(data.findAyatMatches("\u0017\u0017\u0017\u0017"));
        assertNull("an empty query finds nothing", data.findAyatMatches(""));
    }

    @Test
    public void translationSearchIgnoresCaseAndSpaces() {
        QuranData data = new QuranData();
        Vector plain = data.findTerjemahMatches("rahmat");
        int offset = ((Integer) plain.elementAt(1)).intValue();
        assertEquals("rahmat", data.loadTranslationPage(page(plain) - 1).substring(offset, offset + 6));
        assertEquals(page(plain), page(new QuranData().findTerjemahMatches("  RAHMAT ")));
        Vector next = data.findNextTerjemahMatches();
        assertTrue(page(next) > page(plain));
        assertEquals(page(plain), page(data.findPrevTerjemahMatches()));
        assertNull(data.findTerjemahMatches("kuda"));
    }
}
