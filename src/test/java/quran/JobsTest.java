/*
 * JUnit tests that drive quran.Quran through the emulator helpers, one test per job, at 240x320.
 * The MIDlet starts once for the class, and before every test Emulator.home returns to the reader
 * with the menu bar closed. Stored settings, the reader object and its page and mode therefore
 * carry over from one test to the next. Tests act through press, tap and menu, which settle and
 * repaint after each event. They check results through private fields read on the event thread,
 * alert texts, and pixels of painted screens.
 */
package quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static quran.Emulator.alertText;
import static quran.Emulator.count;
import static quran.Emulator.current;
import static quran.Emulator.dismiss;
import static quran.Emulator.get;
import static quran.Emulator.getBoolean;
import static quran.Emulator.getInt;
import static quran.Emulator.menu;
import static quran.Emulator.paint;
import static quran.Emulator.press;
import static quran.Emulator.reader;
import static quran.Emulator.tap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ActivationCanvas;
import unnamed.Icons;
import unnamed.JumpScreen;
import unnamed.LevelState;
import unnamed.MainCanvas;
import unnamed.PersistentStore;
import unnamed.SlideTransition;
import unnamed.TranslationCanvas;
import unnamed.UiManager;

/** One test a job, each run from quran.Quran in the in-process emulator at 240x320. */
public class JobsTest {
    /**
     * The alert text an unlicensed run shows when a locked menu item or key is used; tests compare
     * alertText against it.
     */
    private static final String LOCKED = "Need activate first to use this menu !!!";

