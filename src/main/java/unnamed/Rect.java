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
     * The left part that remains when n columns are taken off the right, at full height.
     */
    public Rect takeLeft(int n) {
        // n is not checked against width; an n above width gives a negative width.
        return new Rect(x, y, width - n, height);
    }

    /**
     * The right part that remains when n columns are taken off the left, at full height.
     */
    public Rect takeRight(int n) {
        // Example: Rect(10, 0, 100, 50).takeRight(30) gives Rect(40, 0, 70, 50).
        return new Rect(x + n, y, width - n, height);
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
