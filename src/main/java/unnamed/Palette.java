package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages color palettes loaded from image resources and provides color utility
 * functions.
 */
public final class Palette {

    private static int backgroundIndex = 0;
    private static int accentIndex = 1;
    private static int highlightIndex = 2;
    private static int borderIndex = 3;
    private static int selectionIndex = 5;
    private static int textIndex = 1;

    public static int ikhfaColor = 35;
    public static int idghamColor = 37;
    public static int iqlabColor = 39;
    public static int qalqalahColor = 36;

    private static Image paletteImage; // loaded color palette image
    private static int[] palette; // pixel values from palette image

    /**
     * Loads the palette image and builds a color lookup table. Also calculates
     * offsets for main, accent, highlight, and border colors.
     */
    public static void loadPalette() {
        try {
            // The palette image must be at least 40 pixels wide in its first row; getRGB throws if
            // the region exceeds the image.
            palette = new int[40];
            paletteImage = Image.createImage("/d/7");
            paletteImage.getRGB(palette, 0, 40, 0, 0, 40, 1);

            // Pick one of seven groups of four colors at random
            int offset = 0
                    + (Math.abs(
                            new Random().nextInt()) % 7
                            << 2);

            // With offset from 0, 4, ... 24, borderIndex reaches at most 27, so the random groups
            // stay inside the first 28 entries. Example: a draw of 5 gives offset 20 and indices
            // 20 to 23.
            backgroundIndex = offset;
            accentIndex = offset + 1;
            highlightIndex = offset + 2;
            borderIndex = offset + 3;
        } catch (IOException e) {
            // On a failed load palette stays a zero-filled array of 40, so later lookups return 0
            // instead of throwing.
            e.printStackTrace();
        }
    }

    /**
     * Returns a color from the palette by index.
     * @param index position in the palette array
     * @return RGB or RGBA color as int
     */
    public static int getColor(int index) {
        // Throws if index is outside 0 to 39, or if loadPalette was never called and palette is
        // still null.
        return palette[index];
    }

    /**
     * Fills the given image with the main background color.
     * @param target image to draw background on
     */
    public static void fillBackground(Image target) {
        Graphics g = target.getGraphics();
        // Uses the randomly chosen group, so the background differs between runs.
        g.setColor(palette[backgroundIndex]);
        g.fillRect(0, 0, target.getWidth(), target.getHeight());
    }

    /**
     * Replaces pixels of a specific color within a section of an image.
     * @param source original image
     * @param offsetX start x within source image
     * @param offsetY start y within source image
     * @param regionWidth width of region to recolor
     * @param regionHeight height of region to recolor
     * @param oldColor color to be replaced
     * @param newColor new color to apply
     * @return new Image with the recolored region
     */
    public static Image replaceColor(Image source, int offsetX, int offsetY, int regionWidth, int regionHeight, int oldColor, int newColor) {
        // A region of zero width or height yields an empty array and an empty RGB image.
        int[] pixels = new int[regionWidth * regionHeight];
        source.getRGB(pixels, 0, regionWidth, offsetX, offsetY, regionWidth, regionHeight);
        for (int i = 0; i < pixels.length; i++) {
            // Matching is on the full ARGB value, so a pixel with the same RGB but a different
            // alpha is left unchanged.
            if (pixels[i] == oldColor) {
                pixels[i] = newColor;
            }
        }
        return Image.createRGBImage(pixels, regionWidth, regionHeight, true);
    }

    /**
     * Returns a normalized color using a 1x1 image lookup.
     * @param colorRgb color as RGB int
     * @return normalized RGB from a 1x1 pixel image
     */
    public static int normalizeColor(int colorRgb) {
        // The image is built without alpha, so the value read back shows how the device stores and
        // reports this color.
        Image temp = Image.createRGBImage(new int[]{colorRgb}, 1, 1, false);
        int[] buffer = new int[1];
        temp.getRGB(buffer, 0, 1, 0, 0, 1, 1);
        return buffer[0];
    }

    /**
     * Sets the graphics color to the border color.
     */
    public static void setBorderColor(Graphics g) {
        g.setColor(palette[borderIndex]);
    }

    /**
     * Sets the graphics color to the accent color.
     */
    public static void setAccentColor(Graphics g) {
        g.setColor(palette[accentIndex]);
    }

    /**
     * Sets the graphics color to the highlight color.
     */
    public static void setHighlightColor(Graphics g) {
        g.setColor(palette[highlightIndex]);
    }

    /**
     * Sets the graphics color to the selection color.
     */
    public static void setSelectionColor(Graphics g) {
        // selectionIndex and textIndex are never changed by loadPalette, so these two colors do
        // not follow the random group.
        g.setColor(palette[selectionIndex]);
    }

    /**
     * Sets the graphics color to the text color.
     */
    public static void setTextColor(Graphics g) {
        g.setColor(palette[textIndex]);
    }
}
