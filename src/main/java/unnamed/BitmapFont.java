/*
 * Draws text from a sprite-sheet font in which every character code is also a frame index, laying
 * glyphs out from right to left. loadFontData fills the frame size, the per-code class and advance
 * tables, and the Sprite; measureWidth, drawText, drawTextPlain and drawSelection then read those
 * tables. drawText and drawTextPlain put the whole string into the Sprite's frame sequence and use
 * its current frame as the reading cursor, so each forward look-ahead has to step back before the
 * loop's own nextFrame. drawText also draws coloured boxes and bars around certain code sequences,
 * and carries pending checks across line breaks in three boolean fields that clearPending resets.
 * A static pair of methods keeps a random seed in a record store and publishes it through
 * PersistentStore.storeName.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Sprite-sheet font: each character code is a frame index into the glyph
 * sheet, with a per-character class and advance loaded from the resource.
 */
public class BitmapFont {

	/**
	 * Image decoded from the resource; the Sprite cuts it into frameWidth by frameHeight frames,
	 * and frame n is the glyph for character code n.
	 */
	private Image glyphSheet;
	/**
	 * Single Sprite shared by every drawing method; each drawText or drawTextPlain call replaces
	 * its frame sequence and moves its current frame, so one font object draws one string at a
	 * time.
	 */
	private Sprite sprite;
	/**
	 * Width in pixels of one glyph frame. Layout adds frameWidth minus a glyph's advance and then
	 * subtracts the full frame width, so each glyph moves the pen left by its advance.
	 */
	private int frameWidth;
	private int frameHeight;
	/**
	 * Vertical step applied at each line break: frameHeight plus 6 pixels.
	 */
	private int lineHeight;
	/**
	 * Class byte per character code, indexed directly by the char value; every measured or drawn
	 * character must be below the table length, or the array lookup throws.
	 */
	private byte[] charClasses;
	/**
	 * Advance in pixels per character code, indexed like charClasses.
	 */
	private byte[] charAdvances;
	/**
	 * Set when a look-ahead in drawText reaches code 12 before it finds the character that decides
	 * the highlight; at the next line start drawText repeats the check on that line's first
	 * characters. Because it is a field, it lasts across drawText calls until it is used or
	 * clearPending resets it.
	 */
	private boolean underlinePending;
	/**
	 * Carry-over for the pair-code diacritic check: at the next line start only the margin marker
	 * is drawn, and only when code 10 follows the skipped characters.
	 */
	private boolean highlightPending;
	/**
	 * Carry-over set by the code-69 look-ahead; at the next line start only code 22 produces a
	 * box.
	 */
	private boolean strikePending;

	/**
	 * Encoded image bytes read from the resource and passed to Image.createImage.
	 */
	private byte[] imageBytes;

	/**
	 * Leaves the tables and sprite null, so measuring or drawing dereferences null until glyph
	 * data has been loaded.
	 */
	public BitmapFont() {
	}

