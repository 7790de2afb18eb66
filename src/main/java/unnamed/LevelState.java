package unnamed;

/**
 * Shared screen size values.
 */
public final class LevelState {
    /**
     * Counts as wide at 240 or above, not only at exactly 240.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int columnWidth;

    public static boolean isWideScreen() {
        if (screenWidth >= 240) {
            return true;
        }
        return false;
    }
}
