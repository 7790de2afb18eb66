package unnamed;

public final class MultiTapInput2 implements Runnable {
    private StringBuffer text;
    public int cursor = -1;
    private byte charIndex = ((byte) -1);
    private byte lastKey = ((byte) -1);
    private byte keyIndex = ((byte) -1);
    private byte pendingCommit = (byte) 0;
    private byte running;
    private byte lastCommitted;
    private byte dirty = (byte) 0;
    private long lastKeyTime;
    private int commitDelay = 500;
    private byte[][] keyTable = new byte[][]{new byte[]{(byte) 11}, new byte[]{(byte) 94}, new byte[]{(byte) 18, (byte) 15, (byte) 16, (byte) 17, (byte) 61, (byte) 60}, new byte[]{(byte) 22, (byte) 48}, new byte[]{(byte) 23, (byte) 49, (byte) 73, (byte) 72}, new byte[]{(byte) 24, (byte) 50}, new byte[]{(byte) 39, (byte) 84, (byte) 87}, new byte[]{(byte) 40, (byte) 85, (byte) 88}, new byte[]{(byte) 41, (byte) 86, (byte) 89}, new byte[]{(byte) 67}, new byte[]{(byte) 68}, new byte[]{(byte) 66}, new byte[]{(byte) 65}, new byte[]{(byte) 42, (byte) 52}, new byte[]{(byte) 43, (byte) 53}, new byte[]{(byte) 46, (byte) 54}, new byte[]{(byte) 47, (byte) 55}, new byte[]{(byte) 44}, new byte[]{(byte) 45}, new byte[]{(byte) 37, (byte) 34, (byte) 82, (byte) 90}, new byte[]{(byte) 38, (byte) 35, (byte) 83, (byte) 91}, new byte[]{(byte) 27, (byte) 29, (byte) 51}, new byte[]{(byte) 28, (byte) 30, (byte) 56}, new byte[]{(byte) 32, (byte) 57}, new byte[]{(byte) 20, (byte) 58}, new byte[]{(byte) 33, (byte) 69}, new byte[]{(byte) 25, (byte) 59}, new byte[]{(byte) 63, (byte) 64}, new byte[]{(byte) 78, (byte) 79, (byte) 80, (byte) 77}, new byte[]{(byte) 62, (byte) 21, (byte) 19}, new byte[]{(byte) 31, (byte) 36, (byte) 70, (byte) 71}, new byte[]{(byte) 26, (byte) 75, (byte) 74, (byte) 76}};

    public MultiTapInput2() {
        text = new StringBuffer();
        running = (byte) 1;
        new Thread(this).start();
    }

    public final String getKeyChars(char deliminator) {
        if (keyIndex == -1 || lastKey == -1)
            return "";
        StringBuffer keychars = new StringBuffer();
        for (int i = 0; i < keyTable[keyIndex].length; i++) {
            keychars.append((char) keyTable[keyIndex][i]).append(deliminator);
        }
        return keychars.toString();
    }

    public final void backspace() {
        if (cursor < ((byte) 0)) {
            return;
        }
        lastKey = (byte) -1;
        text.deleteCharAt(cursor);
        cursor = cursor - 1;
        charIndex = (byte) 0;
    }

    public final void pressKey(int column, int row) {
        int i = (17 * (row - 1)) + column;
        if (i != lastKey) {
            switch (i) {
                case 2:
                    keyIndex = (byte) 0;
                    break;
                case 3:
                    keyIndex = (byte) 1;
                    break;
                case 4:
                    keyIndex = (byte) 2;
                    break;
                case 5:
                    keyIndex = (byte) 3;
                    break;
                case 6:
                    keyIndex = (byte) 4;
                    break;
                case 7:
                    keyIndex = (byte) 5;
                    break;
                case 8:
                    keyIndex = (byte) 6;
                    break;
                case 9:
                    keyIndex = (byte) 7;
                    break;
                case 10:
                    keyIndex = (byte) 8;
                    break;
                case 11:
                    keyIndex = (byte) 9;
                    break;
                case 12:
                    keyIndex = (byte) 10;
                    break;
                case 13:
                    keyIndex = (byte) 11;
                    break;
                case 14:
                    keyIndex = (byte) 12;
                    break;
                case 15:
                    keyIndex = (byte) 13;
                    break;
                case 16:
                    keyIndex = (byte) 14;
                    break;
                case 17:
                    keyIndex = (byte) 15;
                    break;
                case 18:
                    keyIndex = (byte) 16;
                    break;
                case 19:
                    keyIndex = (byte) 17;
                    break;
                case 20:
                    keyIndex = (byte) 18;
                    break;
                case 21:
                    keyIndex = (byte) 19;
                    break;
                case 22:
                    keyIndex = (byte) 20;
                    break;
                case 23:
                    keyIndex = (byte) 21;
                    break;
                case 24:
                    keyIndex = (byte) 22;
                    break;
                case 25:
                    keyIndex = (byte) 23;
                    break;
                case 26:
                    keyIndex = (byte) 24;
                    break;
                case 27:
                    keyIndex = (byte) 25;
                    break;
                case 28:
                    keyIndex = (byte) 26;
                    break;
                case 29:
                    keyIndex = (byte) 27;
                    break;
                case 30:
                    keyIndex = (byte) 28;
                    break;
                case 31:
                    keyIndex = (byte) 29;
                    break;
                case 32:
                    keyIndex = (byte) 30;
                    break;
                case 33:
                    keyIndex = (byte) 31;
                    break;
                default:
                    return;
            }
            cursor = cursor + 1;
            charIndex = (byte) 0;
            text.append((char) keyTable[keyIndex][charIndex]);
            lastKey = (byte) i;
        } else {
            charIndex = (byte) (charIndex + 1);
            charIndex = (byte) (charIndex % keyTable[keyIndex].length);
            try {
                text.setCharAt(cursor, (char) keyTable[keyIndex][charIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (text.charAt(cursor) != '\u000b') {
            dirty = (byte) 1;
        }
        lastKeyTime = System.currentTimeMillis();
    }

    public final void run() {
        if (running == (byte) 0)
            return;
        while (true) {
            if (lastKeyTime + ((long) commitDelay) < System.currentTimeMillis()) {
                if (lastCommitted != lastKey && cursor != (byte) -1 && dirty == (byte) 1) {
                    lastCommitted = lastKey;
                } else if (cursor != (byte) -1 && dirty == (byte) 1) {
                    lastKey = (byte) -1;
                    charIndex = (byte) 0;
                    dirty = (byte) 0;
                }
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final String toString() {
        return text.toString();
    }
}
