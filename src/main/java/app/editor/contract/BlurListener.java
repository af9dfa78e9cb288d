/*
 * Callback that takes a blur level or a chosen ImageFilterBlurry.BlurryParams.
 */
package app.editor.contract;

import com.fenvaro.photos.imagefilters.ImageFilterBlurry;

public interface BlurListener {

    void onBlurLevel(int level);

    void onBlurSelected(ImageFilterBlurry.BlurryParams params);

}
