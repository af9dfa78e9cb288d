package app.flip;

/**
 * Which way an image is mirrored.
 */
public enum FlipDirection {
    NONE, HORIZONTAL, VERTICAL, BOTH
}
