package app.sticker.shop;

/**
 * Raw resource ids kept as plain ints. They must match the ids generated for these attributes.
 */
public final class StickerShopAttrs {

    // Styleable attribute resource ids.
    public static final int[] styleAttrs = {2130968770, 2130968772, 2130968936, 2130968937};
}
