package app.config;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * The parameters of the crop tool, handed to the crop filter like any other filter config.
 */
public class CropConfig extends FilterConfig {
    public CropConfig() {
        super("CROP");
    }

    public CropConfig(CropConfig other) {
        super(other);
    }
}
