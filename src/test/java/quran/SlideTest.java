package quran;

import static org.junit.Assert.assertEquals;
import static quran.Emulator.getInt;
import static quran.Emulator.reader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.SlideTransition;

/** The page slide that every page opening runs: the old page moves out and the new one moves in. */
public class SlideTest {
    /**
     * Distinct pure colours let each pixel show which page, or which edge column, it came from.
     */
    private static final int A = 0xFF0000, B = 0x0000FF, EDGE = 0x00FF00;

    /** A canvas-sized image of one colour whose first and last columns are EDGE. */
    private static Image page(int colour, int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(EDGE);
        g.drawLine(0, 0, 0, height);
        g.drawLine(width - 1, 0, width - 1, height);
        return image;
    }

    /**
     * The colour page() put in column x: EDGE at either end, otherwise the fill.
     */
    private static int column(int colour, int x, int width) {
        return x == 0 || x == width - 1 ? EDGE : colour;
    }

    @Test
    public void eachModePushesTheOldPageOutAndTheNewOneInWithNothingBetween() throws Exception {
        Emulator.start();
        int width = reader.getWidth();
        int height = reader.getHeight();
        Image a = page(A, width, height);
        Image b = page(B, width, height);
        // A fresh transition for each mode, so no offset carries over from the previous run.
        for (int mode = 1; mode <= 2; mode++) {
            SlideTransition slide = new SlideTransition(reader);
            slide.start(mode);
            // a frame painted before the first step draws no slide
            slide.paint(Image.createImage(width, height).getGraphics(), a, b);
            // The slide runs on its own timing. The test waits at most 300 × 10 ms and then checks
            // whatever offset it reached, so the check must hold for any frame.
            for (int i = 0; i < 300 && slide.isRunning(); i++) {
                Thread.sleep(10);
            }
            int offset = getInt(slide, "offset");
            Image frame = Image.createImage(width, height);
            slide.paint(frame.getGraphics(), a, b);
            int[] row = new int[width];
            // One row at mid-height is enough, because each page is uniform down every column.
            frame.getRGB(row, 0, width, 0, height / 2, width, 1);
            for (int x = 0; x < width; x++) {
                int expected;
                if (mode == 2) {
                    // a moves right by offset; b's trailing part fills the left
                    expected = x < offset ? column(B, width - offset + x, width) : column(A, x - offset, width);
                } else {
                    // a moves left by offset; b's leading part fills the right
                    expected = x < width - offset ? column(A, x + offset, width) : column(B, x - width + offset, width);
                }
                // Only RGB is compared. Any pixel from neither page, or a gap, fails. For example,
                // at width 240, offset 40, mode 1: x 199 shows column 239 of A (EDGE) and x 200
                // shows column 0 of B (EDGE).
                assertEquals("mode " + mode + " offset " + offset + " x " + x, expected, row[x] & 0xFFFFFF);
            }
        }
    }
}
