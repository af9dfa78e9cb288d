/*
 * Bridges a TextProgressView slider to the crop fragment's vertical stretch. Each progress value
 * is stored on the owning CropFragment. When the host supplies a crop controller, it is also
 * written into the shared cropParams, applied to the controller view and shown in the label and
 * reset state.
 */
package app.editor.adjust;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import app.editor.contract.CropController;

/**
 * Progress listener that applies the Y stretch value to the crop controller.
 * Receives progress callbacks from the custom
 * {@link com.fenvaro.lib.photos.editor.widget.TextProgressView}.
 */
public class ShadowProgressListener implements TextProgressView.OnProgressListener {

    public final CropFragment owner;

    public ShadowProgressListener(CropFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStopTrackingTouch(TextProgressView bar, int progress) { }

    @Override
    public void onStartTrackingTouch(TextProgressView bar, int progress) { }

    @Override
    public void onProgressChanged(TextProgressView bar, int progress) {
        // Stored before the host check, so the fragment keeps the value even with no controller;
        // the label updates only inside the guarded block.
        owner.yStretch = progress;

        if (owner.host != null) {
            CropController cv = owner.host.getCropController();
            if (cv != null) {
                // Set in cropParams before applyConfig so the controller gets it with the other
                // fields. The cast needs a CropControllerView.
                owner.cropParams.yStretch = owner.yStretch;
                ((CropControllerView) cv).applyConfig(owner.cropParams);

                // Reset is usable only off zero; for example, 0 disables it and 4 enables it.
                owner.yStretchReset.setEnabled(owner.yStretch != 0);

                owner.yStretchLabel.setText(owner.yStretch + "");
            }
        }
    }

}
