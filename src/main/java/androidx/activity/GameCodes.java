package androidx.activity;

/**
 * Small helpers for the game's codes: joining texts, the bytes that stand for kind codes in the
 * world file and the save, and the preference key of each setting index.
 */
public final class GameCodes
{
    // Index 1 is the map zoom that MapImageView writes as "MapZoom".
    private static final String[] preferenceKeys = {
        "Unused0", "MapZoom", "Unused2", "GameStarted", "StoryFontSize", "SerifFont", "Vibration",
        "Audio", "ControlsDisabled", "GameCompleted", "CommandCount", "RateMeShown", "NeverRateMe",
        "ExpertMode"
    };

    public static String concat(String first, String second)
    {
        // A null argument appears as "null" in the text, as Java string concatenation does.
        return first + second;
    }

    // Byte that a door level is saved as; ButtonFactory.doorLevel reads it back.
    public static int doorLevelByte(int level)
    {
        // The byte is the level itself. A change here must be matched in ButtonFactory.doorLevel.
        return level;
    }

    public static String preferenceKey(int index)
    {
        // index must be 0 to 13; any other value throws ArrayIndexOutOfBoundsException.
        return preferenceKeys[index];
    }

    // Grammar byte of a grammar code.
    public static int grammarByte(int code)
    {
        return code;
    }

    // Script operation byte of an operation code.
    public static int operationByte(int code)
    {
        return code;
    }

    // Lock side byte of a lock side code.
    public static int lockSideByte(int code)
    {
        return code;
    }
}
