package unnamed;

/**
 * An axis-aligned rectangle; SlideTransition cuts its image slices with it.
 */
public final class Rect {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The leftmost n columns, at full height.
     */
    public Rect takeLeft(int n) {
        return new Rect(x, y, n, height);
    }

    /**
     * The rightmost n columns, at full height.
     */
    public Rect takeRight(int n) {
        return new Rect(x + width - n, y, n, height);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
