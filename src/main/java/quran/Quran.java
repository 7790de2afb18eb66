/*
 * Runs the MIDlet. startApp shows a loading canvas and passes the slow setup to a background
 * thread. That thread builds the page data and the reader canvas, loads stored values, checks the
 * license and then shows the reader. After that, menu choices arrive as numbered items in action,
 * which switches screens, moves the reader, runs searches, or saves and reopens bookmarks. Search
 * and jump methods ask QuranData for a page or a match list, and open the result in the reader
 * only when something was found. Most methods rely on display and readingView, which startApp and
 * run must set first.
 */
package quran;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.PersistentStore;
import unnamed.ActivationCanvas;
import unnamed.MainCanvas;
import unnamed.UiManager;
import unnamed.LoadingCanvas;
import unnamed.TranslationCanvas;
import unnamed.JumpScreen;

public class Quran extends MIDlet implements Runnable
{

	/**
	 * Holds the MIDlet the platform constructed; it is assigned in the constructor and never
	 * reset.
	 */
	public static Quran instance;
    /**
     * Null until the first startApp; that null check is what stops a resume from rebuilding
     * everything.
     */
    private Display display;
    private LoadingCanvas loadingScreen;
    /**
     * Created on the background thread in run. It is the screen most actions return to, and alert
     * shows it again once an alert is dismissed.
     */
    private ReaderCanvas readingView;
    private QuranData quranData;

    public Quran() {
		instance = this;
    }

    public void startApp() {
		// A resume after pauseApp calls startApp again; the screens and data built the first time
		// stay, so the reader keeps its page and search state.
		if (display != null) {
		    return;
		}

		display = Display.getDisplay(this);

		loadingScreen = new LoadingCanvas();
		display.setCurrent(loadingScreen);

		// Building the data and the reader and reading the stores run off the event thread, so the
		// loading canvas can show progress in the meantime.
		Thread thread = new Thread(this);
		thread.start();
    }

    public void pauseApp()
	{

    }

    public void destroyApp(boolean unconditional)
	{

    }

    /**
     * The steps run in a fixed order: the reader needs quranData, the stores are read after
     * UiManager.init, and the license check sets the menu state before the reader becomes current.
     * Progress goes 3, 5, 7, 9, 10 as each stage ends.
     */
    public void run() {
		quranData = new QuranData();
		loadingScreen.setProgress(3);

		//load quran view of the midlet
		readingView = new ReaderCanvas(quranData);
		loadingScreen.setProgress(5);

		//initialize the reading view
		readingView.initialize();
		loadingScreen.setProgress(7);

  		//init resource
		UiManager.init();

		//load stores
		PersistentStore.number0 = PersistentStore.loadNumber0();
		PersistentStore.number1 = PersistentStore.loadNumber1();
		PersistentStore.number2 = PersistentStore.loadNumber2();
		PersistentStore.number3 = PersistentStore.loadNumber3();
		PersistentStore.number4 = PersistentStore.loadNumber4();
		PersistentStore.number5 = PersistentStore.loadNumber5();
		PersistentStore.number6 = PersistentStore.loadNumber6();
		PersistentStore.number7 = PersistentStore.loadNumber7();
		PersistentStore.number8 = PersistentStore.loadNumber8();
		PersistentStore.number9 = PersistentStore.loadNumber9();

		loadingScreen.setProgress(9);

		//check the license now,if not ok then do not enter menu
		if (!PersistentStore.verifyLicense()) {
		    UiManager.exitMenu();
		} else {
		    UiManager.enterMenu();
		}

		loadingScreen.setProgress(10);

		//switch to reading view
		display.setCurrent(readingView);
    }

    public void alert(String text) {
		Alert al = new Alert("Quran Reader");
		al.setString(text);
		// Alert.FOREVER keeps the alert up until the user dismisses it; the display then moves to
		// the reader, not to whichever screen was current before.
		al.setTimeout(Alert.FOREVER);
		display.setCurrent(al, readingView);
    }

