package app.flip;

/**
 * Which way an image is mirrored.
 */
public enum FlipDirection {
    NONE, VERTICAL, HORIZONTAL, BOTH;

    /** The saved form: the position in this list as a char. */
    public char value() {
        return (char) ordinal();
    }

    public static FlipDirection fromValue(char value) {
        return value < values().length ? values()[value] : NONE;
    }
}
