/*
 * Full-screen reader canvas that draws a Qur'an index, paged ayah text or paged translation text
 * into an off-screen frame and copies that frame to the screen, with the shared UiManager menu bar
 * drawn on top. The open and reset methods set mode, currentIndex, the line count and the paging
 * and selection fields, then either start a SlideTransition or repaint. paint only reads those
 * fields. keyPressed and the pointer handlers change them and call repaint or an open method, and
 * pointer gestures are turned into synthetic key codes so both kinds of input share one dispatch.
 * initialize must run before any other method, because it builds the slide, buffers, fonts and
 * tile layer they use.
 */
package quran;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.BitmapFont;
import unnamed.BitmapFont2;
import unnamed.Icons;
import unnamed.LevelState;
import unnamed.Palette;
import unnamed.PersistentStore;
import unnamed.SlideTransition;
import unnamed.TextLayout;
import unnamed.TextUtil;
import unnamed.UiManager;

/**
 * Main canvas for Qur'an browsing and search navigation.
 * <p>
 * Renders the index, the ayah pages or the translation pages, keeps the selection cursor in sync,
 * and reacts to both key input and touch gestures.
 */
public final class ReaderCanvas extends Canvas {
    /** -1 = not opened yet, 0 = browse index, 1 = ayah view, 2 = translation view. */
    public int mode = -1;
    /**
     * Stays 0 until the first paint has drawn the background image. While it is 0, keyPressed
     * ignores every key.
     */
    private int ready = 0;
    /**
     * Page number being shown. In index mode it is reset to 0. openAyahList and openTarjamahList
     * derive it from the first element of the hit vector.
     */
    public int currentIndex = 0;
    /**
     * Touch-down point stored by pointerPressed and compared with the release point in
     * pointerReleased to detect swipes.
     */
    private int pressX = 0;
    private int pressY = 0;
    /**
     * Release point of the last touch. pointerReleased uses it for swipe deltas, menu hit testing
     * and taps.
     */
    private int releaseX = 0;
    private int releaseY = 0;
    /**
     * Splash image scaled to the screen. It is drawn before the first frame and whenever mode is
     * -1.
     */
    private Image background = null;
    /**
     * The 23x23 tile filled by Palette.fillBackground. It is the only tile of the tiles layer.
     */
    private Image tileSource = null;
    private Image cursorImage = null;
    private Image bismillahImage = null;
    private Image headerImage = null;
    private Image frameImage = null;
    /**
     * Grid of identical tiles that covers the whole screen. It is painted first into every frame
     * as the background.
     */
    private TiledLayer tiles = null;
    private QuranData data;
    /**
     * Zero-based screen page within the current content. It is multiplied by the visible row count
     * to get the first drawn line.
     */
    private int pageOffset;
    /**
     * Number of laid-out lines in the current content, as returned by the TextUtil measuring or
     * layout call for the current mode. Scrolling stops when the next page would start past it.
     */
    private int itemCount;
    /**
     * In the index on wide screens, 1 puts the cursor at the right-hand column (x = width-12) and
     * 2 at the left-hand column (x = width-columnWidth-10).
     */
    private int selectionSide;
    /**
     * One-based row of the index cursor on the current screen page.
     */
    private int selectionRow;
    /**
     * One-based index entry number under the cursor, counted across pages. It is passed to
     * Quran.instance.tilawah with selectionSide.
     */
    private int selectionCursor;
    /**
     * Top of the text area. It sits below the 40-pixel header image drawn at y=3 and the divider
     * line at y=43.
     */
    private int headerHeight = 48;
    /**
     * True when data.isSurahStart reports that the current ayah page starts a surah. The first
     * screen page then shows the bismillah image and one row fewer of text.
     */
    private boolean hasPrefix = false;
    /**
     * True while items holds search hits for the current page, so paint uses the hit-drawing calls
     * instead of the plain text calls.
     */
    private boolean listMode = false;
    /**
     * Search hits for the page being shown. This is a copy of the vector passed to the list opener
     * with its leading page number removed.
     */
    private Vector items;
    /**
     * Page for which pendingAyat was last opened. openAyah and sizeChanged compare against it to
     * reopen the hit view instead of the plain page.
     */
    private int listedIndex = -1;
    private Vector pendingAyat;
    /**
     * Translation counterpart of listedIndex. It is set by openTarjamahList and tested by
     * openTarjamah and sizeChanged.
     */
    private int pendingTarjamahIndex = -1;
    private Vector pendingTarjamah;
    /**
     * Animates between lastFrameBuffer (the previous frame) and scratchBuffer (the new frame). It
     * is created in initialize, so open calls made before that would fail.
     */
    private SlideTransition slide;

    /**
     * @param data application data repository
     */
    public ReaderCanvas(QuranData data) {
        // Only stores the repository. Screen size, fonts, images and the transition are not ready
        // until initialize is called.
        this.data = data;
    }

