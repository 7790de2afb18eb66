package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The shared images: the art that ReaderCanvas.initialize loads and the screen-sized buffers that
 * it and sizeChanged create. spareBuffer is the off-screen buffer of the Info, Activation, Keypad
 * and Jump screens.
 */
public final class Icons {
    public static Image backgroundSource;
    public static Image bismillahSprite;
    public static Image cursorSprite;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image moreDownArrow;
    public static Image moreUpArrow;
    public static Image headerBuffer;
    public static Image frameBuffer;
    public static Image lastFrameBuffer;
    public static Image scratchBuffer;
    public static Image spareBuffer;
    public static Image tileImage;

    /**
     * Returns a copy of source scaled to width by height, each pixel taken from the nearest source
     * pixel.
     */
    public static Image scaleImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        // Nearest-neighbour mapping: target x takes source column x * sourceWidth / width. Scaling
        // 120 columns to 240 takes source column 2 for both x 4 and x 5.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        // The true flag keeps the source's alpha, so transparent parts of the art stay transparent
        // when scaled.
        return Image.createRGBImage(pixels, width, height, true);
    }
}
