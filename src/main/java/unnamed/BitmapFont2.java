package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * UI font with Image Based Glyspset.
 * 
 */
public final class BitmapFont2 {

  // Glyph Data
  private char[] charset;
  /**
   * advances[i] is the pixel width of charset[i], and also its width within the strip image.
   */
  private byte[] advances;
  private int fontHeight;
  private Image[] glyphs;
  private Image[][] colorSets;

  // Font Alignment Constants
  private static int H_CENTER = 1;
  public static int H_RIGHT = 2;
  public static int H_LEFT = 0;
  public static int V_BOTTOM = 2;
  private static int V_MIDDLE = 3;

  private int lastLength = -1;
  private int[] glyphIndices;
  private String lastText = "*'#";

  /**
   * Construct Font Object the cache the Spirte
   * 
   * @param f
   *            Path to Image Based Font Filename
   */
  public BitmapFont2(String f) {
    try {
      load(f);
    } catch (Exception x) {
      System.out.println("Could Not Create Font");
      x.printStackTrace();
    }
  }

  /**
   * Load the Given Font File
   * 
   * @throws IOException
   * 
   */
  private void load(String f) throws IOException {

    // File layout: an int count, then count pairs of (UTF-16 char, advance byte), then an int
    // length and that many bytes of encoded image. Glyphs lie side by side in the image in charset
    // order.
    DataInputStream in = null;
    InputStream is = null;
    is = getClass().getResourceAsStream(f);
    in = new DataInputStream(is);
    Image all = null;
    // Get Number of Glyphicons
    int letters = in.readInt();
    charset = new char[letters];
    glyphs = new Image[letters];
    advances = new byte[letters];

    char character;
    byte advance;

    // Read in Glypth Chars and Advances
    for (int i = 0; i < letters; i++) {
      character = in.readChar();
      advance = in.readByte();
      charset[i] = character;
      advances[i] = advance;
    }
    // Read in Image Length and Data
    int il = in.readInt();
    byte[] id = new byte[il];
    in.readFully(id, 0, il);
    // Create Image Master
    all = Image.createImage(id, 0, il);
    if (all == null) {
      return;
    }
    fontHeight = all.getHeight();
    int start = 0;
    Graphics gr;
    // Loop Thourgh Image to Create Gylph Cache
    for (int i = 0; i < letters; i++) {

      // Create Image Onto Graphics
      glyphs[i] = Image.createImage(advances[i], fontHeight);
      gr = glyphs[i].getGraphics();
      gr.setColor(255, 255, 255);
      gr.setClip(0, 0, advances[i], fontHeight);
      // The clip and the offset of -start cut one glyph out of the strip. With advances 5 and 6,
      // the third glyph starts at x = 11.
      gr.drawImage(all, -start, 0, Graphics.TOP | Graphics.LEFT);

      // Increment Starting Position
      start += advances[i];

      // Redraw Letter Image with Transparency
      int pixels[] = new int[glyphs[i].getWidth() * glyphs[i].getHeight()];
      glyphs[i].getRGB(pixels, 0, glyphs[i].getWidth(), 0, 0, glyphs[i].getWidth(), glyphs[i].getHeight());
      // Each glyph's top-left pixel is its background colour, and every pixel of that colour
      // becomes fully transparent.
      int transparentColor = pixels[0];
      for (int p = 0; p < pixels.length; p++) {
        if (pixels[p] == transparentColor) {
          pixels[p] = 0x00FFFFFF;
        }
      }
      glyphs[i] = Image.createRGBImage(pixels, glyphs[i].getWidth(),
          glyphs[i].getHeight(), true);
    }
  }

  public final int getHeight() {
    return fontHeight;
  }

  /**
   * Get the Current Pixel Width of the String
   * 
   * @param string
   *            String to Measure
   * @return Pixel Width of String
   */
  public final int getStringWidth(String string) {
    // Characters missing from the charset add no width.
    int len = 0;
    int i, j;
    for (i = 0; i < string.length(); i++) {
      if ((j = indexOf(string.charAt(i))) != -1) {
        len += advances[j];
      }
    }
    return len;
  }

  private int glyph;
  private int textWidth;