    // reading view mode 1 is tilawah, 2 is tarjamah
    public void action(int item) {
		// Item 18 exits; destroyApp runs before notifyDestroyed so that any cleanup comes first.
		if (item == 18) {
		    destroyApp(true);
		    notifyDestroyed();
		}

		else if (item == 0) {
		    // Items 0 to 2 open a new screen instance each time they are chosen; an item number
		    // matched by no branch does nothing.
		    display.setCurrent(new ActivationCanvas());
		} else if (item == 1) {
		    display.setCurrent(new MainCanvas());
		} else if (item == 2) {
		    display.setCurrent(new TranslationCanvas());
		} else if (item == 3) {
		    readingView.reset();
		} else if (item == 4) {

		    // Mode -1 means no page is open yet, so the view starts from index 0; otherwise items
		    // 4 and 5 reopen the current index in the ayah or the tarjamah view.
		    if (readingView.mode == -1) {
				readingView.openAyah(0, 2);
		    } else {
				readingView.openAyah(readingView.currentIndex, 2);
		    }
		} else if (item == 5) {
		    if (readingView.mode == -1) {
				readingView.openTarjamah(0, 2);
		    } else {
				readingView.openTarjamah(readingView.currentIndex, 2);
		    }
		} else if (item == 6) {
		    // Jump screens 1 and 2 need a license; screens 3 and 4 (items 8 and 9) open without
		    // one.
		    if (PersistentStore.isLicensed()) {
				display.setCurrent(new JumpScreen(1));
		    } else {
				alert("Need activate first to use this menu !!!");
			}
		} else if (item == 7) {
		    if (PersistentStore.isLicensed()) {
				display.setCurrent(new JumpScreen(2));
		    } else {
				alert("Need activate first to use this menu !!!");
			}
		} else if (item == 8) {
			display.setCurrent(new JumpScreen(3));
		} else if (item == 9) {
			display.setCurrent(new JumpScreen(4));
		} else if (item == 10) {
		    // Next and previous search follow the current mode; in any other mode the item does
		    // nothing.
		    if (readingView.mode == 2) {
				searchTarjamahNext();
		    } else if (readingView.mode == 1) {
        		searchAyatNext();
		    }
		} else if (item == 11) {
		    if (readingView.mode == 2) {
				searchTarjamahPrev();
		    } else if (readingView.mode == 1) {
        		searchAyatPrev();
		    }
		} else if (item == 12) {
		    // Saving needs both a license and mode 1; the confirming alert is shown after the save
		    // call returns.
		    if (PersistentStore.isLicensed()) {
				if (readingView.mode == 1) {
				    saveBookmarkA(readingView.currentIndex);
				    alert("Bookmark 'A' already saved !!!");
				} else {
				    alert("Failed. Must be in 'tilawah' mode !!!");
				}
		    } else {
				alert("Need activate first to use this menu !!!");
			}
		} else if (item == 13) {
		    if (PersistentStore.isLicensed()) {
				if (readingView.mode == 1) {
			    	saveBookmarkB(readingView.currentIndex);
				    alert("Bookmark 'B' already saved !!!");
				} else {
			    	alert("Failed. Must be in 'tilawah' mode !!!");
				}
		    } else {
				alert("Need activate first to use this menu !!!");
			}
		} else if (item == 14) {
		    if (PersistentStore.isLicensed()) {
				if (readingView.mode == 1) {
				    saveBookmarkC(readingView.currentIndex);
				    alert("Bookmark 'C' already saved !!!");
				} else {
			    alert("Failed. Must be in 'tilawah' mode !!!");
			}
		    } else {
			alert("Need activate first to use this menu !!!");
		    }
		} else if (item == 15) {
		    // Without a license, loading a bookmark does nothing and shows no alert, unlike the
		    // save items.
		    if (PersistentStore.isLicensed()) {
				loadBookmarkA();
		    }
		} else if (item == 16) {
		    if (PersistentStore.isLicensed()) {
				loadBookmarkB();
		    }
		} else if (item == 17) {
		    if (PersistentStore.isLicensed()) {
				loadBookmarkC();
		    }
		}
    }



    public void tilawah(int entry,int column) {
		// findSurahPage already returns a zero-based index (its stored value minus one), so the
		// result goes to openAyah unchanged; its 0 for an unknown entry opens the first page.
		int startIndex = quranData.findSurahPage(entry,column);
		readingView.openAyah(startIndex, 2);
    }

    public void gotoView() {
		display.setCurrent(readingView);
    }

