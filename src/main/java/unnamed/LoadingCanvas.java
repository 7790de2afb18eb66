package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that displays a loading animation using a progress bar.
 * Automatically repaints itself and simulates progress updates.
 */
public final class LoadingCanvas extends Canvas implements Runnable {

    private boolean needsClear = true; // flag to clear screen before painting
    private boolean running = true; // controls the animation loop

    private ProgressBar progress;

    /**
     * Constructor: sets full-screen mode and initializes the progress bar.
     * Progress bar is centered vertically and spans the screen width.
     */
    public LoadingCanvas() {
        // Set before the progress bar is sized so getWidth and getHeight report the full-screen
        // size.
        setFullScreenMode(true);
        progress = new ProgressBar();
        // Leaves a 5-pixel margin on each side, with the bar starting 2 pixels above the vertical
        // center.
        progress.setBounds(5, this.getHeight() / 2 - 2, 5, this.getWidth() - 10);
    }

    /**
     * Animation loop: increments progress bar and repaints screen. Loop
     * continues while 'running' is set; an interrupt ends the thread.
     */
    @Override
    public final void run() {
        try {
            // Forces one full black clear before the first bar frame, since paint only clears
            // while this flag is set.
            needsClear = true;
            repaint();
            while (running) {
                // Restarts at 1 each time the bar fills, so the animation cycles until running is
                // false; running is checked here too so stopping takes effect mid-sweep.
                for (int i = 1; i < progress.getMaxWidth() && running; i++) {
                    progress.setProgress(i);
                    Thread.sleep(10); // delay for smooth animation
                    repaint();
                }
            }
        } catch (InterruptedException e) {
            // The interrupt is turned into an unchecked exception, so it ends the thread rather
            // than being swallowed.
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Updates progress based on a given integer value between 1 and 10. The
     * progress bar width scales proportionally.
     * @param value progress level (10 = 100%)
     */
    public final void setProgress(int value) {
        // Multiplying before dividing keeps precision. Example: with a max width of 230, a value
        // of 3 gives 69; a value above 10 gives a width past the maximum.
        int width = value * progress.getMaxWidth() / 10;
        progress.setProgress(width);
        repaint();
    }

    /**
     * Paints the loading screen. Clears the screen once at start, then draws
     * the progress bar.
     * @param g graphics context to draw on
     */
    @Override
    protected final void paint(Graphics g) {
        // Later frames only redraw the bar over the old one, so it must cover its own earlier
        // pixels.
        if (needsClear) {
            g.setColor(0x000000); // black background
            g.fillRect(0, 0, getWidth(), getHeight());
            needsClear = false;
        }
        progress.paint(g);
    }
}
