package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quran.Quran;

public final class JumpScreen extends InputScreen {
	private Image backBuffer;

	private int mode;

	private MultiTapInput field1Input;

	private MultiTapInput ayahInput;

	private MultiTapInput2 wordSearch;

	private Image keyboardImage;

	private int gridTop;

	private int gridLeft;

	private int cellHeight = 30;

	private int cellWidth = 30;

	private int gridWidth = 17 * cellWidth;

	private int gridHeight = 2 * cellHeight;

	private int pageCount;

	private int scrollOffset = 0;

	private int columnCount = 17;

	private int visibleColumns;

	private int contentHeight;

	private int activeField = 1;

	private int selectedColumn = 1;

	private int lineHeight;

	private int field1Top;

	private int field2Top;

	private int pressX = 0;

	private int pressY = 0;

	private int releaseX = 0;

	private int releaseY = 0;

	private String message;
	
	public JumpScreen(int smode){
		super(Quran.instance.getDisplay());
		
		// calculate content height
		lineHeight = TextUtil.primaryFont.getLineSpacing() + 4;
		contentHeight = getHeight() - lineHeight - UiManager.getBarHeight();
		mode = smode;
		if(mode == 1) {
			field1Input = new MultiTapInput(1);
			ayahInput = new MultiTapInput(1);
		} else if(mode == 2) {
			field1Input = new MultiTapInput(1);
		} else if(mode == 4) {
			field1Input = new MultiTapInput(2);
		} else if(mode == 3) {
			try {
				wordSearch = new MultiTapInput2();
				keyboardImage = Image.createImage("/d/6");
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		message = "";

		backBuffer = Icons.spareBuffer;
	}
	protected final void paint(final Graphics graphics) {
		Graphics g = backBuffer.getGraphics();
		g.setColor(Palette.getColor(16));
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setColor(Palette.getColor(19));
		g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);

		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		g.setColor(Palette.getColor(18));

		int nextTop = 5;
		if(mode == 1) {
			nextTop += 4
					+ TextUtil
							.drawTextAligned(
									g,
									"Please fill surah and ayah number you want to jump to.",
									5, 5, getWidth() - 10, contentHeight);
			TextUtil.drawTextLarge(g, "Surah Number:", 5, nextTop);
			nextTop = nextTop + lineHeight;
			field1Top = nextTop;

			g.drawRect(5, field1Top, getWidth() - 10, lineHeight);
			if(activeField == 1) {
				TextUtil.drawTextLarge(g, field1Input.toString() + "_", 10,
						nextTop + 2);
			} else {
				TextUtil.drawTextLarge(g, field1Input.toString(), 10, nextTop + 2);
			}
			nextTop = nextTop + lineHeight + 10;

			TextUtil.drawTextLarge(g, "Ayah Number:", 5, nextTop);
			nextTop = nextTop + lineHeight;
			field2Top = nextTop;
			g.drawRect(5, field2Top, getWidth() - 10, lineHeight);
			if(activeField == 2) {
				TextUtil.drawTextLarge(g, ayahInput.toString() + "_", 10,
						nextTop + 2);
			} else {
				TextUtil.drawTextLarge(g, ayahInput.toString(), 10, nextTop + 2);
			}
		} else if(mode == 2) {
			nextTop += 4
					+ TextUtil
							.drawTextAligned(
									g,
									"Please fill page number you want to jump to.",
									5, 5, getWidth() - 10, contentHeight);
			TextUtil.drawTextLarge(g, "Page Number:", 5, nextTop);
			nextTop = nextTop + lineHeight;
			field1Top = nextTop;
			g.drawRect(5, field1Top, getWidth() - 10, lineHeight);
			if(activeField == 1) {
				TextUtil.drawTextLarge(g, field1Input.toString() + "_", 10,
						nextTop + 2);
			}
		} else if(mode == 4) {
			nextTop += 4
					+ TextUtil
							.drawTextAligned(
									g,
									"Please fill words (in the translation) you want to find.",
									5, 5, getWidth() - 10, contentHeight);
			TextUtil.drawTextLarge(g, "Words:", 5, nextTop);
			nextTop = nextTop + lineHeight;
			field1Top = nextTop;
			g.drawRect(5, field1Top, getWidth() - 10, lineHeight);
			if(activeField == 1) {
				TextUtil.drawTextLarge(g, field1Input.toString() + "_", 10,
						nextTop + 2);
			}
		} else if(mode == 3) {
			visibleColumns = (getWidth() - 20) / cellWidth;
			// horizontal offset of the selected cell inside the grid
			int selectedX;
			if(visibleColumns >= columnCount) {
				visibleColumns = columnCount;
				pageCount = 1;
				gridLeft = (getWidth() - gridWidth) / 2;
				selectedX = gridWidth - selectedColumn * cellWidth;
			} else {

				if(columnCount % visibleColumns > 0) {
					pageCount = columnCount / visibleColumns + 1;
				} else {
					pageCount = columnCount / visibleColumns;
				}

				gridLeft = (getWidth() - visibleColumns * cellWidth) / 2;
				selectedX = visibleColumns * cellWidth
						- (selectedColumn - (visibleColumns * scrollOffset))
						* cellWidth;
			}

			int currentOffsetX = (activeField - 1) * cellHeight;

			nextTop += 2
					+ TextUtil
							.drawTextAligned(
									g,
									"Please fill words (in the Quran) you want to find.",
									5, 5, getWidth() - 10, contentHeight);

			g.drawRect(5, nextTop, getWidth() - 10, TextUtil
					.getLineHeightPadded() - 6);
			if(wordSearch.cursor >= 0) {
				TextUtil.drawText(g, wordSearch.toString(), getWidth()
						- TextUtil.secondaryFont.getLineHeight() - 10, nextTop
						- 4);
			}

			nextTop = nextTop + TextUtil.getLineHeightPadded();
			gridTop = nextTop;
			int sx;
			int sub = columnCount - ((scrollOffset + 1) * visibleColumns);
			if(sub > 0) {
				sx = sub * cellWidth;
			} else
				sx = 0;

			int width;
			if((columnCount - (scrollOffset * visibleColumns)) > visibleColumns) {
				width = visibleColumns * cellWidth;
			} else {
				width = (columnCount - (scrollOffset * visibleColumns)) * cellWidth;
			}

			int pageTotalWidth = visibleColumns * cellWidth;

			Image bg = Palette.replaceColor(keyboardImage, gridWidth
					- ((scrollOffset + 1) * visibleColumns) * cellWidth
					+ selectedX, currentOffsetX, cellWidth, cellHeight,
					Palette.normalizeColor(0xFFFFFF), Palette
							.normalizeColor(0x00FF00));

			g.drawRegion(keyboardImage, sx, 0, width, gridHeight, 0, gridLeft
					+ pageTotalWidth - width, nextTop, 0);
			g.drawImage(bg, gridLeft + selectedX, gridTop + currentOffsetX,
					0);

			if(pageCount > 1){
				if(scrollOffset > 0)
					g.drawImage(Icons.arrowRight, gridLeft + pageTotalWidth + 3, gridTop+cellHeight-3, 0);
				if(pageCount > scrollOffset+1){
					g.drawImage(Icons.arrowLeft, gridLeft - 7, gridTop+cellHeight-3, 0);
				}
			}
		}

		// draw detail of keypad
		if(mode != 3) {
			if(activeField == 1) {
				TextUtil.drawTextLarge(g, field1Input.getCandidates(","), getWidth()
						/ 3 << 1, nextTop + 30);
			} else if(activeField == 2) {
				TextUtil.drawTextLarge(g, ayahInput.getCandidates(","), getWidth()
						/ 3 << 1, nextTop + 30);
			}
		} else {
			if(wordSearch.cursor >= 0) {
				TextUtil.drawText(g,
						wordSearch.getKeyChars('\u000e'),
						getWidth() / 3 << 1, nextTop + gridHeight);
			}
		}

		if(message.length() > 0) {
			if(mode != 3) {
				TextUtil.drawTextAligned(g, message, 5, nextTop + 50,
						getWidth() - 10, contentHeight);
			} else {
				TextUtil.drawTextAligned(g, message, 5, nextTop + gridHeight
						+ 5, getWidth() - 10, contentHeight);
			}
		}

		UiManager.drawOkCancelBar(this, g);
		graphics.drawImage(backBuffer, 0, 0, 0);
	}
	
	protected final void keyPressed(final int keyCode) {
		message = "";
		// left soft key
		if(SlideTransition.mapKeyCode(keyCode) == -6) {

			if(mode == 1) {
				if(field1Input.cursor < 0)
					return;
				else if(ayahInput.cursor < 0)
					return;

				int suraNo = Integer.parseInt(field1Input.toString());
				int ayaNo = Integer.parseInt(ayahInput.toString());

				if(Quran.instance.gotoAyat(suraNo, ayaNo))
					return;
				else {
					message = "Surah and ayah number not found !!!";
				}
			} else if(mode == 2) {
				if(field1Input.cursor < 0)
					return;

				int page = Integer.parseInt(field1Input.toString());
				if(Quran.instance.gotoPage(page))
					return;
				else {
					message = "Page number not found !!!";
				}
			} else if(mode == 4) {
				if(field1Input.cursor < 0)
					return;

				String term = field1Input.toString();
				if(Quran.instance.searchTerjemah(term))
					return;
				else
					message = "Words not found !!!";
			} else if(mode == 3) {
				if(wordSearch.cursor < 0)
					return;

				String term = wordSearch.toString();
				if(Quran.instance.searchAyat(term))
					return;
				else
					message = "Words not found !!!";
			}

		// right soft key
		} else if(SlideTransition.mapKeyCode(keyCode) == -7) {
			Quran.instance.gotoView();

		} else if(SlideTransition.mapKeyCode(keyCode) == -3) {
			if(mode == 3) {
				if(activeField < 2) {
					if(selectedColumn < columnCount)
						selectedColumn++;
					if(selectedColumn > (visibleColumns * (scrollOffset + 1))) {
						scrollOffset++;
					}
				} else {
					if(selectedColumn < 16) {
						selectedColumn++;
						if(selectedColumn > (visibleColumns * (scrollOffset + 1))) {
							scrollOffset++;
						}
					}
				}

			}
		} else if(SlideTransition.mapKeyCode(keyCode) == -4) {
			if(mode == 3) {
				if(selectedColumn > 1)
					selectedColumn--;
				if(selectedColumn <= (visibleColumns * scrollOffset)) {
					scrollOffset--;
				}
			}
		} else if(SlideTransition.mapKeyCode(keyCode) == -1) {
			if(mode == 1) {
				if(activeField == 2)
					activeField = 1;
				else if(activeField == 1)
					activeField = 2;
			} else if(mode == 3) {
				if(activeField == 1 && selectedColumn < columnCount)
					activeField = 2;
				else if(activeField == 2)
					activeField = 1;
			}
		} else if(SlideTransition.mapKeyCode(keyCode) == -2) {
			if(mode == 1) {
				if(activeField == 2)
					activeField = 1;
				else if(activeField == 1)
					activeField = 2;
			} else if(mode == 3) {
				if(activeField == 1 && selectedColumn < columnCount)
					activeField = 2;
				else if(activeField == 2)
					activeField = 1;
			}
		} else if(SlideTransition.mapKeyCode(keyCode) == -5) {
			if(mode == 1) {
				if(field1Input.cursor < 0)
					return;
				else if(ayahInput.cursor < 0)
					return;

				int suraNo = Integer.parseInt(field1Input.toString());
				int ayaNo = Integer.parseInt(ayahInput.toString());

				if(Quran.instance.gotoAyat(suraNo, ayaNo))
					return;
				else {
					message = "Surah and ayah number not found !!!";
				}
			} else if(mode == 2) {
				if(field1Input.cursor < 0)
					return;

				int page = Integer.parseInt(field1Input.toString());
				if(Quran.instance.gotoPage(page))
					return;
				else {
					message = "Page number not found !!!";
				}
			} else if(mode == 4) {
				if(field1Input.cursor < 0)
					return;

				String term = field1Input.toString();
				if(Quran.instance.searchTerjemah(term))
					return;
				else
					message = "Words not found !!!";
			} else if(mode == 3) {

				if(selectedColumn == 1 && activeField == 1)
					wordSearch.backspace();
				else
					wordSearch.pressKey(selectedColumn, activeField);

			}

		// clear key
		} else if(SlideTransition.mapKeyCode(keyCode) == -8) {
			if(mode != 3) {
				if(activeField == 1)
					field1Input.backspace();
				else if(activeField == 2)
					ayahInput.backspace();
			} else {
				wordSearch.backspace();
			}
		// digit keys '0'..'9'
		} else if((SlideTransition.mapKeyCode(keyCode) >= Canvas.KEY_NUM0 && SlideTransition
				.mapKeyCode(keyCode) <= Canvas.KEY_NUM9)
				|| mode == 3) {
			if(mode != 3) {
				if(activeField == 1)
					field1Input.pressKey(SlideTransition.mapKeyCode(keyCode));
				else if(activeField == 2)
					ayahInput.pressKey(SlideTransition.mapKeyCode(keyCode));
			}
		} else {
			if(mode == 1 && activeField == 1) {
				showInput(field1Input, "Surah Number: ");
			} else if(mode == 2) {
				showInput(field1Input, "Page Number: ");
			} else if(mode == 4) {
				showInput(field1Input, "Words: ");
			} else if(mode == 1 && activeField == 2) {
				showInput(ayahInput, "Ayah Number: ");
			}
		}
		
		repaint();
	}
	
	protected final void pointerReleased(final int x, final int y) {
		
		releaseX = x;
		releaseY = y;
		
		if(UiManager.hasSoftKeyPress())
			UiManager.clearSoftKeyState(this);

		// search left, softkey ok, or search right softkey
		int third = getWidth() / 3;
		// slide right

		if((releaseX - pressX) > 25) {
			if(pageCount > (scrollOffset + 1)) {
				selectedColumn = (scrollOffset + 1) * visibleColumns;
			}
			keyPressed(-3);
			return;
			// slide left
		} else if((pressX - releaseX) > 25) {
			if(scrollOffset > 0) {
				selectedColumn = scrollOffset * visibleColumns + 1;
			}
			keyPressed(-4);
			return;
			// left/ok clicked?
		} else if((releaseX < third)
				&& releaseY > (getHeight() - UiManager.getBarHeight())) {
			keyPressed(-6);
			return;
			// right/cancel clicked?
		} else if((releaseX > (getWidth() - third))
				&& releaseY > (getHeight() - UiManager.getBarHeight())) {
			keyPressed(-7);
			return;
		} else if(mode == 1 && releaseX > 5
				&& releaseX < getWidth() - 10
				&& releaseY > field1Top
				&& releaseY < field1Top
						+ lineHeight) {
			showInput(field1Input, "Surah Number: ");
		} else if(mode == 2 && releaseX > 5
				&& releaseX < getWidth() - 10
				&& releaseY > field1Top
				&& releaseY < field1Top
						+ lineHeight) {
			showInput(field1Input, "Page Number: ");
		} else if(mode == 4 && releaseX > 5
				&& releaseX < getWidth() - 10
				&& releaseY > field1Top
				&& releaseY < field1Top + lineHeight) {
			showInput(field1Input, "Words: ");
		} else if(mode == 1 && releaseX > 5
				&& releaseX < getWidth() - 10
				&& releaseY > field2Top
				&& releaseY < field2Top + lineHeight) {
			showInput(ayahInput, "Ayah Number: ");
		} else if(mode == 3 && releaseX > gridLeft
				&& releaseX < gridLeft + visibleColumns * cellWidth && releaseY > gridTop
				&& releaseY < gridTop + gridHeight) {
			int column = (scrollOffset + 1) * visibleColumns
					- (releaseX - gridLeft) / cellWidth;
			int row = (releaseY - gridTop) / cellHeight + 1;

			if(column == selectedColumn && row == activeField) {
				keyPressed(-5);
			} else {
				if(!(row == 2 && column == columnCount)
						&& column <= columnCount) {
					selectedColumn = column;
					activeField = row;
					repaint();
				}
			}
		}
	}
	protected final void pointerDragged(final int x, final int y) {
	}
	
	protected final void pointerPressed(final int x, final int y) {
		pressX = x;
		pressY = y;
		int third = getWidth() / 3;
		if(pressX < third
				&& pressY > (getHeight() - UiManager.getBarHeight())) {
			UiManager.setSoftKeyState(this, UiManager.LEFT);
		} else if(pressX > (getWidth() - third)
				&& pressY > (getHeight() - UiManager.getBarHeight())) {
			UiManager.setSoftKeyState(this, UiManager.RIGHT);
		}
	}
	protected final void sizeChanged(final int width, final int height) {
		// create new backbuffer
		backBuffer = Image.createImage(width, height);
		// calculate content height
		contentHeight = height - lineHeight - UiManager.getBarHeight();
		scrollOffset = 0;
		selectedColumn = 1;
		activeField = 1;
	}
}
