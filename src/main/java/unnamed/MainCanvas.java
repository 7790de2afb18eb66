package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quran.Quran;

/**
 * Scrollable help and about screen drawn through an off-screen buffer. Each page begins at the
 * help entry stored in lineStarts for that page, and it draws entries until the content area is
 * full.
 */
public final class MainCanvas extends Canvas
{
	private Image buffer;// penampan off-screen untuk bidang render off-screen

	private int pageIndex = 0;
	/**
	 * lineStarts[p] holds the index of the first entry shown on page p, and paint() writes the
	 * start of page p+1. Each page starts at least one entry after the one before, so with entries
	 * 0 to 14 pageIndex stays at 14 or below and 16 slots hold every start.
	 */
	private int[] lineStarts = null;

	private int helpIndex;
	private int contentBottom;

	private int pressX;
	private int pressY;
	private int releaseX;
	private int releaseY;

	/**
	 * Mulakan kanvas maklumat.
	 */
	public MainCanvas()
	{
		pressX = 0;
		pressY = 0;
		releaseX = 0;
		releaseY = 0;
		setFullScreenMode(true);

		initLayout();
	}

	/**
	 * Tetapkan semula halaman dan had kandungan.
	 */
	private void initLayout()
	{
		pageIndex = 0;

		lineStarts = new int[16];
		for (int i = 0; i < 16; i++)
		{
			lineStarts[i] = 0;
		}

		helpIndex = 0;
		// Stops text above the back bar, leaving one font ascent of room for the "more" arrow. For
		// example, a height of 320 with an ascent of 12 and a bar of 22 gives a bottom of 286.
		contentBottom = getHeight() - TextUtil.primaryFont.getAscent() - UiManager.getBarHeight();

		buffer = Icons.spareBuffer;
	}