    public boolean gotoAyat(int surah,int ayat) {
		// findAyahPage returns the one-based record number of the page that holds the ayah, or 0
		// when none is found; dest-1 converts it to the reader's zero-based index, so a result of
		// 50 opens index 49.
		int dest = quranData.findAyahPage(surah,ayat);

		if (dest != 0) {
		    readingView.openAyah(dest-1, 4);

			display.setCurrent(readingView);

		    return true;
		} else {
		    // On false the current screen is left as it is, and the caller reports the failure.
		    return false;
		}
    }

    public boolean gotoPage(int page) {
		// getPageAyahIndex gives the one-based value stored for that page, or 0 for a page above
		// 604 or an unreadable record; as in gotoAyat, 0 means failure and dest-1 is the index
		// opened.
		int dest = quranData.getPageAyahIndex(page);

		if (dest != 0) {
		    readingView.openAyah(dest-1, 4);
		    display.setCurrent(readingView);

		    return true;
		} else {
		    return false;
		}
    }

    public boolean searchAyat(String query) {
		// QuranData keeps its search state, so repeating the same query continues after the last
		// page returned instead of starting over. The vector holds the page number followed by
		// every match position on that page.
		Vector list = quranData.findAyatMatches(query);

		if (list != null) {

			// The second argument differs by caller: new searches pass 4, next passes 2 and
			// previous passes 1.
			readingView.openAyahList(list, 4);
			display.setCurrent(readingView);

		    return true;
		} else {
		    return false;
		}
    }

    public boolean searchAyatNext() {
		// The result is null when there was no earlier hit, the end has been reached, or no later
		// page matches; the reader then stays where it is and false is returned.
		Vector list = quranData.findNextAyatMatches();

		if (list != null) {
			readingView.openAyahList(list, 2);
			display.setCurrent(readingView);

	    return true;
		} else {
		    return false;
		}
    }

    public boolean searchAyatPrev() {
		// Walks back only as far as the first page this query ever matched.
		Vector list = quranData.findPrevAyatMatches();

		if (list != null) {

			readingView.openAyahList(list, 1);
			display.setCurrent(readingView);

		    return true;
		} else {
		    return false;
		}
    }

    public boolean searchTerjemah(String query) {
		// Same flow as searchAyat, but QuranData lowercases and trims the query and searches the
		// translation pages.
		Vector list = quranData.findTerjemahMatches(query);

		if (list != null) {

			readingView.openTarjamahList(list, 4);

			display.setCurrent(readingView);

		    return true;
		} else {
		    return false;
		}
    }

    public boolean searchTarjamahNext() {
		Vector list = quranData.findNextTerjemahMatches();

		if (list != null) {

			readingView.openTarjamahList(list, 2);
			display.setCurrent(readingView);

		    return true;
		} else {
		    return false;
		}
    }

    public boolean searchTarjamahPrev() {
		Vector list = quranData.findPrevTerjemahMatches();

		if (list != null) {
			readingView.openTarjamahList(list, 1);
			display.setCurrent(readingView);

		    return true;
		} else {
		    return false;
		}
    }

    public void saveBookmarkA(int index) {
	// Stored as index+1 so that a stored 0 can mean no bookmark: index 0 is saved as 1 and
	// reopened as 0.
	PersistentStore.saveBookmarkA((index+1));
    }

    public void saveBookmarkB(int index) {
	PersistentStore.saveBookmarkB((index+1));
    }

    public void saveBookmarkC(int index) {
	PersistentStore.saveBookmarkC((index+1));
    }

    public void loadBookmarkA() {
	int index = PersistentStore.loadBookmarkA();
	// A 0 is taken to mean no bookmark was saved, so nothing opens and the screen stays.
	if (index != 0) {
	    readingView.openAyah((index-1), 2);
			display.setCurrent(readingView);
	}
    }
    public void loadBookmarkB() {
	int index = PersistentStore.loadBookmarkB();
	if (index != 0) {
	    readingView.openAyah((index-1), 2);
		display.setCurrent(readingView);
	}
    }
    public void loadBookmarkC() {
	int index = PersistentStore.loadBookmarkC();
	if (index != 0) {
	    readingView.openAyah((index-1), 2);
			display.setCurrent(readingView);
	}
    }


    public void setView(Displayable disp) {
	display.setCurrent(disp);
    }


    public Display getDisplay() {
		return display;
    }

}