    /**
     * Must run once before reset or any open call. It fixes the screen size in LevelState, loads
     * the palette and both bitmap fonts, and loads the sprites and allocates the screen-sized
     * buffers shared through Icons.
     */
    public final void initialize() {
        this.setFullScreenMode(true);
        int width = this.getWidth();
        int height = this.getHeight();
        LevelState.screenWidth = width;
        LevelState.screenHeight = height;
        Palette.loadPalette();
        TextUtil.secondaryFont = new BitmapFont("/d/8");
        TextUtil.primaryFont = new BitmapFont2("/d/9");
        TextUtil.colorSet = TextUtil.primaryFont.addColorSet(-16776961, 0);
        TextUtil.textRenderer = new TextLayout();

        // Any IOException is only printed. Initialization then continues with the images that
        // loaded, and later draws depend on which Icons fields are set.
        try {
            Icons.backgroundSource = Image.createImage("/d/1");
            Icons.bismillahSprite = Image.createImage("/d/2");
            Icons.cursorSprite = Image.createImage("/d/3");
            Icons.arrowLeft = Image.createImage("/d/4");
            Icons.moreDownArrow = Image.createImage("/d/5");
            Icons.moreUpArrow = Image.createImage("/d/12");
            Icons.arrowRight = Image.createImage("/d/13");
            // The header buffer is 6 pixels narrower than the screen so that, drawn at x=3, it
            // fits inside the double border paint draws.
            Icons.headerBuffer = Image.createImage(LevelState.screenWidth - 6, 40);
            // Four screen-sized buffers: frameBuffer receives each composed frame, lastFrameBuffer
            // keeps the previous one, scratchBuffer holds the incoming page during a slide, and
            // spareBuffer is allocated here and in sizeChanged.
            Icons.frameBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
            Icons.lastFrameBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
            Icons.scratchBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
            Icons.spareBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
            Icons.tileImage = Image.createImage(23, 23);
            Palette.fillBackground(Icons.tileImage);
            BitmapFont.storeKey();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        this.slide = new SlideTransition(this);
        this.background = Icons.scaleImage(Icons.backgroundSource, this.getWidth(), this.getHeight());
        this.cursorImage = Icons.cursorSprite;
        this.bismillahImage = Icons.bismillahSprite;
        this.tileSource = Icons.tileImage;
        this.headerImage = Icons.headerBuffer;
        this.frameImage = Icons.frameBuffer;
        // One extra column and row cover a partial tile at the edges. For example, a width of 240
        // gives 240/23+1 = 11 columns, which is 253 pixels.
        this.tiles = new TiledLayer(this.getWidth() / 23 + 1, this.getHeight() / 23 + 1, this.tileSource, 23, 23);
        this.tiles.fillCells(0, 0, this.tiles.getColumns(), this.tiles.getRows(), 1);
        this.tiles.setPosition(0, 0);
        // Zero makes the next paint draw only the scaled background and then mark the canvas
        // ready.
        this.ready = 0;
        this.currentIndex = 0;
    }

    /**
     * Enters index mode at the top of the list. The header title is drawn once, and the index
     * lines are measured 20 pixels narrower than the screen to leave the side margins paint uses.
     * The first entry on the right-hand side is selected, then a slide starts with anchor 2.
     */
    public final void reset() {
        this.mode = 0;
        this.currentIndex = 0;
        this.drawHeader();
        this.itemCount = TextUtil.measureText(this.data.loadIndex(), this.getWidth() - 20);
        this.selectionSide = 1;
        this.selectionRow = 1;
        this.selectionCursor = 1;
        this.pageOffset = 0;
        this.slide.start(2);
    }

    /**
     * Clears the header to the accent colour and writes the index title near its right edge,
     * offset by the font's frame width plus 15 pixels.
     */
    private void drawHeader() {
        Graphics g = this.headerImage.getGraphics();
        Palette.setAccentColor(g);
        g.fillRect(0, 0, this.headerImage.getWidth(), this.headerImage.getHeight());
        TextUtil.drawText(g, this.data.loadFahrs(), this.headerImage.getWidth() - TextUtil.secondaryFont.getFrameWidth()
                - 15, 0);
    }

    /**
     * start is the page to show. An anchor of 4 repaints in place, and any other value is passed
     * to slide.start. keyPressed passes 2 when paging forward and 1 when paging back.
     */
    public final void openAyah(int start, int anchor) {
        if (this.listedIndex == start) {
            // The ayah view is reopened from the cached search list when it was last built for the
            // page being opened, so paging back to that page keeps its hit markers; otherwise the
            // plain page is laid out.
            this.openAyahList(this.pendingAyat, anchor);
        } else {
            this.listMode = false;
            this.mode = 1;
            this.currentIndex = start;
            this.drawHeaderFor(start);
            this.hasPrefix = this.data.isSurahStart(start);
            // The line count comes from the small-text measurement, at the same width minus 20
            // that the other modes use.
            this.itemCount = TextUtil.measureSmallText(this.data.loadPage(start), this.getWidth() - 20);
            this.selectionSide = 1;
            this.selectionRow = 1;
            this.selectionCursor = 1;
            this.pageOffset = 0;
            // sizeChanged and similar in-place reloads use anchor 4 to skip the transition.
            if (anchor != 4) {
                this.slide.start(anchor);
            } else {
                this.repaint();
            }
        }
    }

    /**
     * Expects a non-empty vector whose first element is an Integer holding the page number plus
     * one, followed by the hits for that page. The first element is read without a check.
     */
    public final void openAyahList(Vector ayat, int anchor) {
        this.listMode = true;
        this.mode = 1;
        // The hits are copied before the leading page number is removed, so the cached pendingAyat
        // keeps its page number. If the caller's vector were changed, reopening the page later
        // would read a hit as the page number.
        this.items = new Vector(ayat.capacity());

        for (Enumeration enumeration = ayat.elements(); enumeration.hasMoreElements(); this.items.addElement(enumeration.nextElement())) {
        }

        // For example, a first element of 5 opens page 4.
        this.currentIndex = ((Integer) this.items.firstElement()).intValue() - 1;
        this.items.removeElementAt(0);
        this.drawHeaderFor(this.currentIndex);
        this.hasPrefix = this.data.isSurahStart(this.currentIndex);
        String page = this.data.loadPage(this.currentIndex);
        // The hits and page text are laid out together. The returned line count then drives paging
        // exactly as the plain measurement does.
        this.itemCount = TextUtil.textRenderer.layoutItems(this.items, page, this.getWidth() - 20,
                TextUtil.secondaryFont);
        this.selectionSide = 1;
        this.selectionRow = 1;
        this.selectionCursor = 1;
        this.pageOffset = 0;
        // Remembering the page and the original vector lets openAyah and sizeChanged rebuild this
        // hit view when the same page is opened again.
        this.listedIndex = this.currentIndex;
        this.pendingAyat = ayat;
        if (anchor != 4) {
            this.slide.start(anchor);
        } else {
            this.repaint();
        }
    }

    /**
     * Reopens the cached translation hits when their page equals the page currently shown.
     * Otherwise, it lays out the plain translation for start, unless start is the last page.
     */
    public final void openTarjamah(int start, int anchor) {
        if (this.pendingTarjamahIndex == this.currentIndex) {
            this.openTarjamahList(this.pendingTarjamah, anchor);
        } else {
            // For the last page, the method returns without changing mode or currentIndex, so the
            // current view stays on screen.
            if (QuranData.isLastPage(start)) {
                this.repaint();
                return;
            }

            this.listMode = false;
            this.mode = 2;
            this.currentIndex = start;
            this.drawHeaderFor(start);
            // Translation pages are measured with the large-text measurement. paint then pages
            // them by font height instead of the padded line height used for ayat.
            this.itemCount = TextUtil.measureLargeText(this.data.loadTranslationPage(start), this.getWidth() - 20);
            this.pageOffset = 0;
            if (anchor != 4) {
                this.slide.start(anchor);
            } else {
                this.repaint();
            }
        }
    }

    /**
     * Same contract as openAyahList: the first element is an Integer holding the page number plus
     * one, followed by that page's hits. The hits are copied for the same reason.
     */
    public final void openTarjamahList(Vector tarjamah, int anchor) {
        this.listMode = true;
        this.mode = 2;
        this.items = new Vector(tarjamah.capacity());

        for (Enumeration enumeration = tarjamah.elements(); enumeration.hasMoreElements(); this.items.addElement(enumeration.nextElement())) {
        }

        this.currentIndex = ((Integer) this.items.firstElement()).intValue() - 1;
        this.items.removeElementAt(0);
        this.drawHeaderFor(this.currentIndex);
        String page = this.data.loadTranslationPage(this.currentIndex);
        // Translation hits are laid out with primaryFont, while ayah hits use secondaryFont.
        this.itemCount = TextUtil.textRenderer.layoutItems(this.items, page, this.getWidth() - 20, TextUtil.primaryFont);
        this.pageOffset = 0;
        this.pendingTarjamahIndex = this.currentIndex;
        this.pendingTarjamah = tarjamah;
        if (anchor != 4) {
            this.slide.start(anchor);
        } else {
            this.repaint();
        }
    }

    /**
     * On the last page, the header shows only the doa text. On other pages, it shows the index
     * entry for the page against the right edge and the surah number toward the left.
     */
    private void drawHeaderFor(int index) {
        Graphics g = this.headerImage.getGraphics();
        Palette.setAccentColor(g);
        g.fillRect(0, 0, this.headerImage.getWidth(), this.headerImage.getHeight());
        if (QuranData.isLastPage(index)) {
            TextUtil.drawText(g, this.data.loadDoa(),
                    this.headerImage.getWidth() - TextUtil.secondaryFont.getFrameWidth() - 5, 0);
            return;
        }

        TextUtil.drawText(g, this.data.getIndexEntry(index),
                this.headerImage.getWidth() - TextUtil.secondaryFont.getFrameWidth() - 5, 0);
        String number = this.data.loadSurahNumber(index);
        // The number's x adds its measured width, so the number sits against the left margin the
        // way the title sits against the right one. Both positions subtract the same frame width.
        TextUtil.drawText(g, number, 5 + TextUtil.secondaryFont.measureWidth(number) - TextUtil.secondaryFont.getFrameWidth(), 0);
    }

    /**
     * Composes each frame in frameImage, starting from the tile background. During a slide, the
     * new page is first rendered into scratchBuffer and then handed to the transition. The
     * finished frame is copied to the screen, with either the menu bar or the left menu icon on
     * top.
     */
    protected final void paint(Graphics g) {
        Graphics buffer = this.frameImage.getGraphics();
        this.tiles.paint(buffer);

        if (this.ready != 0) {
            if (this.mode == 0) {
                // Once the slide reports that its incoming frame has been painted, scratchBuffer
                // is not rebuilt on every frame of the animation. Only the transition is advanced.
                if (this.slide.isRunning() && this.slide.isPainted()) {
                    this.slide.paint(buffer, Icons.lastFrameBuffer, Icons.scratchBuffer);
                } else if (this.slide.isRunning()) {
                    // First frame of a slide: the full index page is drawn into scratchBuffer
                    // instead of the frame, so the transition can move from lastFrameBuffer to it.
                    Graphics g1 = Icons.scratchBuffer.getGraphics();
                    this.tiles.paint(g1);
                    Palette.setBorderColor(g1);
                    // Two nested rectangles form the border. The header goes inside them, and the
                    // line at y=43 divides it from the text area.
                    g1.drawRect(2, 2, this.getWidth() - 5, this.getHeight() - 5);
                    g1.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                    g1.drawImage(this.headerImage, 3, 3, 0);
                    g1.drawLine(2, 43, this.getWidth() - 4, 43);
                    int y = this.headerHeight;
                    int x = this.getWidth() - 15;
                    int lineHeight = TextUtil.getLineHeight();
                    int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
                    int firstLine = this.pageOffset * rows;
                    TextUtil.drawIndex(g1, x, y, firstLine, rows);
                    // Wide screens show the index in two columns, so the cursor's x depends on
                    // selectionSide. The down arrow compares against half the measured lines,
                    // because each column holds half.
                    if (LevelState.isWideScreen()) {
                        if (this.selectionSide == 1) {
                            g1.drawImage(this.cursorImage, this.getWidth() - 12,
                                    (this.selectionRow - 1) * lineHeight + this.headerHeight + 15, 0);
                        } else {
                            g1.drawImage(this.cursorImage, this.getWidth() - LevelState.columnWidth - 10,
                                    (this.selectionRow - 1) * lineHeight + this.headerHeight + 15, 0);
                        }

                        // The down arrow is shown only while lines remain below this screen page.
                        if (firstLine + rows < this.itemCount / 2) {
                            g1.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                        }
                    } else {
                        g1.drawImage(this.cursorImage, this.getWidth() - 12,
                                (this.selectionRow - 1) * lineHeight + this.headerHeight + 15, 0);
                        if (firstLine + rows < this.itemCount) {
                            g1.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                        }
                    }

                    this.slide.paint(buffer, Icons.lastFrameBuffer, Icons.scratchBuffer);
                } else {
                    // Same layout as the slide branch above, drawn straight into the frame when no
                    // transition runs.
                    Palette.setBorderColor(buffer);
                    buffer.drawRect(2, 2, this.getWidth() - 5, this.getHeight() - 5);
                    buffer.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                    buffer.drawImage(this.headerImage, 3, 3, 0);
                    buffer.drawLine(2, 43, this.getWidth() - 4, 43);
                    int y = this.headerHeight;
                    int x = this.getWidth() - 15;
                    int lineHeight = TextUtil.getLineHeight();
                    int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
                    int firstLine = this.pageOffset * rows;
                    TextUtil.drawIndex(buffer, x, y, firstLine, rows);
                    if (LevelState.isWideScreen()) {
                        if (this.selectionSide == 1) {
                            buffer.drawImage(this.cursorImage, this.getWidth() - 12,
                                    (this.selectionRow - 1) * lineHeight + this.headerHeight + 15, 0);
                        } else {
                            buffer.drawImage(this.cursorImage, this.getWidth() - LevelState.columnWidth - 10,
                                    (this.selectionRow - 1) * lineHeight + this.headerHeight + 15, 0);
                        }

                        if (firstLine + rows < this.itemCount / 2) {
                            buffer.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                        }
                    } else {
                        buffer.drawImage(this.cursorImage, this.getWidth() - 12,
                                (this.selectionRow - 1) * lineHeight + this.headerHeight + 15, 0);
                        if (firstLine + rows < this.itemCount) {
                            buffer.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                        }
                    }
                }
            } else if (this.mode == 1) {
                if (this.slide.isRunning() && this.slide.isPainted()) {
                    this.slide.paint(buffer, Icons.lastFrameBuffer, Icons.scratchBuffer);
                } else if (this.slide.isRunning()) {
                    Graphics g1 = Icons.scratchBuffer.getGraphics();
                    this.tiles.paint(g1);
                    Palette.setBorderColor(g1);
                    g1.drawRect(2, 2, this.getWidth() - 5, this.getHeight() - 5);
                    g1.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                    g1.drawImage(this.headerImage, 3, 3, 0);
                    g1.drawLine(2, 43, this.getWidth() - 4, 43);
                    int y = this.headerHeight;
                    int x = this.getWidth() - 10;
                    int lineHeight = TextUtil.getLineHeightPadded();
                    int rows = (this.getHeight() - this.headerHeight - 3) / lineHeight;
                    int firstLine = this.pageOffset * rows - this.pageOffset;
                    if (this.hasPrefix && firstLine == 0) {
                        // Math.abs keeps x non-negative on screens narrower than 122 pixels. A
                        // width of 240 puts the image at 59.
                        g1.drawImage(this.bismillahImage, Math.abs(this.getWidth() - 122) / 2, this.headerHeight, 0);
                        g1.drawLine(10, this.headerHeight + 46, this.getWidth() - 10, this.headerHeight + 46);
                        y += TextUtil.getLineHeightPadded();
                        --rows;
                    } else if (this.hasPrefix) {
                        --firstLine;
                    }

                    // Search hits use the hit renderer. Otherwise, the last flag of drawPage is
                    // false only on the last page.
                    if (this.listMode) {
                        TextUtil.drawPageHits(g1, this.items, x, y, firstLine, rows);
                    } else if (QuranData.isLastPage(this.currentIndex)) {
                        TextUtil.drawPage(g1, x, y, firstLine, rows, false);
                    } else {
                        TextUtil.drawPage(g1, x, y, firstLine, rows, true);
                    }

                    // The down arrow means more lines remain on this page. At the end of a page
                    // that is not the last, the up arrow is drawn instead, a little higher on
                    // screen.
                    if (firstLine + rows < this.itemCount) {
                        g1.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                    } else if (!QuranData.isLastPage(this.currentIndex)) {
                        g1.drawImage(Icons.moreUpArrow, this.getWidth() / 2 - 4, this.getHeight() - 12, 0);
                    }

                    this.slide.paint(buffer, Icons.lastFrameBuffer, Icons.scratchBuffer);
                } else {
                    // Non-animated ayah frame. It matches the slide branch above but draws into
                    // the frame buffer.
                    Palette.setBorderColor(buffer);
                    buffer.drawRect(2, 2, this.getWidth() - 5, this.getHeight() - 5);
                    buffer.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                    buffer.drawImage(this.headerImage, 3, 3, 0);
                    buffer.drawLine(2, 43, this.getWidth() - 4, 43);
                    int y = this.headerHeight;
                    int x = this.getWidth() - 10;
                    int lineHeight = TextUtil.getLineHeightPadded();
                    int rows = (this.getHeight() - this.headerHeight - 3) / lineHeight;
                    int firstLine = this.pageOffset * rows - this.pageOffset;
                    if (this.hasPrefix && firstLine == 0) {
                        buffer.drawImage(this.bismillahImage, Math.abs(this.getWidth() - 122) / 2, this.headerHeight, 0);
                        buffer.drawLine(10, this.headerHeight + 46, this.getWidth() - 10, this.headerHeight + 46);
                        y += TextUtil.getLineHeightPadded();
                        --rows;
                    } else if (this.hasPrefix) {
                        --firstLine;
                    }

                    if (this.listMode) {
                        TextUtil.drawPageHits(buffer, this.items, x, y, firstLine, rows);
                    } else if (QuranData.isLastPage(this.currentIndex)) {
                        TextUtil.drawPage(buffer, x, y, firstLine, rows, false);
                    } else {
                        TextUtil.drawPage(buffer, x, y, firstLine, rows, true);
                    }

                    if (firstLine + rows < this.itemCount) {
                        buffer.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                    } else if (!QuranData.isLastPage(this.currentIndex)) {
                        buffer.drawImage(Icons.moreUpArrow, this.getWidth() / 2 - 4, this.getHeight() - 12, 0);
                    }
                }
            } else if (this.mode == 2) {
                if (this.slide.isRunning() && this.slide.isPainted()) {
                    this.slide.paint(buffer, Icons.lastFrameBuffer, Icons.scratchBuffer);
                } else if (this.slide.isRunning()) {
                    Graphics g1 = Icons.scratchBuffer.getGraphics();
                    this.tiles.paint(g1);
                    Palette.setBorderColor(g1);
                    g1.drawRect(2, 2, this.getWidth() - 5, this.getHeight() - 5);
                    g1.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                    g1.drawImage(this.headerImage, 3, 3, 0);
                    g1.drawLine(2, 43, this.getWidth() - 4, 43);
                    int y = this.headerHeight;
                    int fontHeight = TextUtil.getFontHeight();
                    // Translation rows are sized by the plain font height, with the same 3-pixel
                    // bottom reserve and one-line page overlap as ayah pages.
                    int rows = (this.getHeight() - this.headerHeight - 3) / fontHeight;
                    int firstLine = this.pageOffset * rows - this.pageOffset;
                    if (this.listMode) {
                        TextUtil.drawTranslationHits(g1, this.items, 10, y, firstLine, rows);
                    } else {
                        TextUtil.drawTranslation(g1, 10, y, firstLine, rows);
                    }

                    // 661 is the same bound keyPressed uses to stop advancing translation pages,
                    // so the up arrow appears only where a next page can be opened.
                    if (firstLine + rows < this.itemCount) {
                        g1.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                    } else if (this.currentIndex < 661) {
                        g1.drawImage(Icons.moreUpArrow, this.getWidth() / 2 - 4, this.getHeight() - 12, 0);
                    }

                    this.slide.paint(buffer, Icons.lastFrameBuffer, Icons.scratchBuffer);
                } else {
                    // Non-animated translation frame. It matches the slide branch but draws into
                    // the frame buffer.
                    Palette.setBorderColor(buffer);
                    buffer.drawRect(2, 2, this.getWidth() - 5, this.getHeight() - 5);
                    buffer.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                    buffer.drawImage(this.headerImage, 3, 3, 0);
                    buffer.drawLine(2, 43, this.getWidth() - 4, 43);
                    int y = this.headerHeight;
                    int fontHeight = TextUtil.getFontHeight();
                    int rows = (this.getHeight() - this.headerHeight - 3) / fontHeight;
                    int firstLine = this.pageOffset * rows - this.pageOffset;
                    if (this.listMode) {
                        TextUtil.drawTranslationHits(buffer, this.items, 10, y, firstLine, rows);
                    } else {
                        TextUtil.drawTranslation(buffer, 10, y, firstLine, rows);
                    }

                    if (firstLine + rows < this.itemCount) {
                        buffer.drawImage(Icons.moreDownArrow, this.getWidth() / 2 - 4, this.getHeight() - 8, 0);
                    } else if (this.currentIndex < 661) {
                        buffer.drawImage(Icons.moreUpArrow, this.getWidth() / 2 - 4, this.getHeight() - 12, 0);
                    }
                }
            } else {
                // Mode -1 shows only the splash background. Setting ready here is harmless,
                // because it is already 1.
                buffer.drawImage(this.background, 0, 0, 0);
                this.ready = 1;
            }
        } else {
            // The first paint after initialize draws only the splash. Setting ready to 1 enables
            // key input from then on.
            buffer.drawImage(this.background, 0, 0, 0);
            this.ready = 1;
        }

        // When no slide runs, the finished frame is copied into lastFrameBuffer so the next transition
        // starts from what is on screen now.
        if (!this.slide.isRunning()) {
            // The tiles are painted first, so any transparent area of the frame still shows the
            // background in the stored copy.
            Graphics g1 = Icons.lastFrameBuffer.getGraphics();
            this.tiles.paint(g1);
            g1.drawImage(this.frameImage, 0, 0, 0);
        }

        g.drawImage(this.frameImage, 0, 0, 0);
        // The menu bar is drawn on the screen graphics after the frame, so it never enters
        // frameImage or lastFrameBuffer and does not appear in slide transitions.
        if (UiManager.isMenuOpen()) {
            UiManager.drawMenuBar(this, g);
        } else {
            UiManager.drawLeftIcon(this, g);
        }

    }

    /**
     * Dispatches on the mapped key code through nested exclusions. -6/-7 toggle or confirm the
     * menu. -5/-10 select. -3 or 4 and -4 or 6 move the menu or the column, or go to the next or
     * previous page. -1 or 2 and -2 or 8 scroll up and down. Keys 5, 1 and 3 toggle between ayah
     * and translation or step through search results. pointerReleased reuses this method with
     * synthetic codes.
     */
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (this.ready != 0) {
            // Nothing reacts before the first paint has set ready, so early keys are dropped
            // instead of acting on views that are not laid out.
            if (SlideTransition.mapKeyCode(keyCode) != -6 && SlideTransition.mapKeyCode(keyCode) != -7) {
                if (SlideTransition.mapKeyCode(keyCode) != -5 && SlideTransition.mapKeyCode(keyCode) != -10) {
                    if (SlideTransition.mapKeyCode(keyCode) != -3 && SlideTransition.mapKeyCode(keyCode) != Canvas.KEY_NUM4) {
                        if (SlideTransition.mapKeyCode(keyCode) != -4 && SlideTransition.mapKeyCode(keyCode) != Canvas.KEY_NUM6) {
                            if (SlideTransition.mapKeyCode(keyCode) != -1 && SlideTransition.mapKeyCode(keyCode) != Canvas.KEY_NUM2) {
                                if (SlideTransition.mapKeyCode(keyCode) != -2 && SlideTransition.mapKeyCode(keyCode) != Canvas.KEY_NUM8) {
                                    // Key 5 switches between the ayah and translation of the same
                                    // page. Going to translation uses anchor 2, and going back to
                                    // ayah uses anchor 1. Without a licence, only the alert is
                                    // shown.
                                    if (SlideTransition.mapKeyCode(keyCode) == Canvas.KEY_NUM5) {
                                        if (!PersistentStore.isLicensed()) {
                                            if (this.mode == -1) {
                                                Quran.instance.alert(
                                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                                return;
                                            }

                                            Quran.instance.alert("Need activate first to use this menu !!!");
                                            return;
                                        }

                                        if (!UiManager.isMenuOpen()) {
                                            if (this.mode == 2) {
                                                this.openAyah(this.currentIndex, 1);
                                                return;
                                            }

                                            if (this.mode == 1) {
                                                this.openTarjamah(this.currentIndex, 2);
                                                return;
                                            }

                                            if (this.mode == -1) {
                                                Quran.instance.alert(
                                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                                return;
                                            }
                                        }
                                    } else if (SlideTransition.mapKeyCode(keyCode) == Canvas.KEY_NUM1) {
                                        if (!PersistentStore.isLicensed()) {
                                            if (this.mode == -1) {
                                                Quran.instance.alert(
                                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                                return;
                                            }

                                            Quran.instance.alert("Need activate first to use this menu !!!");
                                            return;
                                        }

                                        if (!UiManager.isMenuOpen()) {
                                            if (this.mode == 2) {
                                                Quran.instance.searchTarjamahNext();
                                                return;
                                            }

                                            if (this.mode == 1) {
                                                Quran.instance.searchAyatNext();
                                                return;
                                            }

                                            if (this.mode == -1) {
                                                Quran.instance.alert(
                                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                                return;
                                            }
                                        }
                                    } else if (SlideTransition.mapKeyCode(keyCode) == Canvas.KEY_NUM3) {
                                        if (!PersistentStore.isLicensed()) {
                                            if (this.mode == -1) {
                                                Quran.instance.alert(
                                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                                return;
                                            }

                                            Quran.instance.alert("Need activate first to use this menu !!!");
                                            return;
                                        }

                                        if (!UiManager.isMenuOpen()) {
                                            if (this.mode == 2) {
                                                Quran.instance.searchTarjamahPrev();
                                                return;
                                            }

                                            if (this.mode == 1) {
                                                Quran.instance.searchAyatPrev();
                                                return;
                                            }

                                            if (this.mode == -1) {
                                                Quran.instance.alert(
                                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                                return;
                                            }
                                        }
                                    } else if (this.mode == -1) {
                                        Quran.instance.alert(
                                                "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                        return;
                                    }
                                } else if (this.mode == 0) {
                                    // Moving down in the index tries four cases in order: move the
                                    // cursor within the screen page on a wide screen, then on a
                                    // narrow one, then move to the next page on a wide screen,
                                    // then on a narrow one. Wide screens bound the cursor by half
                                    // the measured lines.
                                    int lineHeight = TextUtil.getLineHeight();
                                    int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
                                    int firstLine = this.pageOffset * rows;
                                    if (this.selectionRow < rows && this.selectionCursor < this.itemCount / 2
                                            && LevelState.isWideScreen()) {
                                        ++this.selectionCursor;
                                        ++this.selectionRow;
                                        this.repaint();
                                        return;
                                    }

                                    if (this.selectionRow < rows && this.selectionCursor < this.itemCount && !LevelState.isWideScreen()) {
                                        ++this.selectionCursor;
                                        ++this.selectionRow;
                                        this.repaint();
                                        return;
                                    }

                                    // When the cursor is on the last row, the view moves to the
                                    // next page with the cursor on its first row. selectionCursor
                                    // still advances by one, so it keeps counting entries
                                    // continuously across pages.
                                    if (firstLine + rows < this.itemCount / 2 && LevelState.isWideScreen()) {
                                        ++this.selectionCursor;
                                        this.selectionRow = 1;
                                        ++this.pageOffset;
                                        this.repaint();
                                        return;
                                    }

                                    if (firstLine + rows < this.itemCount && !LevelState.isWideScreen()) {
                                        ++this.selectionCursor;
                                        this.selectionRow = 1;
                                        ++this.pageOffset;
                                        this.repaint();
                                        return;
                                    }
                                } else {
                                    if (this.mode == 1) {
                                        // This repeats paint's page arithmetic. Subtracting one
                                        // line whenever hasPrefix is set equals paint's dropping
                                        // one row on page 0. For example, with 10 rows and a
                                        // prefix, page 0 checks -1+10 = 9 against itemCount, which
                                        // is the 9 lines paint showed.
                                        int lineHeight = TextUtil.getLineHeightPadded();
                                        int rows = (this.getHeight() - this.headerHeight - 3) / lineHeight;
                                        int firstLine = this.pageOffset * rows - this.pageOffset;
                                        if (this.hasPrefix) {
                                            --firstLine;
                                        }

                                        if (firstLine + rows < this.itemCount) {
                                            ++this.pageOffset;
                                            this.repaint();
                                            return;
                                        }

                                        return;
                                    }

                                    if (this.mode == 2) {
                                        // Translation pages use font height and the same overlap,
                                        // so scrolling stops exactly when the down arrow
                                        // disappears.
                                        int lineHeight = TextUtil.getFontHeight();
                                        int rows = (this.getHeight() - this.headerHeight - 3) / lineHeight;
                                        int firstLine = this.pageOffset * rows - this.pageOffset;
                                        if (firstLine + rows < this.itemCount) {
                                            ++this.pageOffset;
                                            this.repaint();
                                            return;
                                        }

                                        return;
                                    }

                                    if (this.mode == -1) {
                                        Quran.instance.alert(
                                                "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                        return;
                                    }
                                }
                            } else if (this.mode == 0) {
                                // Moving up in the index moves the cursor up one row. From the top
                                // row, it goes to the previous page with the cursor on that page's
                                // last row. On the first row of the first page, nothing happens.
                                int lineHeight = TextUtil.getLineHeight();
                                int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
                                if (this.selectionRow > 1) {
                                    --this.selectionCursor;
                                    --this.selectionRow;
                                    this.repaint();
                                    return;
                                }

                                if (this.pageOffset > 0) {
                                    --this.selectionCursor;
                                    this.selectionRow = rows;
                                    --this.pageOffset;
                                    this.repaint();
                                    return;
                                }

                                return;
                            } else if (this.mode == 1) {
                                // Ayah and translation views scroll back one screen page until
                                // pageOffset reaches 0.
                                if (this.pageOffset > 0) {
                                    --this.pageOffset;
                                    this.repaint();
                                    return;
                                }

                                return;
                            } else if (this.mode == 2) {
                                if (this.pageOffset > 0) {
                                    --this.pageOffset;
                                    this.repaint();
                                    return;
                                }

                                return;
                            } else if (this.mode == -1) {
                                Quran.instance.alert(
                                        "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                                return;
                            }
                        } else if (UiManager.isMenuOpen()) {
                            UiManager.moveDown();
                            this.repaint();
                            return;
                        } else if (this.mode == 1) {
                            if (!PersistentStore.isLicensed()) {
                                Quran.instance.alert("Need activate first to use this menu !!!");
                                return;
                            }

                            // Goes to the previous page with anchor 1, stopping at page 0.
                            // currentIndex is decremented before openAyah, so a cached hit list is
                            // reopened only if it belongs to that previous page.
                            if (this.currentIndex > 0) {
                                --this.currentIndex;
                                this.openAyah(this.currentIndex, 1);
                                return;
                            }
                        } else if (this.mode == 2) {
                            if (!PersistentStore.isLicensed()) {
                                Quran.instance.alert("Need activate first to use this menu !!!");
                                return;
                            }

                            // For translations, the decrement also decides whether openTarjamah
                            // reopens cached hits, because that method compares its cache against
                            // currentIndex, not against start.
                            if (this.currentIndex > 0) {
                                --this.currentIndex;
                                this.openTarjamah(this.currentIndex, 1);
                                return;
                            }
                        } else if (this.mode == 0) {
                            // On wide screens, this key moves the index cursor to the right-hand
                            // column. On narrow screens, it falls through and does nothing.
                            if (LevelState.isWideScreen()) {
                                this.selectionSide = 1;
                                this.repaint();
                                return;
                            }
                        } else if (this.mode == -1) {
                            Quran.instance.alert(
                                    "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                            return;
                        }
                    } else if (UiManager.isMenuOpen()) {
                        UiManager.moveUp();
                        this.repaint();
                        return;
                    } else if (this.mode == 1) {
                        if (!PersistentStore.isLicensed()) {
                            Quran.instance.alert("Need activate first to use this menu !!!");
                            return;
                        }

                        // Goes to the next page with anchor 2 while currentIndex is below 661. One
                        // more step is allowed only when isLastPage confirms the following index
                        // is the last page.
                        if (this.currentIndex < 661) {
                            ++this.currentIndex;
                            this.openAyah(this.currentIndex, 2);
                            return;
                        }

                        if (QuranData.isLastPage(this.currentIndex + 1)) {
                            ++this.currentIndex;
                            this.openAyah(this.currentIndex, 2);
                            return;
                        }
                    } else if (this.mode == 2) {
                        if (!PersistentStore.isLicensed()) {
                            Quran.instance.alert("Need activate first to use this menu !!!");
                            return;
                        }

                        // Translations stop at 661. openTarjamah would anyway refuse to lay out
                        // the last page.
                        if (this.currentIndex < 661) {
                            ++this.currentIndex;
                            this.openTarjamah(this.currentIndex, 2);
                            return;
                        }
                    } else if (this.mode == 0) {
                        // On wide screens, this key moves the cursor to the left-hand column, side
                        // 2, which paint places at width-columnWidth-10.
                        if (LevelState.isWideScreen()) {
                            this.selectionSide = 2;
                            this.repaint();
                            return;
                        }
                    } else if (this.mode == -1) {
                        Quran.instance.alert(
                                "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                        return;
                    }

                    return;
                } else {
                    // With the menu open, select closes it and runs the highlighted action. In the
                    // index, select opens the entry at selectionCursor on the chosen side.
                    if (UiManager.isMenuOpen()) {
                        UiManager.setMenuOpen(false);
                        Quran.instance.action(UiManager.getSelected());
                        return;
                    }

                    if (this.mode == 0) {
                        Quran.instance.tilawah(this.selectionCursor, this.selectionSide);
                        return;
                    }

                    if (this.mode == -1) {
                        Quran.instance.alert(
                                "To access menu click icon on the left bottom screen or press screen bottom left key or 'Q' key for QWERTY keypad, to cancel access menu press screen bottom right key or 'P' key for QWERTY keypad.");
                        return;
                    }
                }
            } else if (UiManager.isMenuOpen()) {
                // With the menu open, -7 closes it without acting, and -6 closes it and runs the
                // selected item. With the menu closed, either key opens it.
                if (SlideTransition.mapKeyCode(keyCode) == -7) {
                    UiManager.setMenuOpen(false);
                    this.repaint();
                    return;
                }

                UiManager.setMenuOpen(false);
                Quran.instance.action(UiManager.getSelected());
            } else {
                UiManager.setMenuOpen(true);
                this.repaint();
            }

        }
    }

    /**
     * Turns a touch release into an action. While the menu is open, the menu hit test decides.
     * Otherwise, a movement over 25 pixels along its dominant axis is a swipe, and a smaller
     * movement is a tap: first on an index line, then on the bottom-left or bottom-right third of
     * a 50-pixel strip.
     */
    protected final void pointerReleased(int x, int y) {
        this.releaseX = x;
        this.releaseY = y;
        // The soft-key touch zones are the outer thirds of the screen width.
        int sideWidth = this.getWidth() / 3;

        if (UiManager.isMenuOpen()) {
            // Menu hit codes: 1 and 2 replay the -3 and -4 keys, which move the menu selection up
            // and down. 4 runs the selected item. 5 closes the menu. Any other code only repaints.
            int actionCode = UiManager.hitTest(this, this.pressX, this.pressY, this.releaseX, this.releaseY);
            if (actionCode == 1) {
                this.keyPressed(-3);
            } else if (actionCode == 2) {
                this.keyPressed(-4);
            } else if (actionCode == 4) {
                UiManager.setMenuOpen(false);
                Quran.instance.action(UiManager.getSelected());
            } else {
                if (actionCode == 5) {
                    UiManager.setMenuOpen(false);
                }

                this.repaint();
            }

            return;
        }

        // All four deltas are computed from the same two points. A swipe must exceed 25 pixels and
        // be larger than both deltas on the other axis, so a diagonal drag counts only in its
        // stronger direction.
        int deltaRight = this.releaseX - this.pressX, deltaLeft = this.pressX - this.releaseX;
        int deltaDown = this.releaseY - this.pressY, deltaUp = this.pressY - this.releaseY;

        if (deltaDown > 25 && deltaDown > deltaRight && deltaDown > deltaLeft) {
            // In the index, a downward swipe goes back one whole page and selects its last row.
            // For example, with 13 rows going from page 2 to page 1, it sets selectionCursor to
            // 1*13+13 = 26. Other modes reuse the -1 key, which scrolls back.
            if (this.mode == 0) {
                int lineHeight = TextUtil.getLineHeight();
                int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
                if (this.pageOffset > 0) {
                    --this.pageOffset;
                    this.selectionRow = rows;
                    this.selectionCursor = this.pageOffset * rows + rows;
                    this.repaint();
                }

                return;
            }

            this.keyPressed(-1);
            return;
        }

        if (deltaUp > 25 && deltaUp > deltaRight && deltaUp > deltaLeft) {
            // In the index, an upward swipe goes to the next page and selects its first entry. For
            // example, on page 0 with 13 rows it sets selectionCursor to 14. Other modes reuse the
            // -2 key, which scrolls forward.
            if (this.mode != 0) {
                this.keyPressed(-2);
                return;
            }

            int lineHeight = TextUtil.getLineHeight();
            int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
            int firstLine = this.pageOffset * rows;
            if (firstLine + rows < this.itemCount / 2 && LevelState.isWideScreen()) {
                this.selectionCursor = firstLine + rows + 1;
                this.selectionRow = 1;
                ++this.pageOffset;
                this.repaint();
                return;
            }

            if (firstLine + rows < this.itemCount && !LevelState.isWideScreen()) {
                this.selectionCursor = firstLine + rows + 1;
                this.selectionRow = 1;
                ++this.pageOffset;
                this.repaint();
                return;
            }

            return;
        }

        // A rightward swipe acts as -3, which goes to the next page or the left-hand column. A
        // leftward swipe acts as -4, which goes to the previous page or the right-hand column.
        if (deltaRight > 25 && deltaRight > deltaDown && deltaRight > deltaUp) {
            this.keyPressed(-3);
            return;
        }

        if (deltaLeft > 25 && deltaLeft > deltaDown && deltaLeft > deltaUp) {
            this.keyPressed(-4);
            return;
        }

        // A tap on an index line is checked before the soft-key zones. In index mode, a tap in the
        // bottom strip that lands on a list line opens that entry instead of the menu.
        if (this.mode == 0 && this.selectLineAt(this.releaseX, this.releaseY)) {
            Quran.instance.tilawah(this.selectionCursor, this.selectionSide);
            return;
        }

        if (this.releaseX < sideWidth && this.releaseY > this.getHeight() - 50) {
            this.keyPressed(-6);
            return;
        }

        // The bottom-right zone acts as -7, which opens the menu when it is closed.
        if (this.releaseX > this.getWidth() - sideWidth && this.releaseY > this.getHeight() - 50) {
            this.keyPressed(-7);
        }

    }

    /**
     * Selects the index entry under the touch point.
     *
     * @return false when the point lies outside the index list
     */
    private boolean selectLineAt(int x, int y) {
        // Uses the same geometry as the index in paint: text starts at headerHeight, and the touch
        // must fall within rows lines of it, horizontally between x=15 and width-15.
        int top = this.headerHeight;
        int right = this.getWidth() - 15;
        int lineHeight = TextUtil.getLineHeight();
        int rows = (this.getHeight() - this.headerHeight - 4) / lineHeight;
        int firstLine = this.pageOffset * rows;
        int lineY = top;
        if (y >= top && y <= rows * lineHeight + top && x <= right && x >= 15) {
            // rows are counted from 1, so the first line boundary below the point gives the row
            for (int row = 0; row <= rows; row++) {
                // For example, with top 48 and line height 20, a touch at y=75 is first exceeded
                // by the boundary 88 on row 2, so entry firstLine+2 is chosen.
                if (lineY > y && y < lineY + lineHeight) {
                    // On wide screens, a touch left of the right-hand column's width selects the
                    // left-hand column, side 2. Any other touch keeps side 1.
                    if (LevelState.isWideScreen() && x < right - 10 - LevelState.columnWidth) {
                        this.selectionSide = 2;
                        this.selectionCursor = firstLine + row;
                        return true;
                    }

                    this.selectionSide = 1;
                    this.selectionCursor = firstLine + row;
                    return true;
                }

                lineY += lineHeight;
            }
        }

        return false;
    }

    /**
     * Records the start point only. Gestures are decided entirely on release.
     */
    protected final void pointerPressed(int x, int y) {
        this.pressX = x;
        this.pressY = y;
    }

    /**
     * Drags are ignored. Only the press and release points matter.
     */
    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Re-creates every screen-sized buffer, the scaled background and the tile grid for the new
     * size. It then re-lays out the current mode at the new width. In-place list views are
     * reopened with anchor 4, so no slide runs. The 23x23 tile image is reused, because it does
     * not depend on screen size.
     */
    protected final void sizeChanged(int width, int height) {
        LevelState.screenWidth = width;
        LevelState.screenHeight = height;
        Icons.headerBuffer = Image.createImage(LevelState.screenWidth - 6, 40);
        Icons.frameBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
        Icons.lastFrameBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
        Icons.scratchBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
        Icons.spareBuffer = Image.createImage(LevelState.screenWidth, LevelState.screenHeight);
        // The menu and transition geometry depend on screen size, so both are reset before
        // anything is drawn at the new size.
        UiManager.reset();
        this.slide.resetRects();
        this.background = Icons.scaleImage(Icons.backgroundSource, width, height);
        this.headerImage = Icons.headerBuffer;
        this.frameImage = Icons.frameBuffer;
        this.tiles = new TiledLayer(width / 23 + 1, height / 23 + 1, this.tileSource, 23, 23);
        this.tiles.fillCells(0, 0, this.tiles.getColumns(), this.tiles.getRows(), 1);
        this.tiles.setPosition(0, 0);
        // The index returns to its first page with the first entry selected, because the old page
        // and row may not exist under the new row count.
        if (this.mode == 0) {
            this.currentIndex = 0;
            this.drawHeader();
            this.itemCount = TextUtil.measureText(this.data.loadIndex(), width - 20);
            this.selectionSide = 1;
            this.selectionRow = 1;
            this.selectionCursor = 1;
            this.pageOffset = 0;
        } else if (this.mode == 1) {
            // If the page shows cached search hits, openAyahList rebuilds them. Otherwise, the
            // plain page is re-measured and scrolled back to its top.
            if (this.listedIndex == this.currentIndex) {
                this.openAyahList(this.pendingAyat, 4);
            } else {
                this.listMode = false;
                this.drawHeaderFor(this.currentIndex);
                this.hasPrefix = this.data.isSurahStart(this.currentIndex);
                this.itemCount = TextUtil.measureSmallText(this.data.loadPage(this.currentIndex), width - 20);
                this.selectionSide = 1;
                this.selectionRow = 1;
                this.selectionCursor = 1;
                this.pageOffset = 0;
            }
        } else if (this.mode == 2) {
            // Translations follow the same rule, using the cached translation hits when they
            // belong to the current page.
            if (this.pendingTarjamahIndex == this.currentIndex) {
                this.openTarjamahList(this.pendingTarjamah, 4);
            } else {
                this.listMode = false;
                this.drawHeaderFor(this.currentIndex);
                this.itemCount = TextUtil.measureLargeText(this.data.loadTranslationPage(this.currentIndex), width - 20);
                this.pageOffset = 0;
            }
        }

    }
}
