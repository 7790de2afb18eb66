package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quran.Quran;

/**
 * A canvas for configuring QWERTY shortcut keys.
 */
public final class TranslationCanvas extends Canvas {

    private Image buffer;
    private int viewIndex;
    /**
     * Index i holds how far drawing got (the stage reached) when the view started at item i-1;
     * index 0 stays 0, so the first view always starts at the intro. Each view starts at least one
     * stage after the one before, so with stages 0 to 4 there are at most five views and six slots.
     */
    private int[] viewStages;
    private int stage;              // logic stage for flow
    private int bottomLimit;        // Y position limit before bottom area
    /**
     * Row 1 is the translation key, row 2 find next, row 3 find previous.
     */
    private int focusRow;           // currently selected row (1–3)

    // Stored key mappings
    private int number1;            // find next
    private int number2;
    private int number3;            // find previous
    private int number4;
    private int number5;            // translation toggle

    private int number6;
    private int number8;

    // Layout values
    private int rowHeight;
    private int toggleRowY;             // Y for "tilawah <> translation" row
    private int findNextY;              // Y for "find next" row
    private int findPreviousY;          // Y for "find previous" row

    // Event positions
    private int pressX = 0;
    private int pressY = 0;
    private int releaseX = 0;
    private int releaseY = 0;

    /**
     * Constructor sets up fullscreen and initializes layout.
     */
    public TranslationCanvas() {
        setFullScreenMode(true);
        initLayout();
    }

    /**
     * Initializes default settings: stored keys, layout, and buffers.
     */
    private void initLayout() {
        // Load persistent preferences for keys
        number1 = PersistentStore.number1; // find next
        number2 = PersistentStore.number2;
        number3 = PersistentStore.number3; // find previous
        number4 = PersistentStore.number4;
        number5 = PersistentStore.number5; // translation
        number6 = PersistentStore.number6;
        number8 = PersistentStore.number8;

        viewIndex = 0;
        viewStages = new int[6];
        for (int i = 0; i < 6; i++) {
            viewStages[i] = 0;
        }

        stage = 0;
        focusRow = 1;

        rowHeight = TextUtil.primaryFont.getAscent() + 4;
        // Content below this Y would overlap the bottom soft-key bar.
        bottomLimit = getHeight() - rowHeight - UiManager.getBarHeight();

        buffer = Icons.spareBuffer;
    }

    /**
     * Main paint method. Draws instructions and key boxes.
     */
    protected final void paint(Graphics screen) {
        Graphics g;

        // Without platform double buffering, everything is drawn to the shared offscreen image and
        // copied in one go to avoid flicker.
        if (isDoubleBuffered()) {
            g = screen;
        } else {
            g = buffer.getGraphics();
        }

        // Fill background
        g.setColor(Palette.getColor(24));
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(Palette.getColor(27));
        g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        int yPos = 5;
        int leftMargin = 5;
        int contentWidth = getWidth() - leftMargin * 2;

        toggleRowY = 0;
        findNextY = 0;
        findPreviousY = 0;

        // Intro note
        if (viewStages[viewIndex] <= 0) {
            yPos = TextUtil.drawTextAligned(
                g,
                "Setting QWERTY keypad for shortcut menu. "
                + "Use up/down navigation to move between item below.",
                leftMargin, 5,
                contentWidth, bottomLimit
            );
            yPos += 2;
            stage = 0;
        }

        // Instruction text
        if (yPos < bottomLimit && viewStages[viewIndex] <= 1) {
            yPos = TextUtil.drawTextAligned(
                g,
                "On each below box, press one key on the phone which will "
                + "functions as descripted on the right side.",
                leftMargin, yPos,
                contentWidth, bottomLimit
            );
            yPos += 5;
            stage = 1;
        }

        // Translation key
        if (yPos < bottomLimit && viewStages[viewIndex] <= 2) {
            g.setColor(Palette.getColor(27));
            g.drawRect(leftMargin, yPos, 20, rowHeight);
            g.drawLine(27, yPos + rowHeight / 2, 38, yPos + rowHeight / 2);
            TextUtil.drawTextLarge(g, "tilawah <> translation", 40, yPos + 2);

            // A value of 0 means no key assigned; key codes are shown as characters, which works
            // for printable QWERTY keys.
            if (number5 != 0) {
                TextUtil.drawTextLarge(
                    g,
                    "" + (char) number5,
                    leftMargin + 5,
                    yPos + 4
                );
            }

            if (focusRow == 1) {
                g.setColor(Palette.getColor(32));
                g.drawLine(
                    leftMargin + 2,
                    yPos + rowHeight - 3,
                    20 + leftMargin - 2,
                    yPos + rowHeight - 3
                );
            }

            stage = 2;
            toggleRowY = yPos;
            yPos = toggleRowY + rowHeight + 4;
        }

        // Find next key
        if (yPos < bottomLimit && viewStages[viewIndex] <= 3) {
            g.setColor(Palette.getColor(27));
            g.drawRect(leftMargin, yPos, 20, rowHeight);
            g.drawLine(27, yPos + rowHeight / 2, 38, yPos + rowHeight / 2);
            TextUtil.drawTextLarge(g, "find next", 40, yPos + 2);

            if (number1 != 0) {
                TextUtil.drawTextLarge(g, "" + (char) number1, leftMargin + 5, yPos + 4);
            }

            if (focusRow == 2) {
                g.setColor(Palette.getColor(32));
                g.drawLine(
                    leftMargin + 2,
                    yPos + rowHeight - 3,
                    20 + leftMargin - 2,
                    yPos + rowHeight - 3
                );
            }

            stage = 3;
            findNextY = yPos;
            yPos = findNextY + rowHeight + 4;
        }

        // Find previous key
        if (yPos < bottomLimit && viewStages[viewIndex] <= 4) {
            g.setColor(Palette.getColor(27));
            g.drawRect(leftMargin, yPos, 20, rowHeight);
            g.drawLine(27, yPos + rowHeight / 2, 38, yPos + rowHeight / 2);
            TextUtil.drawTextLarge(g, "find previous", 40, yPos + 2);

            if (number3 != 0) {
                TextUtil.drawTextLarge(
                    g,
                    "" + (char) number3,
                    leftMargin + 5,
                    yPos + 4
                );
            }

            if (focusRow == 3) {
                g.setColor(Palette.getColor(32));
                g.drawLine(
                    leftMargin + 2,
                    yPos + rowHeight - 3,
                    20 + leftMargin - 2,
                    yPos + rowHeight - 3
                );
            }

            stage = 4;
            findPreviousY = yPos;
        }

        // Save state; a view that holds only its first item, taller than the view, goes on to the
        // next item, so scrolling down always moves on.
        viewStages[viewIndex + 1] = (stage == viewStages[viewIndex]) ? stage + 1 : stage;

        // Bottom bar
        UiManager.drawOkCancelBar(this, g);
        if (stage < 4) {
            g.drawImage(Icons.moreDownArrow, getWidth() / 2 - 4, getHeight() - 8, 0);
        }

        if (!isDoubleBuffered()) {
            screen.drawImage(buffer, 0, 0, 0);
        }
    }

