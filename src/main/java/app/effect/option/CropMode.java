package app.effect.option;

/**
 * How a crop was set. ZERO is the untouched state a reset returns to.
 */
public enum CropMode {
    ZERO, CROPPED
}
