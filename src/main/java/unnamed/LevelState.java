package unnamed;

/**
 * Shared level state values.
 */
public final class LevelState {
    /**
     * Counts as full at 240 or above, not only at exactly 240.
     */
    public static int level;
    public static int screenHeight;
    public static int columnWidth;

    public static boolean isLevelFull() {
        if (level >= 240) {
            return true;
        }
        return false;
    }
}