    /**
     * Handles key presses for navigation and key assignment.
     */
    protected final void keyPressed(int keyCode) {
        // Only positive values are saved, so unassigned keys leave stored settings untouched;
        // number2, number4, number6 and number8 are written back unchanged.
        if (SlideTransition.mapKeyCode(keyCode) == -6) { // left soft key: save
            if (number1 > 0) {
                PersistentStore.saveNumber1(number1);
            }
            if (number2 > 0) {
                PersistentStore.saveNumber2(number2);
            }
            if (number3 > 0) {
                PersistentStore.saveNumber3(number3);
            }
            if (number4 > 0) {
                PersistentStore.saveNumber4(number4);
            }
            if (number5 > 0) {
                PersistentStore.saveNumber5(number5);
            }
            if (number6 > 0) {
                PersistentStore.saveNumber6(number6);
            }
            if (number8 > 0) {
                PersistentStore.saveNumber8(number8);
            }
            Quran.instance.gotoView();
            return;
        } else if (SlideTransition.mapKeyCode(keyCode) == -7) { // right soft key: cancel
            Quran.instance.gotoView();
            return;
        } else if (SlideTransition.mapKeyCode(keyCode) == -2) { // down
            if (focusRow < 3) {
                focusRow++;
                // Scrolls down one item when the newly focused row was not drawn on the last
                // paint.
                if (stage < focusRow + 1) {
                    viewIndex++;
                }
                repaint();
                return;
            }
            // Stage 4 means every row fit, so there is nothing further to scroll.
            if (stage >= 4) {
                return;
            }
            viewIndex++;
        } else if (SlideTransition.mapKeyCode(keyCode) == -1) { // up
            if (focusRow > 1) {
                focusRow--;
                // Scrolls back when the focused row moved above the top of the current view.
                if (viewStages[viewIndex] > focusRow + 1) {
                    viewIndex--;
                }
                repaint();
                return;
            }
            if (viewIndex <= 0) {
                return;
            }
            viewIndex--;
        } else {
            // Negative codes are game or soft keys and cannot be used as shortcuts.
            if (keyCode <= 0) {
                return;
            }

            if (focusRow == 1) {
                number5 = keyCode;
            } else if (focusRow == 2) {
                number1 = keyCode;
            } else if (focusRow == 3) {
                number3 = keyCode;
            }
        }

        repaint();
    }

    /**
     * Handles pointer press for detecting swipes and soft key presses.
     */
    protected final void pointerPressed(int sx, int sy) {
        this.pressX = sx;
        this.pressY = sy;

        int leftZone = getWidth() / 3;

        if (this.pressX < leftZone && this.pressY > getHeight() - UiManager.getBarHeight()) {
            UiManager.setSoftKeyState(this, UiManager.LEFT);
        } else if (this.pressX > getWidth() - leftZone && this.pressY > getHeight() - UiManager.getBarHeight()) {
            UiManager.setSoftKeyState(this, UiManager.RIGHT);
        }
    }

    /**
     * Releases pointer events. Can detect swipe up/down or soft key selection.
     */
    protected final void pointerReleased(int sx, int sy) {
        releaseX = sx;
        releaseY = sy;

        if (UiManager.hasSoftKeyPress()) {
            UiManager.clearSoftKeyState(this);
        }

        int dragDistance = 25;
        int zone = getWidth() / 3;

        // Swiping down acts like the up key and swiping up like the down key, matching content
        // that follows the finger.
        if (releaseY - pressY > dragDistance) {
            keyPressed(-1);
            return;
        }

        if (pressY - releaseY > dragDistance) {
            keyPressed(-2);
            return;
        }

        // A release in a bottom corner counts as a soft key tap only when no swipe beyond 25
        // pixels was seen.
        if (releaseX < zone && releaseY > getHeight() - UiManager.getBarHeight()) {
            keyPressed(-6);
            return;
        }

        if (releaseX > getWidth() - zone && releaseY > getHeight() - UiManager.getBarHeight()) {
            keyPressed(-7);
        }
    }

    /**
     * Ignores pointer drags.
     */
    protected final void pointerDragged(int sx, int sy) {
    }
}
