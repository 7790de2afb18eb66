/*
 * Builds text from phone digit keys by multi-tap. pressKey appends the first character of a new
 * key's row, and a repeat of the same key cycles the last character through that row. The thread
 * started by the constructor polls every 100 ms. About 500 ms after the last press of a non-space
 * character, it clears lastKey so the next press of that key starts a new character. Mode 1 uses
 * the digit-only table, and InputBox rewrites text and cursor together so cursor stays on the last
 * index.
 */
package unnamed;

public final class MultiTapInput implements Runnable
{
	private byte tapIndex = -1;
	private byte lastKey = -1;
	private byte keyIndex = -1;
	private byte unusedFlag = 0;
	/**
	 * Index of the last character in text, and -1 when empty.
	 */
	public int cursor = -1;
	private int timeout = 500;
	private long lastTime;

	/**
	 * Row k holds the characters of digit key k+1, with key 0 in the last row; each row begins
	 * with the digit itself.
	 */
	private char[][] multiTapChars =
	{
		{ '1' },
		{ '2', 'a', 'b', 'c' },
		{ '3', 'd', 'e', 'f' },
		{ '4', 'g', 'h', 'i' },
		{ '5', 'j', 'k', 'l' },
		{ '6', 'm', 'n', 'o' },
		{ '7', 'p', 'q', 'r', 's' },
		{ '8', 't', 'u', 'v' },
		{ '9', 'w', 'x', 'y', 'z' },
		{ '0', ' ', '.' } };

	private char[][] numericChars =
	{
		{ '1' },
		{ '2' },
		{ '3' },
		{ '4' },
		{ '5' },
		{ '6' },
		{ '7' },
		{ '8' },
		{ '9' },
		{ '0' } };

	private byte running;
	public StringBuffer text;
	private byte changed = 0;

	private byte pendingKey;
	private int mode;

	public MultiTapInput(int modeType)
	{
		mode = modeType;
		text = new StringBuffer();
		running = 1;
		Thread thread = new Thread(this);
		thread.start();
	}

	public final int getMode()
	{
		return mode;
	}

	/**
	 * Joins the last key's row with separator, so key 2 in letter mode with "," gives "2,a,b,c";
	 * it returns empty while lastKey is cleared.
	 */
	public final String getCandidates(String separator)
	{
		if (keyIndex == -1 || lastKey == -1) return "";

		String s = "";
		if (mode == 1)
		{
			for (int i = 0; i < numericChars[keyIndex].length; i++)
			{
				s += "" + numericChars[keyIndex][i] + separator;
			}
		}
		else
		{
			for (int i = 0; i < multiTapChars[keyIndex].length; i++)
			{
				s += "" + multiTapChars[keyIndex][i] + separator;
			}
		}
		// Drops the last separator character. This assumes separator is exactly one character.
		s = s.substring(0, s.length() - 1);
		return s;
	}

	public final void backspace()
	{
		if (cursor < 0)
		{
			return;
		}
		else
		{
			// Clearing lastKey makes a repeat of the same key add a new character instead of
			// changing an earlier one.
			lastKey = -1;
			text.deleteCharAt(cursor);
			cursor--;
			tapIndex = 0;
		}
	}

	public final void pressKey(int keyCode)
	{
		if (keyCode != lastKey)
		{
			switch (keyCode)
			{
			case '1':
				keyIndex = 0;
				break;

			case '2':
				keyIndex = 1;
				break;

			case '3':
				keyIndex = 2;
				break;

			case '4':
				keyIndex = 3;
				break;

			case '5':
				keyIndex = 4;
				break;

			case '6':
				keyIndex = 5;
				break;

			case '7':
				keyIndex = 6;
				break;

			case '8':
				keyIndex = 7;
				break;

			case '9':
				keyIndex = 8;
				break;

			case '0':
				keyIndex = 9;
				break;

			default:
				return;
			}

			cursor++;
			tapIndex = 0;
			if (mode == 1)
			{
				text.append(numericChars[keyIndex][tapIndex]);
			}
			else
			{
				text.append(multiTapChars[keyIndex][tapIndex]);
			}
			lastKey = (byte)keyCode;
		}
		else
		{
			// Tekanan berulang pada kekunci yang sama menukar aksara terakhir.
			tapIndex++;
			if (mode == 1)
			{
				tapIndex%=numericChars[keyIndex].length;
				try
				{
					text.setCharAt(cursor, numericChars[keyIndex][tapIndex]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Wraps the cycle: six presses of 7 give 7, p, q, r, s, then 7 again.
				tapIndex%=multiTapChars[keyIndex].length;
				try
				{
					text.setCharAt(cursor, multiTapChars[keyIndex][tapIndex]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		if (text.charAt(cursor) != ' ')
		{
			changed = 1;
		}
		lastTime = System.currentTimeMillis();
	}

	public final void run()
	{
		if (running == 0) return;

		// Selepas tamat masa, kekunci seterusnya memulakan aksara baru.
		for (;;)
		{
			if (lastTime + timeout < System.currentTimeMillis())
			{
				// When lastKey differs from pendingKey, the first expired check only stores it,
				// and the character ends on the next check 100 ms later; otherwise it ends at
				// once.
				if (pendingKey != lastKey && cursor != -1 && changed == 1)
				{
					pendingKey = lastKey;
				}
				else if (cursor != -1 && changed == 1)
				{
					lastKey = -1;
					tapIndex = 0;
					changed = 0;
				}
			}
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final String toString()
	{
		return text.toString();
	}
}