	/**
	 * Loads the font from a class-path resource. Any exception is printed and swallowed, leaving
	 * the fields at their defaults, so a failed load only shows up later as a null dereference
	 * when measuring or drawing.
	 */
	public BitmapFont(String resourcePath) {
		try {
			this.loadFontData(resourcePath);
		} catch (Exception ex) {
			System.out.println("Could Not Create Font");
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a fixed sequence: width byte, height byte, int count, count pairs of class and advance
	 * bytes, int image length, then that many image bytes. Example: leading bytes 30 and 40 give
	 * frameWidth 30, frameHeight 40 and lineHeight 46.
	 */
	private void loadFontData(String resourcePath) throws IOException {

		// getResourceAsStream returns null for a missing resource; the first readByte then throws,
		// and the constructor's catch reports it.
		InputStream is = getClass().getResourceAsStream(resourcePath);
		DataInputStream dis = new DataInputStream(is);

		// readByte is signed, so a stored value above 127 comes out negative.
		frameWidth = dis.readByte();
		frameHeight = dis.readByte();
		// Adds six pixels of spacing between rows; drawText and drawTextPlain add lineHeight to
		// yPos on each line break.
		lineHeight = frameHeight + 6;

		// count sizes both tables, so the highest character code the font can handle is count
		// minus 1.
		int count = dis.readInt();
		charClasses = new byte[count];
		charAdvances = new byte[count];

		for (int i = 0; i < count; ++i) {
			charClasses[i] = dis.readByte();
			charAdvances[i] = dis.readByte();
		}

		// Everything after this length prefix up to length bytes is handed to the image decoder.
		int length = dis.readInt();
		imageBytes = new byte[length];
		// A single read call may return fewer bytes than requested, so the read goes on until the
		// whole buffer is filled.
		dis.readFully(imageBytes, 0, length);
		// The image width and height must be whole multiples of the frame size, or the Sprite
		// constructor throws IllegalArgumentException.
		glyphSheet = Image.createImage(imageBytes, 0, length);
		sprite = new Sprite(glyphSheet, frameWidth, frameHeight);

		// A freshly loaded font starts with no carried-over line-start checks.
		underlinePending = false;
		highlightPending = false;
		strikePending = false;
	}

	public final int getFrameWidth() {
		return frameWidth;
	}

	public final int getFrameHeight() {
		return frameHeight;
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Adds up the advances of the characters that move the pen in drawText. Class 3 and class 12
	 * add nothing, and a class 5 character adds nothing when it follows code 0x1A, just as
	 * drawText leaves xPos unchanged for it. Example: classes 1, 3, 1 with advances 10, 4, 12 give
	 * 22.
	 */
	public final int measureWidth(String s) {
		int totalWidth = 0;
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			if (charClasses[c] == 5) {
				// i == 0 is tested first, so charAt(i - 1) is never called with -1.
				if (i == 0 || s.charAt(i - 1) != 0x1A) {
					totalWidth += charAdvances[c];
				}
			} else if (charClasses[c] == 3 || charClasses[c] == 12) {
			} else {
				totalWidth += charAdvances[c];
			}

			// After a '\n' the next two characters are skipped without being measured, on top of
			// the usual increment.
			if (c == '\n') {
				i += 2;
			}
		}
		return totalWidth;
	}

	/**
	 * Raw class lookup for callers; throws for codes at or beyond the table length.
	 */
	public final int getCharClass(int charCode) {
		return charClasses[charCode];
	}

	/**
	 * Drops all three carried-over checks, so the next drawText starts without line-start work
	 * left over from an earlier call.
	 */
	public final void clearPending() {
		underlinePending = false;
		highlightPending = false;
		strikePending = false;
	}

	/**
	 * Draws text right to left, starting with the glyph at x, with the string as the sprite's
	 * frame sequence and the current frame as the cursor. Each pass places and paints one glyph,
	 * runs any marker checks for it, then moves the pen; the loop stops when nextFrame wraps back
	 * to frame 0. Each look-ahead moves the cursor with nextFrame and must undo its steps, or
	 * glyphs are skipped or drawn twice. Because nextFrame wraps, a scan that runs past the end
	 * continues from the first character.
	 */
	public final void drawText(Graphics g, int x, int y, String text) {

		int charCode = 0;
		// Base code of a pair whose look-ahead met code 12; it is checked and cleared at the next
		// line start inside this call only.
		int charAfterComb = 0;
		// Base character found by the latest look-back of a class 3 or class 5 glyph. The codes
		// 108 to 110 branch also reads it, and there it is 0 if no look-back has run yet in this
		// call.
		int charPrevComb = 0;
		// True for the first glyph and for the first glyph after each line break; the pending
		// checks run only then.
		boolean atLineStart = true;
		int yPos = y;
		// An empty frame sequence is refused by the sprite, so empty text draws nothing.
		if (text.length() <= 0)
			return;

		// Each char becomes a frame index, so the sequence entry for code n shows glyph n.
		int[] frameSequence = new int[text.length()];
		for (int i = 0; i < frameSequence.length; i++)
			frameSequence[i] = text.charAt(i);

		// setFrameSequence also resets the current frame to 0, so drawing starts with the first
		// character.
		sprite.setFrameSequence(frameSequence);
		int xPos = x;

		// getFrame always stays below the sequence length, so this condition never ends the loop;
		// the wrap check after nextFrame does.
		while (sprite.getFrame() < sprite.getFrameSequenceLength()) {
			int tmpFrame = sprite.getFrame();
			charCode = frameSequence[tmpFrame];
			// Class 10 moves left 3 pixels, and class 9 moves left by its own advance before it is
			// positioned, so a class 9 glyph sits one advance further left than the pen.
			if (charClasses[charCode] == 10)
				xPos -= 3;
			else if (charClasses[charCode] == 9)
				xPos -= charAdvances[charCode];

			// Class 3 is a mark drawn over the previous base. It looks back one frame, or two when
			// the previous character is also class 3, and then steps forward again so the cursor
			// is back on the mark.
			if (charClasses[charCode] == 3) {
				sprite.prevFrame();
				charPrevComb = frameSequence[sprite.getFrame()];
				if (charClasses[charPrevComb] == 3) {
					sprite.prevFrame();
					charPrevComb = frameSequence[sprite.getFrame()];
					sprite.nextFrame();
				}
				sprite.nextFrame();
				// Only a class 1 base repositions the mark; for any other base the sprite keeps
				// the last position it was given, which is where the preceding glyph was drawn.
				// Base code 94 has its own offsets: mark 115 is raised 4 pixels, and marks below
				// 123 use their own advance.
				if (charClasses[charPrevComb] == 1)
					if (charPrevComb == 94) {
						if (charCode == 115)
							sprite.setPosition(xPos + charAdvances[charPrevComb],
									yPos - 4);
						else if (charCode < 123)
							sprite.setPosition(xPos + charAdvances[charCode], yPos);
						else
							sprite.setPosition(xPos + charAdvances[charPrevComb],
									yPos);
					} else
					{

						// xPos has already moved left by the base's advance, so adding that
						// advance back puts the mark at the base's origin. Example: a base at 200
						// with advance 12 leaves xPos at 188, and the mark is placed at 200.
						sprite.setPosition(xPos + charAdvances[charPrevComb], yPos);
					}

				// Together with the frame-width subtraction at the end of the loop, this leaves
				// xPos unchanged, so a mark takes no horizontal space.
				xPos += sprite.getWidth();
			} else if (charClasses[charCode] == 5) {
				// Class 5 looks back one character. After code 26 it is drawn at that character's
				// origin and, further down, takes no space, matching measureWidth.
				sprite.prevFrame();
				charPrevComb = frameSequence[sprite.getFrame()];
				sprite.nextFrame();
				if (charPrevComb == 26)
					sprite.setPosition(xPos + charAdvances[charPrevComb], yPos);
				else
					sprite.setPosition(xPos, yPos);
			}

			else
				sprite.setPosition(xPos, yPos);

			// Finishes a check carried over from the previous line. The first code 11 and class 4
			// characters are skipped and their advances summed into charWidth, the character after
			// them picks the colour, and the box reaches left from the right edge of the current
			// frame. This runs before sprite.paint, so the glyph is drawn over the box.
			if (underlinePending && atLineStart) {
				int lookaheadCount = 0;
				int charWidth = 0;
				int nextChar;
				for (nextChar = charCode; nextChar == 11
						|| charClasses[nextChar] == 4; nextChar = frameSequence[sprite
								.getFrame()]) {
					++lookaheadCount;
					charWidth += charAdvances[nextChar];
					sprite.nextFrame();
				}

				// Each highlight is a 43-pixel-tall box in the text colour, plus a 10 by 4 marker
				// at x 10 just above the row and a 4-pixel bar under the box, both in the chosen
				// Palette colour; the previous colour is restored afterwards.
				if (nextChar == 23 || nextChar == 44 || nextChar == 49
						|| nextChar == 67) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (nextChar == 24 || nextChar == 27 || nextChar == 29
						|| nextChar == 39 || nextChar == 42 || nextChar == 43
						|| nextChar == 45 || nextChar == 46 || nextChar == 47
						|| nextChar == 66 || nextChar == 68 || nextChar == 84
						|| nextChar == 87 || nextChar >= 50 && nextChar <= 55) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (nextChar == 28 || nextChar == 30 || nextChar == 32
						|| nextChar == 56 || nextChar == 57) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (nextChar == 26 || nextChar == 33 || nextChar == 63) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (nextChar == 26 || nextChar == 33 || nextChar == 63) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (nextChar == 20 || nextChar == 65) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (nextChar == 78 || nextChar == 79 || nextChar == 80) {
					// For codes 78 to 80 the character after is peeked at and stepped back over; a
					// following 114 or 135 to 138 suppresses the box.
					sprite.nextFrame();
					int nDiacritic = frameSequence[sprite.getFrame()];
					sprite.prevFrame();
					if (nDiacritic != 114 && nDiacritic != 135
							&& nDiacritic != 136 && nDiacritic != 137
							&& nDiacritic != 138) {
						charWidth += charAdvances[nextChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth, 43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(10, yPos - 5, 10, 4);
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					}
				} else if (nextChar == 22) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.iqlabColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				}
				// Undoes each nextFrame of the skip loop, putting the cursor back on charCode.
				while (lookaheadCount > 0) {
					--lookaheadCount;
					sprite.prevFrame();
				}

				// Cleared after one use; another carry-over needs a fresh code-12 hit.
				underlinePending = false;
			}
			// Line-start continuation of the code-69 check: only code 22 after the skipped
			// characters draws the ikhfaColor box, marker and bar.
			if (strikePending && atLineStart) {
				int lookaheadCount = 0;
				int charWidth = 0;
				int nextChar;
				for (nextChar = charCode; nextChar == 11
						|| charClasses[nextChar] == 4; nextChar = frameSequence[sprite
								.getFrame()]) {
					++lookaheadCount;
					charWidth += charAdvances[nextChar];
					sprite.nextFrame();
				}

				if (nextChar == 22) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				}
				while (lookaheadCount > 0) {
					--lookaheadCount;
					sprite.prevFrame();
				}
				strikePending = false;
			}
			// charAfterComb holds the base code of a pair whose second half was pushed past a line
			// break. At the next line start it is checked against the expected partner: 48 with 22
			// or 33, and 67 with 67 or 23. If there is no match, only the qalqalah-coloured marker
			// is drawn.
			if (charAfterComb != 0 && atLineStart) {
				int lookaheadCount = 0;
				int charWidth = 0;
				int nextChar;
				for (nextChar = charCode; nextChar == 11; nextChar = frameSequence[sprite
						.getFrame()]) {
					++lookaheadCount;
					charWidth += charAdvances[nextChar];
					sprite.nextFrame();
				}
				if (charAfterComb == 48 && (nextChar == 22 || nextChar == 33)) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterComb == 67
						&& (nextChar == 67 || nextChar == 23)) {
					charWidth += charAdvances[nextChar];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth,
							43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.fillRect(xPos + frameWidth - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else {
					int savedColor = g.getColor();
					g.setColor(Palette.getColor(Palette.qalqalahColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.setColor(savedColor);
				}
				while (lookaheadCount > 0) {
					--lookaheadCount;
					sprite.prevFrame();
				}
				charAfterComb = 0;
			}
			// Line-start continuation of the pair-code diacritic check: when code 10 follows the
			// skipped characters, only the qalqalahColor margin marker is drawn and no box.
			if (highlightPending && atLineStart) {
				int lookaheadCount = 0;
				int nextChar;
				for (nextChar = charCode; nextChar == 11
						|| charClasses[nextChar] == 4; nextChar = frameSequence[sprite
								.getFrame()]) {
					++lookaheadCount;
					sprite.nextFrame();
				}
				if (nextChar == 10) {
					int savedColor = g.getColor();
					g.setColor(Palette.getColor(Palette.qalqalahColor));
					g.fillRect(10, yPos - 5, 10, 4);
					g.setColor(savedColor);
				}
				while (lookaheadCount > 0) {
					--lookaheadCount;
					sprite.prevFrame();
				}
				highlightPending = false;
			}

			// Cleared before the look-aheads below, so any pending flag they set waits for the
			// next line break.
			atLineStart = false;
			// Class 12 is a line break and has no glyph to paint.
			if (charClasses[charCode] != 12)
				sprite.paint(g);
			// Class 10 draws a second, mirrored copy half an advance to the right. The transform is
			// reset to TRANS_NONE so that later glyphs are not mirrored.
			if (charClasses[charCode] == 10) {
				sprite.setPosition(xPos + charAdvances[charCode] / 2, yPos);
				sprite.setTransform(Sprite.TRANS_MIRROR);
				sprite.paint(g);
				sprite.setTransform(Sprite.TRANS_NONE);
			}
			// Codes 25 and 59 look ahead past code 13 characters, then past code 11 and class 4
			// characters, summing their advances into charWidth. The first other character picks
			// the highlight; when it is 114, the same skips run again and the character after them
			// decides instead. Code 12 in place of a decider sets underlinePending for the next
			// line.
			if (charCode == 25 || charCode == 59) {
				int charWidth = 0;
				sprite.nextFrame();
				int charAfterDiacritic;
				for (charAfterDiacritic = frameSequence[sprite.getFrame()]; charAfterDiacritic == 13; charAfterDiacritic = frameSequence[sprite
						.getFrame()]) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
				}
				for (; charAfterDiacritic == 11
						|| charClasses[charAfterDiacritic] == 4; charAfterDiacritic = frameSequence[sprite
								.getFrame()]) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
				}
				if (charClasses[charAfterDiacritic] == 3
						&& charAfterDiacritic == 114) {
					sprite.nextFrame();
					int lookaheadChar;
					for (lookaheadChar = frameSequence[sprite.getFrame()]; lookaheadChar == 13; lookaheadChar = frameSequence[sprite
							.getFrame()]) {
						charWidth += charAdvances[lookaheadChar];
						sprite.nextFrame();
					}
					for (; lookaheadChar == 11
							|| charClasses[lookaheadChar] == 4; lookaheadChar = frameSequence[sprite
									.getFrame()]) {
						charWidth += charAdvances[lookaheadChar];
						sprite.nextFrame();
					}

					if (lookaheadChar == 23 || lookaheadChar == 44
							|| lookaheadChar == 49 || lookaheadChar == 67) {
						// The box leaves out the current glyph's advance and the bar includes it.
						// Example: frameWidth 30, xPos 200, own advance 10, skipped 4, partner 12:
						// charWidth is 26, the box runs from 204 with width 16 and ends at 220,
						// and the bar runs from 204 with width 26.
						charWidth += charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.ikhfaColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (lookaheadChar == 24 || lookaheadChar == 27
							|| lookaheadChar == 29 || lookaheadChar == 39
							|| lookaheadChar == 42 || lookaheadChar == 43
							|| lookaheadChar == 45 || lookaheadChar == 46
							|| lookaheadChar == 47 || lookaheadChar == 66
							|| lookaheadChar == 68 || lookaheadChar == 84
							|| lookaheadChar == 87
							|| lookaheadChar >= 50 && lookaheadChar <= 55) {
						charWidth += charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.ikhfaColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (lookaheadChar == 28 || lookaheadChar == 30
							|| lookaheadChar == 32 || lookaheadChar == 56
							|| lookaheadChar == 57) {
						charWidth += charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.ikhfaColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (lookaheadChar == 26 || lookaheadChar == 33
							|| lookaheadChar == 63) {
						// Code 25 followed by 26 or 63 gets no highlight on this path.
						if (charCode == 25 && lookaheadChar == 26
								|| charCode == 25 && lookaheadChar == 63) {

						} else {
							charWidth += charAdvances[charCode]
									+ charAdvances[lookaheadChar];
							int savedColor = g.getColor();
							Palette.setTextColor(g);
							g.fillRect(xPos + frameWidth - charWidth, yPos,
									charWidth - charAdvances[charCode],
									43);
							g.setColor(Palette.getColor(Palette.idghamColor));
							g.fillRect(xPos + frameWidth - charWidth, yPos
									+ 43, charWidth, 4);
							g.setColor(savedColor);
						}
					} else if (lookaheadChar == 20 || lookaheadChar == 65) {
						charWidth += charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (lookaheadChar == 78 || lookaheadChar == 79
							|| lookaheadChar == 80) {
						sprite.nextFrame();
						int nDiacritic = frameSequence[sprite.getFrame()];
						sprite.prevFrame();
						if (nDiacritic != 114 && nDiacritic != 135
								&& nDiacritic != 136 && nDiacritic != 137
								&& nDiacritic != 138) {
							charWidth += charAdvances[charCode]
									+ charAdvances[lookaheadChar];
							int savedColor = g.getColor();
							Palette.setTextColor(g);
							g.fillRect(xPos + frameWidth - charWidth, yPos,
									charWidth - charAdvances[charCode],
									43);
							g.setColor(Palette.getColor(Palette.idghamColor));
							g.fillRect(xPos + frameWidth - charWidth, yPos
									+ 43, charWidth, 4);
							g.setColor(savedColor);
						}
					} else if (lookaheadChar == 22) {
						charWidth += charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.iqlabColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					}
					else if (lookaheadChar == 12) {
						// continues on the next line
						underlinePending = true;
					}
					// Steps back once to match the nextFrame taken past code 114.
					sprite.prevFrame();
				} else if (charAfterDiacritic == 23
						|| charAfterDiacritic == 44
						|| charAfterDiacritic == 49
						|| charAfterDiacritic == 67) {
					charWidth += charAdvances[charCode]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);

					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth
							- charAdvances[charCode], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + frameWidth - charWidth, yPos
							+ 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 24 || charAfterDiacritic == 27
						|| charAfterDiacritic == 29 || charAfterDiacritic == 39
						|| charAfterDiacritic == 42 || charAfterDiacritic == 43
						|| charAfterDiacritic == 45 || charAfterDiacritic == 46
						|| charAfterDiacritic == 47 || charAfterDiacritic == 66
						|| charAfterDiacritic == 68 || charAfterDiacritic == 84
						|| charAfterDiacritic == 87
						|| charAfterDiacritic >= 50 && charAfterDiacritic <= 55) {
					charWidth += charAdvances[charCode]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth
							- charAdvances[charCode], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + frameWidth - charWidth, yPos
							+ 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 28
						|| charAfterDiacritic == 30
						|| charAfterDiacritic == 32
						|| charAfterDiacritic == 56
						|| charAfterDiacritic == 57) {
					charWidth += charAdvances[charCode]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth
							- charAdvances[charCode], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + frameWidth - charWidth, yPos
							+ 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 26
						|| charAfterDiacritic == 33
						|| charAfterDiacritic == 63) {
					if (charCode == 25 && charAfterDiacritic == 26) {

					} else {
						charWidth += charAdvances[charCode]
								+ charAdvances[charAfterDiacritic];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					}
				} else if (charAfterDiacritic == 20
						|| charAfterDiacritic == 65) {
					charWidth += charAdvances[charCode]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth
							- charAdvances[charCode], 43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(xPos + frameWidth - charWidth, yPos
							+ 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 78 || charAfterDiacritic == 79
						|| charAfterDiacritic == 80) {
					sprite.nextFrame();
					int nDiacritic = frameSequence[sprite.getFrame()];
					sprite.prevFrame();
					if (nDiacritic != 114 && nDiacritic != 135
							&& nDiacritic != 136 && nDiacritic != 137
							&& nDiacritic != 138) {
						charWidth += charAdvances[charCode]
								+ charAdvances[charAfterDiacritic];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					}
				} else if (charAfterDiacritic == 22) {
					charWidth += charAdvances[charCode]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + frameWidth - charWidth, yPos, charWidth
							- charAdvances[charCode], 43);
					g.setColor(Palette.getColor(Palette.iqlabColor));
					g.fillRect(xPos + frameWidth - charWidth, yPos
							+ 43, charWidth, 4);
					g.setColor(savedColor);
				}
				else if (charAfterDiacritic == 12) {
					// continues on the next line
					underlinePending = true;
				}
				// Walks back over codes 11, class 4 characters and code 13, the kinds the forward
				// scans passed over, before the shared nextFrame at the end of the loop.
				sprite.prevFrame();
				int tmpChar;
				for (tmpChar = frameSequence[sprite.getFrame()]; tmpChar == 11
						|| charClasses[tmpChar] == 4; tmpChar = frameSequence[sprite
						 .getFrame()])
					sprite.prevFrame();

				for (; tmpChar == 13; tmpChar = frameSequence[sprite
						.getFrame()])
					sprite.prevFrame();

			} else if (charCode >= 108 && charCode <= 110) {
				int charWidth = 0;
				sprite.nextFrame();
				int charAfterDiacritic;
				for (charAfterDiacritic = frameSequence[sprite.getFrame()]; charAfterDiacritic == 13; charAfterDiacritic = frameSequence[sprite
						.getFrame()]) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
				}
				if (charAfterDiacritic == 61) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
					charAfterDiacritic = frameSequence[sprite.getFrame()];
				}
				if (charAfterDiacritic == 74) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
					charAfterDiacritic = frameSequence[sprite.getFrame()];
				}
				if (charAfterDiacritic == 18) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
					charAfterDiacritic = frameSequence[sprite.getFrame()];
				}
				for (; charAfterDiacritic == 11
						|| charClasses[charAfterDiacritic] == 4; charAfterDiacritic = frameSequence[sprite
								.getFrame()]) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
				}
				if (charAfterDiacritic == 23
						|| charAfterDiacritic == 44
						|| charAfterDiacritic == 49
						|| charAfterDiacritic == 67) {
					charWidth += charAdvances[charPrevComb]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos, charWidth - charAdvances[charPrevComb], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos + 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 24 || charAfterDiacritic == 27
						|| charAfterDiacritic == 29 || charAfterDiacritic == 39
						|| charAfterDiacritic == 42 || charAfterDiacritic == 43
						|| charAfterDiacritic == 45 || charAfterDiacritic == 46
						|| charAfterDiacritic == 47 || charAfterDiacritic == 66
						|| charAfterDiacritic == 68 || charAfterDiacritic == 84
						|| charAfterDiacritic == 87
						|| charAfterDiacritic >= 50 && charAfterDiacritic <= 55) {
					charWidth += charAdvances[charPrevComb]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos, charWidth - charAdvances[charPrevComb], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos + 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 28
						|| charAfterDiacritic == 30
						|| charAfterDiacritic == 32
						|| charAfterDiacritic == 56
						|| charAfterDiacritic == 57) {
					charWidth += charAdvances[charPrevComb]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos, charWidth - charAdvances[charPrevComb], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos + 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 26
						|| charAfterDiacritic == 33
						|| charAfterDiacritic == 63) {
					charWidth += charAdvances[charPrevComb]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos, charWidth - charAdvances[charPrevComb], 43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos + 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 20
						|| charAfterDiacritic == 65) {
					charWidth += charAdvances[charPrevComb]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos, charWidth - charAdvances[charPrevComb], 43);
					g.setColor(Palette.getColor(Palette.idghamColor));
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos + 43, charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic == 78 || charAfterDiacritic == 79
						|| charAfterDiacritic == 80) {
					sprite.nextFrame();
					int nDiacritic = frameSequence[sprite.getFrame()];
					sprite.prevFrame();
					if (nDiacritic != 114 && nDiacritic != 135
							&& nDiacritic != 136 && nDiacritic != 137
							&& nDiacritic != 138) {
						charWidth += charAdvances[charPrevComb]
								+ charAdvances[charAfterDiacritic];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
								yPos, charWidth - charAdvances[charPrevComb], 43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
								yPos + 43, charWidth, 4);
						g.setColor(savedColor);
					}
				} else if (charAfterDiacritic == 22) {
					charWidth += charAdvances[charPrevComb]
							+ charAdvances[charAfterDiacritic];
					int savedColor = g.getColor();
					Palette.setTextColor(g);
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos, charWidth - charAdvances[charPrevComb], 43);
					g.setColor(Palette.getColor(Palette.iqlabColor));
					g.fillRect(xPos + charAdvances[charPrevComb] - charWidth,
							yPos + 43, charWidth, 4);
					g.setColor(savedColor);
				}
				else if (charAfterDiacritic == 12) {
					// continues on the next line
					underlinePending = true;
				}
				// The backward walk first passes the 11 and class 4 run, then the optional codes
				// in reverse order, 18, 74 and 61, and finally the code 13 run, mirroring the
				// forward order.
				sprite.prevFrame();
				int tmpChar;
				for (tmpChar = frameSequence[sprite.getFrame()]; tmpChar == 11
						|| charClasses[tmpChar] == 4; tmpChar = frameSequence[sprite
						.getFrame()])
					sprite.prevFrame();

