/*
 * Supplies editor content through EditorScreen.getEffects: buildItems turns filter class and
 * config pairs into CropResultState items, passing the recreate flag along, alongside the image
 * URIs and collage bitmap sources.
 */
package app.editor.contract;

import android.net.Uri;

import androidx.core.util.Pair;

import photo.editor.core.filters.representation.FilterConfig;
import app.crop.CropResultState;
import app.crop.source.BitmapSource;

import com.fenvaro.photos.imagefilters.ImageFilter;

import java.util.List;

public interface EffectsSource {

    List<CropResultState> buildItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filters, boolean recreate);

    List<Uri> getImageUris();

    List<BitmapSource> getCollageItems();
}
