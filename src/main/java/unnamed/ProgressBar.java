package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Splash progress bar. The left edge and thickness are fixed, and maxWidth comes from the width
 * argument, the last one.
 */
public final class ProgressBar
{
	private int left;
	private int top;
	private int height;
	private int progress;

	private int maxWidth;

	/**
	 * Tetapkan sempadan bar kemajuan (kiri dan tinggi bar tetap 5).
	 * 
	 * @param x Tidak digunakan.
	 * @param y Koordinat y bar.
	 * @param height Tidak digunakan.
	 * @param width Lebar maksimum bar.
	 */
	public final void setBounds(int x, int y, int height, int width)
	{
		left = 5;
		top = y;
		this.height = 5;
		maxWidth = width;
	}

	/**
	 * Tentukan jumlah kemajuan semasa (nilainya harus sama atau kurang dari hasil metod getMaxWidth ()).
	 * 
	 * @param value Nilai kemajuan.
	 */
	public final void setProgress(int value)
	{
		progress = value;
	}

	public final int getMaxWidth()
	{
		return maxWidth;
	}

	/**
	 * Lukis bar kemajuan.
	 * 
	 * @param g Objek grafik untuk melukis.
	 */
	public final void paint(Graphics g)
	{
		// The bar is hidden once progress reaches the full width.
		if (progress >= maxWidth) return;

		g.setColor(0x00ff00);
		g.drawString("Example Studio", left, top - 3, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRect(left, top - 1, maxWidth, height + 1);

		g.setColor(0x0000ff);
		g.fillRect(left + 1, top, progress, height);

		g.setColor(0xff0000);
		// The blue part is the progress done and the red part is the remainder. For example, a
		// maxWidth of 100 with progress 30 draws 30 px of blue and 70 px of red.
		if (maxWidth - progress > 0)
		{
			g.fillRect(progress + left, top, maxWidth - progress, height);
		}
	}
}
