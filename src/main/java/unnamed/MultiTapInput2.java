package unnamed;

public final class MultiTapInput2 implements Runnable {
    private StringBuffer text;
    public int cursor = -1;
    private byte charIndex = -1;
    private byte lastKey = -1;
    private byte keyIndex = -1;
    private byte pendingCommit = 0;
    private byte running;
    private byte lastCommitted;
    private byte dirty = 0;
    private long lastKeyTime;
    private int commitDelay = 500;
    private byte[][] keyTable = new byte[][]{new byte[]{11}, new byte[]{94}, new byte[]{18, 15, 16, 17, 61, 60}, new byte[]{22, 48}, new byte[]{23, 49, 73, 72}, new byte[]{24, 50}, new byte[]{39, 84, 87}, new byte[]{40, 85, 88}, new byte[]{41, 86, 89}, new byte[]{67}, new byte[]{68}, new byte[]{66}, new byte[]{65}, new byte[]{42, 52}, new byte[]{43, 53}, new byte[]{46, 54}, new byte[]{47, 55}, new byte[]{44}, new byte[]{45}, new byte[]{37, 34, 82, 90}, new byte[]{38, 35, 83, 91}, new byte[]{27, 29, 51}, new byte[]{28, 30, 56}, new byte[]{32, 57}, new byte[]{20, 58}, new byte[]{33, 69}, new byte[]{25, 59}, new byte[]{63, 64}, new byte[]{78, 79, 80, 77}, new byte[]{62, 21, 19}, new byte[]{31, 36, 70, 71}, new byte[]{26, 75, 74, 76}};

    public MultiTapInput2() {
        text = new StringBuffer();
        running = 1;
        new Thread(this).start();
    }

    public final String getKeyChars(char delimiter) {
        if (keyIndex == -1 || lastKey == -1)
            return "";
        StringBuffer keychars = new StringBuffer();
        for (int i = 0; i < keyTable[keyIndex].length; i++) {
            keychars.append((char) keyTable[keyIndex][i]).append(delimiter);
        }
        return keychars.toString();
    }

    public final void backspace() {
        if (cursor < 0) {
            return;
        }
        lastKey = -1;
        text.deleteCharAt(cursor);
        cursor = cursor - 1;
        charIndex = 0;
    }

    public final void pressKey(int column, int row) {
        int i = (17 * (row - 1)) + column;
        if (i != lastKey) {
            switch (i) {
                case 2:
                    keyIndex = 0;
                    break;
                case 3:
                    keyIndex = 1;
                    break;
                case 4:
                    keyIndex = 2;
                    break;
                case 5:
                    keyIndex = 3;
                    break;
                case 6:
                    keyIndex = 4;
                    break;
                case 7:
                    keyIndex = 5;
                    break;
                case 8:
                    keyIndex = 6;
                    break;
                case 9:
                    keyIndex = 7;
                    break;
                case 10:
                    keyIndex = 8;
                    break;
                case 11:
                    keyIndex = 9;
                    break;
                case 12:
                    keyIndex = 10;
                    break;
                case 13:
                    keyIndex = 11;
                    break;
                case 14:
                    keyIndex = 12;
                    break;
                case 15:
                    keyIndex = 13;
                    break;
                case 16:
                    keyIndex = 14;
                    break;
                case 17:
                    keyIndex = 15;
                    break;
                case 18:
                    keyIndex = 16;
                    break;
                case 19:
                    keyIndex = 17;
                    break;
                case 20:
                    keyIndex = 18;
                    break;
                case 21:
                    keyIndex = 19;
                    break;
                case 22:
                    keyIndex = 20;
                    break;
                case 23:
                    keyIndex = 21;
                    break;
                case 24:
                    keyIndex = 22;
                    break;
                case 25:
                    keyIndex = 23;
                    break;
                case 26:
                    keyIndex = 24;
                    break;
                case 27:
                    keyIndex = 25;
                    break;
                case 28:
                    keyIndex = 26;
                    break;
                case 29:
                    keyIndex = 27;
                    break;
                case 30:
                    keyIndex = 28;
                    break;
                case 31:
                    keyIndex = 29;
                    break;
                case 32:
                    keyIndex = 30;
                    break;
                case 33:
                    keyIndex = 31;
                    break;
                default:
                    return;
            }
            cursor = cursor + 1;
            charIndex = 0;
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
            dirty = 1;
        }
        lastKeyTime = System.currentTimeMillis();
    }

    public final void run() {
        if (running == 0)
            return;
        while (true) {
            if (lastKeyTime + commitDelay < System.currentTimeMillis()) {
                if (lastCommitted != lastKey && cursor != -1 && dirty == 1) {
                    lastCommitted = lastKey;
                } else if (cursor != -1 && dirty == 1) {
                    lastKey = -1;
                    charIndex = 0;
                    dirty = 0;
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
