package app.startup;

import android.app.Activity;
import android.view.View;

import app.promo.core.ads.AdUtils;
import app.promo.core.ads.CalroNia;
import app.startup.dialog.StartDialog;
import gallery.photo.albums.collage.R;

/**
 * Stand-in for the promotion SDK's start-dialog click handler: close dismisses, any other
 * control opens the promoted app's store page and dismisses.
 */
public class StartDialogClickListener implements View.OnClickListener {
    private final StartDialog dialog;
    private final CalroNia ad;
    private final Activity activity;

    public StartDialogClickListener(StartDialog dialog, String bannerUrl, CalroNia ad, boolean noBanner, Activity activity) {
        this.dialog = dialog;
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.iv_close) {
            AdUtils.openMarket(activity, ad.packageName, "");
        }
        dialog.dismiss();
    }
}
