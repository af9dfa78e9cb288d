/*
 * Bridges a TextProgressView slider to the crop fragment's horizontal stretch. Each progress value
 * is stored on the owning CropFragment. When the host supplies a crop controller, the value is
 * also copied into the fragment's shared cropParams and applied to the controller view.
 */
package app.editor.adjust;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import app.editor.contract.CropController;
import app.editor.contract.EditorScreen;

/**
 * Progress listener that applies the X stretch value to the crop controller.
 * Receives progress callbacks from the custom
 * {@link com.fenvaro.lib.photos.editor.widget.TextProgressView}.
 */
public class AlphaProgressListener implements TextProgressView.OnProgressListener {

    /**
     * The fragment whose xStretch, label, reset button, host and cropParams this listener reads
     * and writes; the listener keeps no state of its own.
     */
    public final CropFragment owner;

    public AlphaProgressListener(CropFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStopTrackingTouch(TextProgressView bar, int progress) { }

    @Override
    public void onStartTrackingTouch(TextProgressView bar, int progress) { }

    @Override
    public void onProgressChanged(TextProgressView bar, int progress) {
        // Stored and shown before the host check, so the fragment and label change even when no
        // host or controller is attached.
        owner.xStretch = progress;
        owner.xStretchLabel.setText(owner.xStretch + "");

        EditorScreen editorCallback = owner.host;
        if (editorCallback != null) {
            CropController cv = editorCallback.getCropController();
            if (cv != null) {
                // The new value goes into cropParams before applyConfig so the controller gets it
                // along with the other fields. The cast needs the controller to be a
                // CropControllerView.
                owner.cropParams.xStretch = owner.xStretch;
                ((CropControllerView) cv).applyConfig(owner.cropParams);

                // Reset is usable only off zero: progress 0 disables it, 5 enables it.
                owner.xStretchReset.setEnabled(owner.xStretch != 0);

                owner.xStretchLabel.setText(owner.xStretch + "");

            }
        }
    }

}
