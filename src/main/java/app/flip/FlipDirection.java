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

    /** The horizontal scale that draws this flip: -1 where left and right are mirrored, else 1. */
    public float scaleX() {
        return this == HORIZONTAL || this == BOTH ? -1f : 1f;
    }

    /** The vertical scale that draws this flip: -1 where top and bottom are mirrored, else 1. */
    public float scaleY() {
        return this == VERTICAL || this == BOTH ? -1f : 1f;
    }

    public static FlipDirection fromValue(char value) {
        return value < values().length ? values()[value] : NONE;
    }
}
