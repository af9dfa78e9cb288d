package app.startup;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.promo.core.ads.ImageLoader;
import app.startup.dialog.StartDialog;
import gallery.photo.albums.collage.R;

/** Stand-in for the promotion SDK's start-dialog icon callback: shows the loaded icon. */
public class StartDialogImageListener implements ImageLoader.ImageLoadCallback {
    private final StartDialog dialog;

    public StartDialogImageListener(StartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ImageView icon = dialog.contentView.findViewById(R.id.iv_icon);
        if (bitmap != null && icon != null) {
            icon.setImageBitmap(bitmap);
        }
    }
}
