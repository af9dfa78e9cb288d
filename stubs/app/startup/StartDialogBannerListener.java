package app.startup;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.promo.core.ads.ImageLoader;
import app.startup.dialog.StartDialog;
import gallery.photo.albums.collage.R;

/** Stand-in for the promotion SDK's start-dialog banner callback: shows the loaded banner. */
public class StartDialogBannerListener implements ImageLoader.ImageLoadCallback {
    private final StartDialog dialog;

    public StartDialogBannerListener(StartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ImageView cover = dialog.contentView.findViewById(R.id.iv_cover);
        if (bitmap != null && cover != null) {
            cover.setImageBitmap(bitmap);
        }
    }
}