	/**
	 * Lukis halaman maklumat dan panduan kawalan.
	 * 
	 * @param g Objek grafik skrin.
	 */
	protected final void paint(Graphics g)
	{
		// Lukis ke buffer dahulu.
		Graphics bufferGraphics = buffer.getGraphics();

		bufferGraphics.setColor(Palette.getColor(24));
		bufferGraphics.fillRect(0, 0, getWidth(), getHeight());

		bufferGraphics.setColor(Palette.getColor(27));
		bufferGraphics.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
		bufferGraphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		int startY = 10;
		int maxWidth = getWidth() - 10;

		// Each block draws only if it begins at or after the page's start entry and the previous
		// block left room. helpIndex ends as the last entry drawn.
		if (lineStarts[pageIndex] <= 0)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Mobile Tajweed Quran & Malay Translation v.1.0.5", 5, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 0;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 1)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "The Translation by Abdullah Muhammad Basmeih", 5, startY, maxWidth, contentBottom);
			startY = stopY + 4;
			helpIndex = 1;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 2)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Email: support@publisher.example", 5, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 2;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 3)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Website: www.publisher.example", 5, startY, maxWidth, contentBottom);
			startY = stopY + 5;
			helpIndex = 3;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 4)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Control Guide:", 5, startY, maxWidth, contentBottom);
			startY = stopY + 3;
			helpIndex = 4;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 5)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Up / 2, Down / 8: move between item to up / down, scroll in one page", 5, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 5;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 6)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Left / 4, Right / 6: move between item to left / right, move to next page / previous page", 5, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 6;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 7)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Center: select / ok", 5, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 7;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 8)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "5: switch from tilawah mode into tarjamah or tarjamah into tilawah", 5, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 8;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 9)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "1, 3: find again to next page / previous page", 5, startY, maxWidth, contentBottom);
			startY = stopY + 5;
			helpIndex = 9;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 10)
		{
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Tajweed Color Guide:", 5, startY, maxWidth, contentBottom);
			startY = stopY + 3;
			helpIndex = 10;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 11)
		{
			bufferGraphics.setColor(Palette.getColor(Palette.ikhfaColor));
			bufferGraphics.fillRect(5, startY, 5, TextUtil.primaryFont.getAscent());
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Ikhfa", 20, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 11;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 12)
		{
			bufferGraphics.setColor(Palette.getColor(Palette.idghamColor));
			bufferGraphics.fillRect(5, startY, 5, TextUtil.primaryFont.getAscent());
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Idgham", 20, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 12;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 13)
		{
			bufferGraphics.setColor(Palette.getColor(Palette.iqlabColor));
			bufferGraphics.fillRect(5, startY, 5, TextUtil.primaryFont.getAscent());
			int stopY = TextUtil.drawTextAligned(bufferGraphics, "Iqlab", 20, startY, maxWidth, contentBottom);
			startY = stopY + 2;
			helpIndex = 13;
		}
		if (startY < contentBottom && lineStarts[pageIndex] <= 14)
		{
			bufferGraphics.setColor(Palette.getColor(Palette.qalqalahColor));
			bufferGraphics.fillRect(5, startY, 5, TextUtil.primaryFont.getAscent());
			TextUtil.drawTextAligned(bufferGraphics, "Qalqalah", 20, startY, maxWidth, contentBottom);
			helpIndex = 14;
		}
		// The last entry drawn also opens the next page, so a line cut off at the bottom is shown
		// again in full. A page that holds only its first entry, taller than the page, goes on to
		// the next entry, so paging down always moves on.
		lineStarts[pageIndex + 1] = (helpIndex == lineStarts[pageIndex]) ? helpIndex + 1 : helpIndex;

		// Lukis bar belakang.
		UiManager.drawBackBar(this, bufferGraphics);

		// Entry 14 is the last one. If it was not reached, more content remains below.
		if (helpIndex < 14)
		{
			bufferGraphics.drawImage(Icons.moreDownArrow, getWidth() / 2 - 4, getHeight() - 8, 0);
		}

		// Lukis buffer menjadi skrin.
		g.drawImage(buffer, 0, 0, 0);
	}

	/**
	 * Kendalikan kekunci yang ditekan oleh pengguna.
	 * 
	 * @param keyCode Kod kekunci yang ditekan.
	 */
	protected final void keyPressed(int keyCode)
	{
		// -7: kekunci lembut kanan, -2: bawah, -1: atas
		if (SlideTransition.mapKeyCode(keyCode)==-7)
		{
			// -7 is the right soft key, which leaves this screen.
			Quran.instance.gotoView();
		}
		else if (SlideTransition.mapKeyCode(keyCode)==-2)
		{
			// Moves down a page only while content remains, which keeps pageIndex inside the
			// lineStarts slots filled so far.
			if (helpIndex < 14)
			{
				pageIndex++;
				repaint();
			}
		}
		else if (SlideTransition.mapKeyCode(keyCode)==-1)
		{
			if (pageIndex > 0)
			{
				pageIndex--;
				repaint();
			}
		}
	}

	/**
	 * Kendalikan acara lepas penuding.
	 * 
	 * @param x Koordinat x penuding.
	 * @param y Koordinat y penuding.
	 */
	protected final void pointerReleased(int x, int y)
	{
		releaseX = x;
		releaseY = y;

		if (UiManager.hasSoftKeyPress())
		{
			UiManager.clearSoftKeyState(this);
		}

		int hmargin = getWidth() / 3;
		// A vertical swipe of more than 25 px counts as a key. Dragging down acts as up and
		// dragging up acts as down, like scrolling content.
		if (releaseY - pressY > 25)
		{
			keyPressed(-1);
		}
		else if (pressY - releaseY > 25)
		{
			keyPressed(-2);
		}
		else if (releaseX > getWidth() - hmargin && releaseY > getHeight() - UiManager.getBarHeight())
		{
			keyPressed(-7);
		}
	}

	/**
	 * Kendalikan acara tekan penuding.
	 * 
	 * @param x Koordinat x penuding.
	 * @param y Koordinat y penuding.
	 */
	protected final void pointerPressed(int x, int y)
	{
		pressX = x;
		pressY = y;
		int hmargin = getWidth() / 3;

		// Highlights Back while the pointer is held down. pointerReleased() clears the highlight.
		if (pressX > getWidth() - hmargin && pressY > getHeight() - UiManager.getBarHeight())
		{
			UiManager.setSoftKeyState(this, UiManager.RIGHT);
		}
	}

	/**
	 * Acara seret penuding tidak digunakan.
	 * 
	 * @param x Koordinat x penuding.
	 * @param y Koordinat y penuding.
	 */
	protected final void pointerDragged(int x, int y)
	{
	}

	/**
	 * Cipta semula buffer dan kira semula had kandungan.
	 * 
	 * @param width Lebar baru bidang.
	 * @param height Ketinggian bidang yang baru.
	 */
	protected final void sizeChanged(int width, int height)
	{
		// A new size needs a new buffer, so content is drawn again from the first page.
		buffer = Image.createImage(width, height);

		contentBottom = height - TextUtil.primaryFont.getAscent() - UiManager.getBarHeight();

		pageIndex = 0;
	}

}