  /**
   * Draw this String to the Given Graphics
   * 
   * @param g
   *            Graphics to Draw on
   * @param x
   *            Starting X Position
   * @param y
   *            Starting Y Position
   * @param string
   *            String to Display
   * @param xAlign
   *            Horriztonal Alignment
   * @param yAlign
   *            Vertical Alignment
   * @param colorSet
   *            Index of the color set to use, or -1 for the plain glyphs
   * 
   */
  public final void drawString(Graphics g, int x, int y, String string,
      int xAlign,
      int yAlign, int colorSet) {

    // An unknown or unbuilt colour set falls back to the plain glyphs.
    if (colorSet != -1 && (colorSets == null || colorSets[colorSet] == null)) {
      colorSet = -1;
    }
    if (string == null) {
      return;
    }
    int i;
    if (!lastText.equals(string)) {
      textWidth = 0;
      int len = string.length();
      if (len != lastLength) {
        glyphIndices = new int[len];
      }
      lastLength = len;
      for (i = 0; i < len; i++) {
        // In drawString, '|' becomes marker -10: it toggles colour and is neither drawn nor
        // measured.
        if (string.charAt(i) == '|') {
          glyphIndices[i] = -10;
        } else {
          glyph = indexOf(string.charAt(i));
          glyphIndices[i] = glyph;
          if (glyph >= 0) {
            textWidth += advances[glyph];
          }
        }
      }
      // H_CENTER puts x at the middle of the text, so a text 40 px wide at x = 100 starts at 80.
      if (xAlign == H_CENTER) {
        x -= (textWidth / 2);
      }
      if (xAlign == H_RIGHT) {
        x -= (textWidth);
      }
      if (yAlign == BitmapFont2.V_BOTTOM) {
        y -= fontHeight;
      }
      if (yAlign == BitmapFont2.V_MIDDLE) {
        y -= (fontHeight / 2);
      }
    }
    for (i = 0; i < glyphIndices.length; i++) {
      glyph = glyphIndices[i];
      if (glyph == -10) {
        // '|' switches between the given color set and the saved one, once that one is built
        if (colorEnabled != 0) {
          if (colorSet == -1 && colorSets != null && colorSets[savedColorSet] != null) {
            colorSet = savedColorSet;
          } else if (colorSet != -1) {
            savedColorSet = colorSet;
            colorSet = -1;
          }
        }
      } else if (glyph != -1) {
        if (colorSet == -1) {
          g.drawImage(glyphs[glyph], x, y, 0);
        } else {
          g.drawImage(colorSets[colorSet][glyph], x, y, 0);
        }
        // Characters not in the charset (-1) are skipped without moving x.
        x += advances[glyph];
      }
    }
  }

  public final void drawStringWithBackground(Graphics graphics, int x, int y, String name, int index, int xAlign, int yAlign, int colorSet) {
    int nameWidth = getStringWidth(name);
    // The background starts where drawString puts the text for the alignment.
    int left = x - (xAlign == H_CENTER ? nameWidth / 2 : xAlign == H_RIGHT ? nameWidth : 0);
    // The highlight runs from the character at index to the end of the text.
    int startX = (index == 0 ? left : (left + getStringWidth(name.substring(0, index))));
    int rowHeight = fontHeight;
    int width = left + nameWidth - startX;
    Palette.setSelectionColor(graphics);
    graphics.fillRect(startX, y, width, rowHeight);
    drawString(graphics, x, y, name, xAlign, Graphics.TOP, colorSet);
  }

  private int lookupIndex;

  /**
   * Finds the Index of the given Chars Value in the Charset.
   * 
   * @param ch
   *            Char Value to Find the Index of
   * @return Index of Found Char, Or -1 if Not Found
   */
  private int indexOf(char ch) {
    // Linear search that returns the first match, or -1 when the character is absent.
    lookupIndex = -1;
    for (lookupIndex = 0; (lookupIndex < charset.length)
        && (charset[lookupIndex] != ch); lookupIndex++) {
    }
    if (lookupIndex == charset.length) {
      lookupIndex = -1;
    }
    return lookupIndex;
  }

  public final int getAscent() {
    return fontHeight;
  }

  public final int getLineSpacing() {
    return fontHeight + 1;
  }
  
  // Color sets
  private int transparentRgb = -1;
  private int[] pixels;
  
  /**
   * Builds a copy of every glyph with a vertical gradient from rgb0 at the
   * top to rgb1 at the bottom.
   * 
   * @return Index of the new color set
   */
  public final int addColorSet(int rgb0, int rgb1) {
    // Colour sets take the first free slot of three.
    if (colorSets == null) {
      colorSets = new Image[3][];
    }
    int setIndex = 0;
    while (setIndex < colorSets.length && colorSets[setIndex] != null) {
      setIndex++;
    }
    colorSets[setIndex] = new Image[glyphs.length];
    for (int i = 0; i < glyphs.length; i++) {
      Image image = glyphs[i];
      int fr = rgb0 >> 16 & 0xFF;
      int fg = rgb0 >> 8 & 0xFF;
      int fb = rgb0 & 0xFF;
      int tr = rgb1 >> 16 & 0xFF;
      int tg = rgb1 >> 8 & 0xFF;
      int tb = rgb1 & 0xFF;
      // The per-row step uses integer division. Going from 0 to 255 over 12 rows steps by 21, so
      // the last row gets 231 rather than 255.
      int dr = (tr - fr) / fontHeight;
      int dg = (tg - fg) / fontHeight;
      int db = (tb - fb) / fontHeight;
      pixels = new int[image.getWidth() * image.getHeight()];
      image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      int[][] pixels2 = new int[image.getWidth()][image.getHeight()];
      for (int y = 0; y < image.getHeight(); y++) {
        for (int x = 0; x < image.getWidth(); x++) {
          // Only opaque white pixels (-1) count as ink and take the row's colour. Every other
          // pixel stays 0, which is fully transparent.
          if (pixels[x + y * image.getWidth()] == transparentRgb) {
            pixels2[x][y] = (0xFF000000 | (fr << 16) | (fg << 8) | fb);
          }
        }
        fr += dr;
        fg += dg;
        fb += db;
      }
      for (int y = 0; y < image.getHeight(); y++) {
        for (int x = 0; x < image.getWidth(); x++) {
          pixels[x + y * image.getWidth()] = pixels2[x][y];
        }
      }
      colorSets[setIndex][i] = Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }
    return setIndex;
  }
  
  /**
   * This is the colour set that '|' switches back to when the plain glyphs are being drawn.
   */
  private int savedColorSet = 1;
  private int colorEnabled = 1;
}
