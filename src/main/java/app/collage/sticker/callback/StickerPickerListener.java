/*
 * Callback set that receives a fragment, an empty-state signal, a chosen sticker record and a
 * dismissal.
 */
package app.collage.sticker.callback;

import androidx.fragment.app.Fragment;

import app.download.entity.ClickRecordEntity;

public interface StickerPickerListener
{

    void attachFragment(Fragment fragment);


    void showEmptyState();

    void onStickerSelected(ClickRecordEntity stickerStateEntity);

    void onDismiss();
}
