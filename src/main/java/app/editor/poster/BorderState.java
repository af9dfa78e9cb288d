package app.editor.poster;

import android.content.Context;
import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;

import app.collage.layer.BaseEditorLayer;
import app.editor.background.BackgroundItem;
import app.editor.background.ThumbnailLoader;
import app.pipeline.PipelineRequest;

/**
 * The background of a grid collage ("BACKGROUND" layer): a colour, a picture of the background
 * library, or one of the user's pictures blurred by blurRadius, drawn as the free collage's
 * background is. It also keeps the background panel's choices so the panel can show them again
 * and restore them on cancel.
 */
public class BorderState extends FreeBackgroundLayer {
    /** "photo" for the user's pictures, otherwise the library group's type. */
    public String imageType;
    public int blurRadius;
    public boolean restored;
    /** The picture a restore loaded; refresh() shows it. */
    public android.graphics.drawable.Drawable drawable;
    public boolean disabled;
    public boolean dirty;
    public int mode;
    /** Set up by the editor when it adds the background: border shown, not locked, list index. */
    public boolean showBorder;
    public boolean locked;
    public int index;

    /** Panel choices: list and page position, colour entry, chosen colour. */
    public int selectPosition;
    public int pageSelectPosition;
    public int colorPosition;
    public int selectColor;
    public int position;
    public boolean colorMode;
    public int slot;
    public String currentPath;
    public String sourcePath;
    public String sourceType;
    public float exportScale = 1f;
    public int offsetX = -1;
    public int offsetY = -1;
    public boolean isOffsetSet;
    public boolean isReset = true;

    /** Border panel values and the copies kept for cancel. */
    public int innerBorder;
    public int outerBorder;
    public int cornerRadius;
    public int shadow;
    public int backgroundPosition;
    public int backgroundColor;
    public int backgroundType;
    public int savedInnerBorder;
    public int savedOuterBorder;
    public int savedCornerRadius;
    public int savedShadow;
    public int savedBackgroundPosition;
    public int savedBackgroundColor;
    public int savedBackgroundType;

    public BorderState(Context context, BaseEditorLayer parent) {
        super(context, parent);
    }

    /** Loads a picture of the background library. */
    public PipelineRequest createLoader(BackgroundItem item) {
        showColor = false;
        customImage = false;
        imageType = item.type;
        path = item.highRes;
        return createRequest();
    }

    /** Loads the user's picture, blurred by blurRadius. */
    public PipelineRequest createRequest(Uri uri) {
        showColor = false;
        customImage = true;
        imageType = "photo";
        path = uri.toString();
        currentPath = path;
        return createRequest();
    }

    /** Loads the current path again (after a blur change). */
    public PipelineRequest createRequest() {
        ThumbnailLoader loader = new ThumbnailLoader(context, imageType, path, blurRadius, customImage);
        loader.consumer = this;
        return loader;
    }

    /** Same as createRequest(uri), as the loader for the picker's result. */
    public ThumbnailLoader setImage(Uri uri) {
        return (ThumbnailLoader) createRequest(uri);
    }

    /** Shows the picture a restore handed in, then redraws. */
    @Override
    public void refresh() {
        if (drawable != null) {
            image = drawable;
        }
        notifyChanged();
    }

    /** Starts as a plain colour background until a picture or library item is chosen. */
    public void prepare() {
        showColor = true;
        customImage = false;
        notifyChanged();
    }

    /** Marks the offset as taken and redraws. */
    public void updateOffset() {
        isOffsetSet = true;
        notifyChanged();
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("BACKGROUND");
        writer.name("PARAMS");
        writer.beginObject();
        writer.name("SHOW_COLOR").value(showColor);
        writer.name("IMAGE_TYPE").value(imageType);
        writer.name("PATH").value(path);
        writer.name("COLOR").value(color);
        writer.name("CUSTOM_IMAGE").value(customImage);
        writer.name("SCALE").value(scale);
        writer.name("BLUR_RADIUS").value(blurRadius);
        writer.name("WIDTH").value(getWidth());
        writer.name("HEIGHT").value(getHeight());
        writer.endObject();
        writer.endObject();
    }
}
