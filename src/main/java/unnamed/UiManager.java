/*
 * Holds the static state of a paged icon menu bar and of the soft-key bars that canvases draw at
 * the bottom. init loads the labels, 21 icons, the bitmap font and the sizes, and must run before
 * the drawing and navigation methods, which read them. drawMenuBar lays out the current page and
 * records lastVisible and the next page's first item in pageStarts. moveUp, moveDown and hitTest
 * page and select from those recorded values, so they follow the last paint. enterMenu, exitMenu
 * and reset decide whether item 0 is offered, and the soft-key state picks which bar label is
 * highlighted.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiManager
{
	private static BitmapFont2 font;
	private static int barHeight;
	private static int margin;
	private static int itemSize;
	private static int softKeyState;
	/**
	 * Index of the last item drawn by the latest drawMenuBar call.
	 */
	private static int lastVisible;
	/**
	 * An item is drawn only if it ends before this x: screen width minus margin.
	 */
	private static int visibleLimit;
	private static int selected;

	private static int labelColor;

	private static int menuPage;
	/**
	 * pageStarts[p] is the first item index shown on menu page p; drawMenuBar writes the entry for
	 * p+1.
	 */
	private static int[] pageStarts;
	private static String[] menuLabels = null;
	private static Image[] icons = null;
	private static boolean menuOpen;
	/**
	 * While true, item 0 is hidden and the selection stays at 1 or above.
	 */
	private static boolean inMenu;

	public final static int LEFT = 1;
	public final static int RIGHT = 2;

	/**
	 * Mulakan kelas.
	 */
	public static void init()
	{
		// One label for each menu item 0 to 18; icons 19 and 20 have no label and are drawn as
		// fixed corner icons.
		menuLabels = new String[] 
		{ "Request Activation..", "Info", "Keypad", "Index", "Tilawah", "Translation", "Goto Ayat..", "Goto Page..", "Find Ayat..", "Find Translation..", "Find Next", "Find Previous", "Bookmark A", "Bookmark B", "Bookmark C", "Goto Bookmark A", "Goto Bookmark B", "Goto Bookmark C", "Quit" };

		try
		{
			icons = new Image[21];
			for (int i = 0; i < icons.length; i++)
			{
				icons[i] = Image.createImage("/f/" + i);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		font = new BitmapFont2("/d/10");
		labelColor = font.addColorSet(0xff00ff, 0xff0000);
		margin = 5;
		itemSize = 40;
		// The bar fits one line of the font plus a margin on each side, so an ascent of 12 gives
		// 22 pixels.
		barHeight = font.getAscent() + 2 * margin;
		softKeyState = 0;

		menuPage = 0;
		pageStarts = new int[21];
		for (int i = 0; i < 21; i++)
		{
			pageStarts[i] = 0;
		}

		lastVisible = 0;
		selected = 0;
		visibleLimit = LevelState.screenWidth - margin;

		menuOpen = false;
		inMenu = false;
	}

	public static void exitMenu()
	{
		inMenu = false;
		// Item 0 shows again outside the menu, so the first page starts at it.
		pageStarts[0] = 0;
	}

	/**
	 * Hides item 0 by starting page 0 at item 1, and moves a selection on item 0 to item 1.
	 */
	public static void enterMenu()
	{
		inMenu = true;
		pageStarts[0] = 1;
		if (selected == 0) selected = 1;
	}

	public static void setMenuOpen(boolean state)
	{
		menuOpen = state;
	}

	public static boolean isMenuOpen()
	{
		return menuOpen;
	}

	public static int getBarHeight()
	{
		return barHeight;
	}

	private static void resetSelection()
	{
		selected = pageStarts[menuPage];
	}

	/**
	 * Steps back, not below 0 outside the menu nor below 1 inside it; moving before the current
	 * page's recorded start goes back one page.
	 */
	public static void moveUp()
	{
		if (inMenu == false && selected > 0)
		{
			selected--;
		}
		else if (inMenu == true && selected > 1)
		{
			selected--;
		}			

		if (selected < pageStarts[menuPage]) menuPage--;			
	}

	/**
	 * Past the last label the selection wraps to the first offered item on page 0. Otherwise
	 * passing lastVisible turns one page forward. Each page starts at the previous page's last
	 * shown item, so after a page of items 0 to 4 the next page begins again at 4.
	 */
	public static void moveDown()
	{
		if (selected < menuLabels.length - 1)
		{
			selected++;
		}
		else
		{
			if (inMenu == false)
			{
				selected = 0;
				menuPage = 0;
			}
			else
			{
				selected = 1;
				menuPage = 0;
			}
		}

		if (selected > lastVisible) menuPage++;
	}

	public static int getSelected()
	{
		return selected;
	}

	public static boolean hasSoftKeyPress()
	{
		if (softKeyState != 0) return true;

		return false;
	}

	public static void setSoftKeyState(Canvas canvas, int state)
	{
		softKeyState = state;
		canvas.repaint();
	}

	public static void clearSoftKeyState(Canvas canvas)
	{
		// Repaints only when a highlight was showing.
		if (softKeyState != 0)
		{
			softKeyState = 0;
			canvas.repaint();
		}
	}

	/**
	 * Lukis ikon di sudut kiri bawah.
	 * 
	 * @param c Kanvas untuk menentukan saiz bar.
	 * @param g Objek grafik untuk melukis.
	 */
	public static void drawLeftIcon(Canvas c, Graphics g)
	{
		int height = c.getHeight();
		g.drawImage(icons[19], 2, height - 22, 0);
	}

	/**
	 * Lukis bar menu aplikasi.
	 * 
	 * @param c Kanvas untuk menentukan saiz bar.
	 * @param g Objek grafik untuk melukis.
	 */
	public static void drawMenuBar(Canvas c, Graphics g)
	{
		int width = c.getWidth();
		int height = c.getHeight();

		g.setColor(0);
		g.fillRect(0, height - barHeight, width, barHeight);
		g.setColor(Palette.getColor(26));
		// The item band, itemSize tall, sits just above the bottom bar in two colour halves, with
		// a red line along its top.
		g.fillRect(0, height- barHeight - itemSize, width, itemSize/2);
		g.setColor(Palette.getColor(27));
		g.fillRect(0, height- barHeight - itemSize/2, width, itemSize/2);
		g.setColor(0xff0000);
		g.drawLine(0, height- barHeight - itemSize - 1, width, height- barHeight - itemSize - 1);

		int xAdd = 5;
		int yAdd = height - barHeight - itemSize + 5;
		// On later pages a left arrow takes the first 15 pixels and the items shift right.
		if (menuPage > 0)
		{
			g.drawImage(Icons.arrowLeft, 5, yAdd + 5, 0);
			xAdd += 15;
		}

		// Item 0 is drawn only outside the menu and only on a page that starts at 0.
		if (inMenu == false && pageStarts[menuPage] <= 0)
		{
			if (selected == 0)
			{
				g.setColor(0);
				g.fillRect(xAdd - 5, yAdd - 5, itemSize, itemSize);
				font.drawString(g, margin, height - margin, menuLabels[0], BitmapFont2.H_LEFT, BitmapFont2.V_BOTTOM, labelColor);
			}
			g.drawImage(icons[0], xAdd, yAdd, 0);

			xAdd += itemSize;
			lastVisible = 0;
		}

		// Items are placed left to right while they fit. With a 240 pixel screen the limit is 235,
		// so from x 5 the items at 5, 45, 85, 125 and 165 fit, and one at 205 would end at 240 and
		// is left out.
		for (int i = 1; i < icons.length - 2; i++)
		{
			if (xAdd + itemSize - margin < visibleLimit && pageStarts[menuPage] <= i)
			{
				// The selected item gets a black square, and its label is written in the bottom
				// bar.
				if (selected == i)
				{
					g.setColor(0);
					g.fillRect(xAdd - 5, yAdd - 5, itemSize, itemSize);
					font.drawString(g, margin, height - margin, menuLabels[i], BitmapFont2.H_LEFT, BitmapFont2.V_BOTTOM, labelColor);
				}
				g.drawImage(icons[i], xAdd, yAdd, 0);

				xAdd += itemSize;
				lastVisible = i;
			}
		}
		// The next page starts at this page's last shown item.
		pageStarts[menuPage + 1] = lastVisible;
		// 18 is the last item index, so the right arrow shows while items remain.
		if (lastVisible < 18)
		{
			g.drawImage(Icons.arrowRight, width - 10, yAdd + 5, 0);
		}

		g.drawImage(icons[20], width - 25, height - 25, 0);
	}

	/**
	 * Lukis bar Okey untuk aplikasi.
	 * 
	 * @param c Kanvas untuk menentukan saiz bar.
	 * @param g Objek grafik untuk melukis.
	 */
	public static void drawOkBar(Canvas c, Graphics g)
	{
		int width = c.getWidth();
		int height = c.getHeight();
		g.setColor(Palette.getColor(29));
		g.fillRect(0, height - barHeight, width, barHeight);
		g.setColor(Palette.getColor(31));
		g.drawRect(0, height - barHeight, width, barHeight);// at boundary.

		if (softKeyState == RIGHT)
		{
			g.setColor(Palette.getColor(9));
			g.fillRect(width - font.getStringWidth("Ok")- margin*2, height - barHeight + 1, font.getStringWidth("Ok") + margin*2, barHeight - 2);
		}

		font.drawString(g, width - margin, height - margin, "Ok", BitmapFont2.H_RIGHT, BitmapFont2.V_BOTTOM, labelColor);
	}

	/**
	 * Lukis bar belakang.
	 * 
	 * @param c Kanvas untuk menentukan saiz bar.
	 * @param g Objek grafik untuk melukis.
	 */
	public static void drawBackBar(Canvas c, Graphics g)
	{
		int width = c.getWidth();
		int height = c.getHeight();
		g.setColor(Palette.getColor(29));
		g.fillRect(0, height - barHeight, width, barHeight);
		g.setColor(Palette.getColor(31));
		g.drawRect(0, height - barHeight, width, barHeight);// at boundary.

		// The highlight box is the label width plus a margin on each side, flush with the right
		// edge.
		if (softKeyState == RIGHT)
		{
			g.setColor(Palette.getColor(9));
			g.fillRect(width - font.getStringWidth("Back") - margin*2, height - barHeight + 1, font.getStringWidth("Back") + margin*2, barHeight - 2);
		}

		font.drawString(g, width - margin, height - margin, "Back", BitmapFont2.H_RIGHT, BitmapFont2.V_BOTTOM, labelColor);
	}

	/**
	 * Lukis bar pengaktifan untuk aplikasi.
	 * 
	 * @param c Kanvas untuk menentukan saiz bar.
	 * @param g Objek grafik untuk melukis.
	 */
	public static void drawActivateBar(Canvas c, Graphics g)
	{
		int width = c.getWidth();
		int height = c.getHeight();

		g.setColor(Palette.getColor(29));
		g.fillRect(0, height - barHeight, width, barHeight);
		g.setColor(Palette.getColor(31));
		g.drawRect(0, height - barHeight, width, barHeight);

		// LEFT highlights the Activate label and RIGHT the Back label, matching the sides they are
		// drawn on.
		if (softKeyState == LEFT)
		{
			g.setColor(Palette.getColor(9));
			g.fillRect(1, height - barHeight + 1, font.getStringWidth("Activate") + margin*2, barHeight - 2);
		}	
		else if (softKeyState == RIGHT)
		{
			g.setColor(Palette.getColor(9));
			g.fillRect(width - font.getStringWidth("Back") - margin*2, height - barHeight + 1, font.getStringWidth("Back") + margin*2, barHeight - 2);
		}

		font.drawString(g, margin, height - margin, "Activate", BitmapFont2.H_LEFT, BitmapFont2.V_BOTTOM, labelColor);
		font.drawString(g, width - margin, height - margin, "Back", BitmapFont2.H_RIGHT, BitmapFont2.V_BOTTOM, labelColor);
	}

	public static void drawOkCancelBar(Canvas c, Graphics g)
	{
		int width = c.getWidth();
		int height = c.getHeight();

		g.setColor(Palette.getColor(29));
		g.fillRect(0, height - barHeight, width, barHeight);
		g.setColor(Palette.getColor(31));
		g.drawRect(0, height - barHeight, width, barHeight);
		if (softKeyState == LEFT)
		{
			g.setColor(Palette.getColor(9));
			g.fillRect(1, height - barHeight + 1, font.getStringWidth("Ok") + margin*2, barHeight - 2);
		}
		else if (softKeyState == RIGHT)
		{
			g.setColor(Palette.getColor(9));
			g.fillRect(width - font.getStringWidth("Cancel") - margin*2, height - barHeight + 1, font.getStringWidth("Cancel") + margin*2, barHeight - 2);
		}

		font.drawString(g, margin, height - margin, "Ok", BitmapFont2.H_LEFT, BitmapFont2.V_BOTTOM, labelColor);
		font.drawString(g, width - margin, height - margin, "Cancel", BitmapFont2.H_RIGHT, BitmapFont2.V_BOTTOM, labelColor);
	}

	/**
	 * Classifies a pointer gesture from press (x1, y1) to release (x2, y2) over the item band. It
	 * returns 1 for the previous page, 2 for the next page, 3 when a new item becomes selected, 4
	 * when the selected item is tapped again, and 5 otherwise.
	 */
	public static int hitTest(Canvas c, int x1, int y1, int x2, int y2)
	{
		int width = c.getWidth();
		int height = c.getHeight();

		// A horizontal swipe over 25 pixels counts only when both points lie below the top of the
		// item band. Rightward gives 1 with the selection at the page start, and leftward gives 2
		// with the selection on lastVisible.
		if (x2 - x1 > 25)
		{
			if (y1 > height- barHeight - itemSize && y2 > height- barHeight - itemSize)
			{
				resetSelection();
				return 1;
			}
		}
		else if (x1 - x2 > 25)
		{
			if (y1 > height- barHeight - itemSize && y2 > height- barHeight - itemSize)
			{
				selected = lastVisible;
				return 2;
			}
		}

		int xAdd = 5;
		int yAdd = height - barHeight - itemSize;
		if (menuPage > 0)
		{
			xAdd += 15;

			// On later pages a tap in the first 20 pixels hits the left arrow.
			if (x2 < 20 && y2 > yAdd && y2 < (yAdd + itemSize))
			{
				resetSelection();
				return 1;
			}
		}

		// Walks the current page's items in drawn order, each itemSize wide, so a tap at x 50 on
		// page 0 outside the menu hits item 1.
		for (int i = pageStarts[menuPage]; i <= lastVisible; i++)
		{
			if (x2 > xAdd && x2 <= (xAdd + itemSize) && y2 > yAdd && y2 < (yAdd + itemSize))
			{
				if (selected == i)
				{
					return 4;
				}
				else
				{
					selected = i;
					return 3;
				}
			}
			xAdd += itemSize;
		}

		// A tap right of the last item, while more items follow, acts as the right arrow.
		if (lastVisible < 18 && x2 > xAdd && y2 > yAdd && y2 < (yAdd + itemSize))
		{
			selected = lastVisible;
			return 2;
		}

		return 5;
	}

	/**
	 * Returns the bar to page 0 with no recorded page starts; inside the menu, item 0 stays hidden
	 * and item 1 is selected.
	 */
	public static void reset()
	{
		menuPage = 0;
		for (int i = 0; i < 21; i++)
		{
			pageStarts[i] = 0;
		}

		lastVisible = 0;
		selected = 0;
		visibleLimit = LevelState.screenWidth - margin;

		if (inMenu == true)
		{
			pageStarts[0] = 1;
			selected = 1;
		}
	}
}