				if (tmpChar == 18) {
					sprite.prevFrame();
					tmpChar = frameSequence[sprite.getFrame()];
				}
				if (tmpChar == 74) {
					sprite.prevFrame();
					tmpChar = frameSequence[sprite.getFrame()];
				}
				if (tmpChar == 61) {
					sprite.prevFrame();
					tmpChar = frameSequence[sprite.getFrame()];
				}
				for (; tmpChar == 13; tmpChar = frameSequence[sprite
						.getFrame()])
					sprite.prevFrame();

			} else if (charCode == 69) {
				// Code 69 only reacts to code 22, directly or after code 114. Its box is offset
				// from xPos + 25 and widened by code 11's advance, and code 12 sets strikePending
				// instead.
				int charWidth = 0;
				sprite.nextFrame();
				int charAfterDiacritic;
				for (charAfterDiacritic = frameSequence[sprite.getFrame()]; charAfterDiacritic == 13; charAfterDiacritic = frameSequence[sprite
						.getFrame()]) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
				}
				for (; charAfterDiacritic == 11
						|| charClasses[charAfterDiacritic] == 4; charAfterDiacritic = frameSequence[sprite
						.getFrame()]) {
					charWidth += charAdvances[charAfterDiacritic];
					sprite.nextFrame();
				}
				if (charClasses[charAfterDiacritic] == 3
						&& charAfterDiacritic == 114) {
					sprite.nextFrame();
					int lookaheadChar;
					for (lookaheadChar = frameSequence[sprite.getFrame()]; lookaheadChar == 13; lookaheadChar = frameSequence[sprite
							.getFrame()]) {
						charWidth += charAdvances[lookaheadChar];
						sprite.nextFrame();
					}
					for (; lookaheadChar == 11
							|| charClasses[lookaheadChar] == 4; lookaheadChar = frameSequence[sprite
							.getFrame()]) {
						charWidth += charAdvances[lookaheadChar];
						sprite.nextFrame();
					}
					if (lookaheadChar == 22) {
						int savedColor = g.getColor();
						// Adds code 11's advance even when no code 11 was skipped, on top of
						// charCode's and the partner's advances.
						charWidth += charAdvances[charCode] + charAdvances[11]
								+ charAdvances[lookaheadChar];
						Palette.setTextColor(g);
						g.fillRect(xPos + 25 - charWidth, yPos, charWidth
								- charAdvances[charCode], 43);
						g.setColor(Palette.getColor(Palette.ikhfaColor));
						g.fillRect(xPos + 25 - charWidth,
								yPos + 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (lookaheadChar == 12){
						// continues on the next line
						strikePending = true;
					}
					sprite.prevFrame();
				} else if (charAfterDiacritic == 22) {
					int savedColor = g.getColor();
					charWidth += charAdvances[charCode] + charAdvances[11]
							+ charAdvances[charAfterDiacritic];
					Palette.setTextColor(g);
					g.fillRect(xPos + 25 - charWidth, yPos, charWidth
							- charAdvances[charCode], 43);
					g.setColor(Palette.getColor(Palette.ikhfaColor));
					g.fillRect(xPos + 25 - charWidth, yPos + 43,
							charWidth, 4);
					g.setColor(savedColor);
				} else if (charAfterDiacritic ==12) {
					// continues on the next line
					strikePending = true;
				}
				sprite.prevFrame();
				int tmpChar;
				for (tmpChar = frameSequence[sprite.getFrame()]; tmpChar == 11
						|| charClasses[tmpChar] == 4; tmpChar = frameSequence[sprite
						.getFrame()])
					sprite.prevFrame();

				for (; tmpChar == 13; tmpChar = frameSequence[sprite
						.getFrame()])
					sprite.prevFrame();

			} else if (charCode == 22 || charCode == 28 || charCode == 30
					|| charCode == 39 || charCode == 44 || charCode == 48
					|| charCode == 56 || charCode == 67) {
				// Pair codes: the next character chooses the path. When it is 114, code 11
				// characters after it are skipped with their advances summed here, and the partner
				// after them is checked; code 12 defers the check to the next line through
				// charAfterComb. Listed pairs get an idghamColor box; any other follower gets a
				// qalqalahColor bar under the glyph alone.
				int lookaheadCount = 0;
				sprite.nextFrame();
				int charNext = frameSequence[sprite.getFrame()];
				if (charClasses[charNext] == 3 && charNext == 114) {
					sprite.nextFrame();
					int lookaheadChar;
					for (lookaheadChar = frameSequence[sprite.getFrame()]; lookaheadChar == 11; lookaheadChar = frameSequence[sprite
							.getFrame()]) {
						lookaheadCount += charAdvances[lookaheadChar];
						sprite.nextFrame();
					}
					if (lookaheadChar == 12) {
						charAfterComb = charCode;
					} else if (charCode == 48
							&& (lookaheadChar == 22 || lookaheadChar == 33)) {
						int charWidth = lookaheadCount + charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (charCode == 67
							&& (lookaheadChar == 67 || lookaheadChar == 23)) {
						int charWidth = lookaheadCount + charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (charCode == 44
							&& (lookaheadChar == 49 || lookaheadChar == 23)) {
						int charWidth = lookaheadCount + charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else if (charCode == 30 && lookaheadChar == 32) {
						int charWidth = lookaheadCount + charAdvances[charCode]
								+ charAdvances[lookaheadChar];
						int savedColor = g.getColor();
						Palette.setTextColor(g);
						g.fillRect(xPos + frameWidth - charWidth, yPos,
								charWidth - charAdvances[charCode],
								43);
						g.setColor(Palette.getColor(Palette.idghamColor));
						g.fillRect(xPos + frameWidth - charWidth, yPos
								+ 43, charWidth, 4);
						g.setColor(savedColor);
					} else {

						int savedColor = g.getColor();
						g.setColor(Palette.getColor(Palette.qalqalahColor));
						// The bar covers the glyph's own advance and ends at xPos + 25.
						g.fillRect(xPos + 25 - charAdvances[charCode], yPos
								+ 43, charAdvances[charCode], 4);

						g.setColor(savedColor);
					}
					// Steps back over the skipped code 11 characters onto code 114; the prevFrame
					// after the branches then reaches charCode. Example: base at frame 4, 114 at
					// 5, partner at 6: the loop stops at 5 and the final step lands on 4.
					do{
						sprite.prevFrame();
					}
						
					while(frameSequence[sprite.getFrame()] == 11); 
						
				} else if (charClasses[charNext] == 3) {
					// A different class 3 mark follows the base: the run of code 11 and class 3
					// characters is counted, code 10 after it draws the qalqalahColor bar, and
					// code 12 sets highlightPending.
					int nDiacritics = 0;
					for (; charNext == 11 || charClasses[charNext] == 3; charNext = frameSequence[sprite
							.getFrame()]) {
						++nDiacritics;
						sprite.nextFrame();
					}
					if (charNext == 10) {
						int savedColor = g.getColor();
						g.setColor(Palette.getColor(Palette.qalqalahColor));
						g.fillRect(xPos + 25 - charAdvances[charCode], yPos
								+ 43, charAdvances[charCode], 4);
						g.setColor(savedColor);
					} else if (charNext == 12) {
						// continues on the next line
						highlightPending = true;
					}
					// Undoes the counted nextFrame calls, leaving the cursor one past charCode for
					// the final prevFrame.
					while (nDiacritics > 0) {
						--nDiacritics;
						sprite.prevFrame();
					}
				} else {
					// Stays -1 unless the search below runs and finds its target.
					int index = -1;

					// For codes 44 and 56 near the start, the whole text is searched for a newline
					// followed by two code 1 characters; a match skips the pair check. A frame
					// below 5 here means charCode is at index 0 to 3, because the cursor is
					// already one past it.
					if ((charCode == 44 || charCode == 56)
							&& sprite.getFrame() < 5) {
						StringBuffer testStr = new StringBuffer();
						testStr.append('\n');
						testStr.append('\001');
						testStr.append('\001');
						index = text.indexOf(testStr.toString(), 0);
					}
					if (index == -1) {
						// Steps over the character right after charCode, so the partner is looked
						// for two positions on, past any code 11.
						sprite.nextFrame();
						int charAfterDiacritic;
						for (charAfterDiacritic = frameSequence[sprite
								.getFrame()]; charAfterDiacritic == 11; charAfterDiacritic = frameSequence[sprite
								.getFrame()]) {
							lookaheadCount += charAdvances[charAfterDiacritic];
							sprite.nextFrame();
						}
						if (charAfterDiacritic == 12) {
							charAfterComb = charCode;
						} else if (charCode == 48
								&& (charAfterDiacritic == 22 || charAfterDiacritic == 33)) {
							int charWidth = lookaheadCount
									+ charAdvances[charCode]
									+ charAdvances[charAfterDiacritic];
							int savedColor = g.getColor();
							Palette.setTextColor(g);
							g.fillRect(xPos + frameWidth - charWidth, yPos,
									charWidth - charAdvances[charCode],
									43);
							g.setColor(Palette.getColor(Palette.idghamColor));
							g.fillRect(xPos + frameWidth - charWidth, yPos
									+ 43, charWidth, 4);
							g.setColor(savedColor);
						} else if (charCode == 67
								&& (charAfterDiacritic == 67 || charAfterDiacritic == 23)) {
							int charWidth = lookaheadCount
									+ charAdvances[charCode]
									+ charAdvances[charAfterDiacritic];
							int savedColor = g.getColor();
							Palette.setTextColor(g);
							g.fillRect(xPos + frameWidth - charWidth, yPos,
									charWidth - charAdvances[charCode],
									43);
							g.setColor(Palette.getColor(Palette.idghamColor));
							g.fillRect(xPos + frameWidth - charWidth, yPos
									+ 43, charWidth, 4);
							g.setColor(savedColor);
						} else if (charCode == 44
								&& (charAfterDiacritic == 49 || charAfterDiacritic == 23)) {
							int charWidth = lookaheadCount
									+ charAdvances[charCode]
									+ charAdvances[charAfterDiacritic];
							int savedColor = g.getColor();
							Palette.setTextColor(g);
							g.fillRect(xPos + frameWidth - charWidth, yPos,
									charWidth - charAdvances[charCode],
									43);
							g.setColor(Palette.getColor(Palette.idghamColor));
							g.fillRect(xPos + frameWidth - charWidth, yPos
									+ 43, charWidth, 4);
							g.setColor(savedColor);
						} else if (charCode == 30 && charAfterDiacritic == 32) {
							int charWidth = lookaheadCount
									+ charAdvances[charCode]
									+ charAdvances[charAfterDiacritic];
							int savedColor = g.getColor();
							Palette.setTextColor(g);
							g.fillRect(xPos + frameWidth - charWidth, yPos,
									charWidth - charAdvances[charCode],
									43);
							g.setColor(Palette.getColor(Palette.idghamColor));
							g.fillRect(xPos + frameWidth - charWidth, yPos
									+ 43, charWidth, 4);
							g.setColor(savedColor);
						} else {
							int savedColor = g.getColor();
							g.setColor(Palette.getColor(Palette.qalqalahColor));
							g.fillRect(xPos + 25 - charAdvances[charCode], yPos
									+ 43, charAdvances[charCode], 4);
							g.setColor(savedColor);
						}
					// Same unwinding as on the 114 path: back over code 11 characters, after which
					// the shared prevFrame below lands on charCode.
					do
						sprite.prevFrame();
					while(frameSequence[sprite.getFrame()] == 11);	
					}
				}
				// The last step back onto charCode, so the shared nextFrame at the end of the loop
				// moves on to the following character.
				sprite.prevFrame();

			}

			// Pen step: these classes add frameWidth minus the advance, and the frame-width
			// subtraction at the end cancels the first term, so the pen moves left by the advance.
			// Example: frameWidth 30, advance 12: +18 then -30 gives -12.
			if (charClasses[charCode] == 1 || charClasses[charCode] == 2
					|| charClasses[charCode] == 4 || charClasses[charCode] == 11
					|| charClasses[charCode] == 8 || charClasses[charCode] == 6)
				xPos += frameWidth - charAdvances[charCode];
			else if (charClasses[charCode] == 5) {
				// After code 26 a class 5 glyph adds the full frame width, which the end
				// subtraction cancels, so it takes no space; otherwise it moves like the classes
				// above.
				sprite.prevFrame();
				charPrevComb = frameSequence[sprite.getFrame()];
				sprite.nextFrame();
				if (charPrevComb != 26)
					xPos += frameWidth - charAdvances[charCode];
				else
					xPos += frameWidth;
			} else if (charClasses[charCode] == 10) {
				// Class 10 steps back from the pen, then takes the next character's code as a
				// digit count; that many following characters are painted leftwards, each
				// charAdvances[0] apart, starting at offset -5, -1 or +1 for counts 1, 2 and 3.
				// The closing prevFrame leaves the cursor on the last digit, or on the count
				// character when the count is 0, so the shared nextFrame moves past them.
				xPos -= frameWidth + 1 - charAdvances[charCode] / 2;
				sprite.nextFrame();
				int digits = frameSequence[sprite.getFrame()];
				int tmpX = xPos;
				if (digits == 1)
					tmpX -= 5;
				else if (digits == 2)
					tmpX -= 1;
				else if (digits == 3)
					++tmpX;
				sprite.nextFrame();

				for (int i = 0; i < digits; ++i) {
					sprite.setPosition(tmpX, yPos);
					sprite.paint(g);
					sprite.nextFrame();
					tmpX -= charAdvances[0];

				}
				sprite.prevFrame();
			} else if (charClasses[charCode] == 12) {
				// Line break: re-enables the line-start checks, moves down by lineHeight and sets
				// xPos back to x before the shared end-of-loop step.
				atLineStart = true;
				yPos += lineHeight;
				sprite.nextFrame();
				xPos = x;
				sprite.prevFrame();
			}

			// Moves to the next character; tmpFrame still holds the frame this pass started on.
			sprite.nextFrame();
			// the sprite wraps to frame 0 after the last one
			if (tmpFrame >= sprite.getFrame()) {
				break;
			}

			// Moves the pen one frame width left; with the per-class addition above, the net step
			// is the glyph's advance.
			xPos -= sprite.getWidth();
		}
	}

	/**
	 * Fills a selection-coloured band, frameHeight tall, from the left margin at x 10 up to the
	 * right edge of the characters before startIndex, then draws the whole text over it. Example:
	 * x 200, frameWidth 30 and a prefix width of 50 give width 170, ending at 180, because the
	 * text runs leftwards from x.
	 */
	public final void drawSelection(Graphics g, int x, int y, String text,
			int startIndex, int endIndex, int selectType) {

		int selectWidth;

		// An empty prefix measures zero, so this case gives the same width the formula below would
		// give.
		if (startIndex == 0) {
			selectWidth = x + frameWidth - 10;

		} else {
			// substring throws when startIndex exceeds the text length.
			selectWidth = x - measureWidth(text.substring(0, startIndex))
					+ frameWidth - 10;

		}
		int selectHeight = frameHeight;
		Palette.setSelectionColor(g);

		g.fillRect(10, y, selectWidth, selectHeight);

		drawText(g, x, y, text);
	}

	/**
	 * Same right-to-left layout as drawText, without marker checks or carried-over state: marks
	 * are placed only over class 1 bases, class 5 always takes its advance, and line breaks move
	 * down by lineHeight. Unlike drawText, a null string is accepted and draws nothing.
	 */
	public final void drawTextPlain(Graphics g, int x, int y, String text) {

		int yPos = y;
		if (text == null || text.length() <= 0)
			return;

		int[] frameSequence = new int[text.length()];
		for (int i = 0; i < frameSequence.length; i++)
			frameSequence[i] = text.charAt(i);

		sprite.setFrameSequence(frameSequence);
		int xPos = x;

		while (sprite.getFrame() < sprite.getFrameSequenceLength()) {
			int tmpFrame = sprite.getFrame();
			int charCode = frameSequence[tmpFrame];
			if (charClasses[charCode] == 10)
				xPos -= 3;
			else if (charClasses[charCode] == 9)
				xPos -= charAdvances[charCode];

			// Same look-back as in drawText, without the code-94 offsets; the look-back steps are
			// undone before painting.
			if (charClasses[charCode] == 3) {
				sprite.prevFrame();
				int charPrevComb = frameSequence[sprite.getFrame()];
				if (charClasses[charPrevComb] == 3) {
					sprite.prevFrame();
					charPrevComb = frameSequence[sprite.getFrame()];
					sprite.nextFrame();
				}
				sprite.nextFrame();
				if (charClasses[charPrevComb] == 1)
					sprite.setPosition(xPos + charAdvances[charPrevComb], yPos);
				xPos += sprite.getWidth();
			} else
				sprite.setPosition(xPos, yPos);

			if (charClasses[charCode] != 12)
				sprite.paint(g);
			if (charClasses[charCode] == 10) {
				sprite.setPosition(xPos + charAdvances[charCode] / 2, yPos);
				sprite.setTransform(Sprite.TRANS_MIRROR);
				sprite.paint(g);
				sprite.setTransform(Sprite.TRANS_NONE);
			}
			// Class 5 is in this list, so here it always advances, whereas drawText makes it
			// zero-width after code 26.
			if (charClasses[charCode] == 1 || charClasses[charCode] == 2
					|| charClasses[charCode] == 4 || charClasses[charCode] == 5
					|| charClasses[charCode] == 11 || charClasses[charCode] == 8
					|| charClasses[charCode] == 6)
				xPos += frameWidth - charAdvances[charCode];
			else if (charClasses[charCode] == 10) {
				// Digit-run drawing as in drawText: the next character's code is the number of
				// digits painted leftwards.
				xPos -= frameWidth + 1 - charAdvances[charCode] / 2;
				sprite.nextFrame();
				int digits = frameSequence[sprite.getFrame()];
				int tmpX = xPos;
				if (digits == 1)
					tmpX -= 5;
				else if (digits == 2)
					tmpX -= 1;
				else if (digits == 3)
					++tmpX;
				sprite.nextFrame();

				for (int i = 0; i < digits; ++i) {
					sprite.setPosition(tmpX, yPos);
					sprite.paint(g);
					sprite.nextFrame();
					tmpX -= charAdvances[0];

				}
				sprite.prevFrame();
			} else if (charClasses[charCode] == 12) {
				// No line-start flag here, because this method has no line-start checks.
				yPos += lineHeight;
				sprite.nextFrame();
				xPos = x;
				sprite.prevFrame();
			}

			sprite.nextFrame();
			// the sprite wraps to frame 0 after the last one
			if (tmpFrame >= sprite.getFrame()) {
				break;
			}
			
			// Net pen step, the same as in drawText.
			xPos -= sprite.getWidth();
		}
	}

	/** Reads the stored 8-byte seed, or creates and stores a new one. */
	private static long loadOrCreateSeed() {
		long seedValue = 0L;
		try {
			// Opening with true creates the store if it does not exist. With exactly one record,
			// record 1 is read back as a big-endian number. With zero records or more than one, a
			// new random seed is generated and appended, so a store that holds two records gains
			// another on every call.
			RecordStore rs = RecordStore.openRecordStore("bismillah", true);
			try {
				if (rs.getNumRecords() == 1) {
					byte[] buffer = rs.getRecord(1);
					seedValue = 0L;
					for (int i = 0; i < buffer.length; i++) {
						// Shifts in one byte at a time; the mask keeps a negative byte from
						// sign-extending over the high bits. Example: bytes 0x01, 0x02 give 258,
						// while an unmasked 0xFF byte would OR in -1.
						seedValue = seedValue << 8 | buffer[i] & 0xFF;
					}
				} else {
					seedValue = new Random().nextLong();
					byte[] buffer = new byte[8];
					long value = seedValue;
					for (int i = 0; i < buffer.length; i++) {
						// Writes the top byte first, so the read loop above rebuilds the same
						// value.
						buffer[i] = (byte) (value >> 56);
						value <<= 8;
					}
					rs.addRecord(buffer, 0, buffer.length);
				}
			} finally {
				// Closed in finally, so the store is released even when reading or adding fails.
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// Failures are only printed; the method then returns whatever seedValue held, which is
			// 0 if the failure came before it was set.
			e.printStackTrace();
		}

		return seedValue;
	}

	/**
	 * Publishes the seed as a decimal string in PersistentStore.storeName, generating and saving a
	 * new seed when the store does not hold exactly one record.
	 */
	public static void storeKey() {
		long seedValue = loadOrCreateSeed();
		PersistentStore.storeName = Long.toString(seedValue);
	}

}