    /**
     * The reader's mode read right after start, before any test can change it;
     * startShowsTheLoadingScreenThenTheReader expects -1.
     */
    private static int startMode;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Waits up to 30 seconds for the reader to become the current screen, and fails otherwise.
        Emulator.start();
        startMode = reader.mode;
    }

    @Before
    public void backToReader() throws Exception {
        Emulator.home();
    }

    /** True while the "more below" arrow shows under the text. */
    private static boolean moreBelow() throws Exception {
        // Repaints first, so the check sees the state left by the last key. On 240x320 the sampled
        // pixel is (120, 316), which is compared as exact ARGB with pixel (4, 4) of the arrow
        // image.
        Image screen = paint();
        int[] shown = new int[1];
        int[] arrow = new int[1];
        screen.getRGB(shown, 0, 1, screen.getWidth() / 2, screen.getHeight() - 4, 1, 1);
        Icons.moreDownArrow.getRGB(arrow, 0, 1, 4, 4, 1, 1);
        return shown[0] == arrow[0];
    }

    /** Presses down until the arrow goes, then once more; returns the offsets reached. */
    private static int[] scrollToEnd() throws Exception {
        // At most 20 presses of -2, so a page whose arrow never goes fails the assertion below
        // rather than looping on.
        assertTrue("a long page shows the more arrow", moreBelow());
        for (int i = 0; i < 20 && moreBelow(); i++) {
            press(-2);
        }
        assertFalse("the last line is reached", moreBelow());
        int last = getInt(reader, "pageOffset");
        // One press past the end; callers compare the two offsets returned, which must match if
        // scrolling stops at the last line.
        press(-2);
        return new int[] {last, getInt(reader, "pageOffset")};
    }

    @Test
    public void startShowsTheLoadingScreenThenTheReader() throws Exception {
        Object loading = get(Quran.instance, "loadingScreen");
        Object bar = get(loading, "progress");
        // The loading bar's progress must equal its maxWidth, showing that loading ran to the end
        // before the reader was shown.
        assertEquals("the loading bar reached its end", getInt(bar, "maxWidth"), getInt(bar, "progress"));
        assertSame(reader, current());
        assertEquals(-1, startMode);
        assertFalse("an unlicensed start has no menu entered", PersistentStore.isLicensed());

        // Item 3 is the index; -2 then -5 opens the entry that puts the reader on page 1, which
        // the pause and resume below must keep.
        menu(3);
        press(-2, -5);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Emulator.settle();
        assertSame("a resume keeps the reader", reader, current());
        assertEquals("and its page", 1, reader.currentIndex);
    }

    @Test
    public void menuBarOpensMovesSelectsAndClosesByKeysAndPointer() throws Exception {
        press(-6);
        assertTrue(UiManager.isMenuOpen());
        int first = UiManager.getSelected();
        press(-4);
        assertEquals(first + 1, UiManager.getSelected());
        press(-7);
        assertFalse(UiManager.isMenuOpen());

        // A tap near the bottom-left corner opens the bar, as the assertion shows.
        tap(10, 310);
        assertTrue("the bottom-left corner opens the menu", UiManager.isMenuOpen());
        // Nineteen presses of -3 move to the first item, as Emulator.highlight does.
        press(-3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3);
        // A point 20 pixels above the bar; the first tap there only selects item 1, and the second
        // runs it.
        int y = 320 - UiManager.getBarHeight() - 20;
        tap(60, y);
        assertEquals("a tap selects item 1", 1, UiManager.getSelected());
        tap(60, y);
        assertTrue("a second tap runs it", current() instanceof MainCanvas);
        Emulator.home();
        tap(10, 310);
        tap(120, 100);
        assertFalse("a tap off the bar closes it", UiManager.isMenuOpen());
    }

    @Test
    public void requestActivationIsDeniedByTheStandInAndFailsWithNoServer() throws Exception {
        // Starts a separate JVM on stubs/ActivationServer.java with argument 0. The last word of
        // its first output line is taken as the port and set as the HTTP proxy, so the activation
        // request goes to that process.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ActivationServer.java",
                "0").redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
            menu(0);
            ActivationCanvas screen = (ActivationCanvas) current();
            // Digit keys build the activation code; -6 sends it and shows the result.
            press('1', '2', '3');
            assertEquals("123", get(screen, "code").toString());
            press(-6);
            assertTrue(getBoolean(screen, "showResult"));
            assertTrue("the stand-in refuses", getBoolean(screen, "denied"));
            assertFalse(PersistentStore.isLicensed());
        } finally {
            // The process is destroyed even when an assertion fails, so no JVM is left behind.
            server.destroy();
        }

        press(-7);
        ActivationCanvas screen = (ActivationCanvas) current();
        // Binds a free port and closes it again, so the proxy port has nothing listening and the
        // request fails with an exception.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        closed.close();
        press(-6);
        assertTrue(getBoolean(screen, "showResult"));
        assertFalse(getBoolean(screen, "denied"));
        assertTrue((String) get(screen, "errorMessage"), ((String) get(screen, "errorMessage")).startsWith("Exception: "));
        // The first -7 leaves the result and the second leaves the screen, back to the reader.
        press(-7, -7);
        assertSame(reader, current());
    }

    @Test
    public void infoPagesThroughItsParagraphsAndGoesBack() throws Exception {
        menu(1);
        MainCanvas info = (MainCanvas) current();
        // helpIndex after the first page is where that page stopped; the bounds 4 and 14 check
        // that the page ended partway through the paragraphs.
        int firstPageEnd = getInt(info, "helpIndex");
        assertTrue("the first page stops before the last paragraph", firstPageEnd > 4 && firstPageEnd < 14);
        press(-2);
        assertEquals(14, getInt(info, "helpIndex"));
        // lineStarts[1] must equal where the first page stopped, so the paragraph cut by the first
        // page starts the second.
        assertEquals("the cut paragraph opens the next page", firstPageEnd, ((int[]) get(info, "lineStarts"))[1]);
        press(-2);
        assertEquals(1, getInt(info, "pageIndex"));
        press(-7);
        assertSame(reader, current());
    }

    @Test
    public void keypadSetupSavesKeysThatRemapOnTheNextStart() throws Exception {
        menu(2);
        // 'x' is entered for key 5, -2 moves to the next field, 'y' is entered for key 1, and -6
        // saves and closes.
        press('x', -2, 'y', -6);
        assertSame(reader, current());
        assertEquals('x', PersistentStore.loadNumber5());
        assertEquals('y', PersistentStore.loadNumber1());
        // 53 and 49 are the character codes of '5' and '1', so the saved keys now map onto those
        // digits.
        assertEquals(53, SlideTransition.mapKeyCode('x'));
        assertEquals(49, SlideTransition.mapKeyCode('y'));

        menu(2);
        assertTrue(current() instanceof TranslationCanvas);
        press('z', -7);
        // After -7 the stored key for 5 is still 'x'.
        assertEquals("cancel saves nothing", 'x', PersistentStore.loadNumber5());

        menu(4);
        // Pressing 'x' meets the licence lock exactly as key 5 does.
        press('x');
        assertEquals("the saved key acts as key 5", LOCKED, alertText());
    }

    @Test
    public void indexListsTwoColumnsMovesAndOpensASurah() throws Exception {
        menu(3);
        assertEquals(0, reader.mode);
        assertEquals(114, getInt(reader, "itemCount"));
        assertTrue(LevelState.isWideScreen());
        // measureWrapped sets the column width to half the layout width, so 110 means the index
        // was laid out 220 pixels wide.
        assertEquals(110, LevelState.columnWidth);
        press(-2, -2);
        assertEquals(3, getInt(reader, "selectionCursor"));
        press(-3);
        assertEquals(2, getInt(reader, "selectionSide"));
        press(-5);
        assertEquals(1, reader.mode);
        assertEquals("surah 60 opens at its first page", new QuranData().findSurahPage(60, 1), reader.currentIndex);
        assertTrue(new QuranData().getIndexEntry(reader.currentIndex).length() > 0);
    }

    @Test
    public void tilawahAndTranslationScrollToTheirLastLineAndKey5IsLocked() throws Exception {
        menu(3);
        press(-2, -5);
        assertEquals(1, reader.currentIndex);
        int[] tilawah = scrollToEnd();
        assertTrue(tilawah[0] > 0);
        assertEquals("no scrolling past the last line", tilawah[0], tilawah[1]);
        // One press of -1 moves back one line from the last offset.
        press(-1);
        assertEquals(tilawah[0] - 1, getInt(reader, "pageOffset"));

        menu(5);
        assertEquals(2, reader.mode);
        assertEquals(1, reader.currentIndex);
        int[] translation = scrollToEnd();
        assertEquals(translation[0], translation[1]);

        // Key 5 and then -3 both meet the lock.
        press('5');
        assertEquals(LOCKED, alertText());
        dismiss();
        press(-3);
        assertEquals("paging is locked", LOCKED, alertText());
    }

    @Test
    public void gotoAyatGotoPageAndPagingReachTheLicenceAlertAndTheirPagesBehindIt() throws Exception {
        menu(6);
        assertEquals(LOCKED, alertText());
        dismiss();
        menu(7);
        assertEquals(LOCKED, alertText());
        dismiss();

        // Called on the event thread directly, so the menu's licence check is not in the way and
        // the page behind it can be checked.
        Emulator.onEventThread(new Runnable() {
            public void run() {
                Quran.instance.gotoAyat(2, 13);
            }
        });
        assertEquals("surah 2 ayah 13 is on the third page", 2, reader.currentIndex);
        Emulator.onEventThread(new Runnable() {
            public void run() {
                Quran.instance.gotoPage(604);
            }
        });
        assertEquals(661, reader.currentIndex);
        Emulator.onEventThread(new Runnable() {
            public void run() {
                // Opening an ayah of page 662 puts the reader on the last page, with no prefix and
                // no more-below arrow.
                reader.openAyah(662, 2);
            }
        });
        assertEquals("paging on reaches the last page", 662, reader.currentIndex);
        assertFalse(getBoolean(reader, "hasPrefix"));
        assertFalse(moreBelow());
    }

    @Test
    public void findAyatTypesOnTheKeyboardAndShowsTheHitList() throws Exception {
        menu(8);
        JumpScreen screen = (JumpScreen) current();
        // Moves and selects on the on-screen keyboard grid, building wordSearch from two cells.
        press(-3, -3, -3, -3, -3, -5, -3, -5);
        String query = get(screen, "wordSearch").toString();
        assertEquals("\u0017\u0018", query);
        press(-6);
        assertSame(reader, current());
        assertTrue(getBoolean(reader, "listMode"));
        Vector hits = new QuranData().findAyatMatches(query);
        // The reader's currentIndex is one below the first hit value, so the list opens at that
        // hit's page.
        assertEquals(((Integer) hits.elementAt(0)).intValue() - 1, reader.currentIndex);
        // The marked lines are detected as pixels of palette colour 5 between rows 48 and 300.
        assertTrue("the lines with hits are marked", count(paint(), 5, 48, 300) > 0);

        menu(10);
        int next = reader.currentIndex;
        assertTrue("find next goes on to a later page", next > ((Integer) hits.elementAt(0)).intValue() - 1);
        menu(11);
        assertEquals("find previous comes back", ((Integer) hits.elementAt(0)).intValue() - 1, reader.currentIndex);
        press('1');
        assertEquals("key 1 is locked", LOCKED, alertText());
        dismiss();

        menu(8);
        screen = (JumpScreen) current();
        int gridTop = getInt(screen, "gridTop");
        // x = 235 lies right of the grid, so the tap leaves selectedColumn at 1.
        tap(235, gridTop + 5);
        assertEquals("a tap right of the grid selects no cell", 1, getInt(screen, "selectedColumn"));
        press(-3, -3, -3, -3, -3, -5, -6);
        assertEquals("a hit list for the first page", 0, reader.currentIndex);
        menu(3);
        press(-2, -5);
        // Opening a surah from the index replaces the hit list and turns listMode off.
        assertEquals("the Index opens the chosen surah, not the hit list", 1, reader.currentIndex);
        assertFalse(getBoolean(reader, "listMode"));
    }

    @Test
    public void findTranslationShowsHitsOrWordsNotFound() throws Exception {
        menu(9);
        // Repeated presses of one key cycle through its letters, so these 15 presses spell
        // "rahmat".
        press('7', '7', '7', '7', '2', '2', '4', '4', '4', '6', '6', '2', '2', '8', '8');
        assertEquals("rahmat", get(current(), "field1Input").toString());
        press(-6);
        assertSame(reader, current());
        assertEquals(2, reader.mode);
        assertTrue(getBoolean(reader, "listMode"));
        assertTrue("the lines with hits are marked", count(paint(), 5, 48, 300) > 0);

        menu(9);
        JumpScreen screen = (JumpScreen) current();
        press('5', '5', '5', '8', '8', '8', '3', '3', '2', '2');
        assertEquals("kuda", get(screen, "field1Input").toString());
        press(-6);
        // With no hits the search screen stays, with its message set.
        assertSame(screen, current());
        assertEquals("Words not found !!!", get(screen, "message"));

        // '#' opens a TextBox; typeInTextBox fills it and presses its Ok command.
        press('#');
        Emulator.typeInTextBox("  ");
        press(-6);
        assertEquals("spaces alone find nothing", "Words not found !!!", get(screen, "message"));

        press('#');
        Emulator.typeInTextBox("sabar");
        assertSame(screen, current());
        assertEquals("sabar", get(screen, "field1Input").toString());
        press(-6);
        assertSame(reader, current());
        assertEquals(2, reader.mode);
    }

    @Test
    public void bookmarksReachTheirLicenceCheck() throws Exception {
        menu(4);
        int page = reader.currentIndex;
        menu(12);
        assertEquals(LOCKED, alertText());
        dismiss();
        menu(15);
        assertSame("going to a bookmark is ignored unlicensed", reader, current());
        assertEquals(page, reader.currentIndex);

        // Saving and loading bookmark B directly, past the menu's licence check, opens page 5.
        Emulator.onEventThread(new Runnable() {
            public void run() {
                Quran.instance.saveBookmarkB(5);
                Quran.instance.loadBookmarkB();
            }
        });
        assertEquals("behind the check a bookmark opens its page", 5, reader.currentIndex);
    }
}
