/*
 * Switches crop state on or off and reports the current CropConfig.
 */
package app.editor.contract;

import app.config.CropConfig;

public interface CropController {

    void setCropState(boolean action);

    CropConfig getCurrentParameter();

}
