/*
 * Click handler for the gift dialog's views, chosen by view id. The gift layout and the install
 * button open the gift's store page with a referrer that carries the app's source name. The exit
 * text dismisses the dialog and then finishes the activity.
 */
package app.calronia.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import gallery.photo.albums.collage.R;

import app.promo.core.ads.AdUtils;
import app.promo.core.ads.CalroNia;

public final class CalroNiaClickListener implements View.OnClickListener {

    public final Activity activity;
    public final CalroNia giftAd;
    public final AlertDialog dialog;

    public CalroNiaClickListener(Activity activity, CalroNia giftAd, AlertDialog dialog) {
        this.activity = activity;
        this.giftAd = giftAd;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.layout_gift:
            case R.id.btn_install:
                AdUtils.openMarket(activity,giftAd.packageName, "&referrer=utm_source%3Dexamplevendor_calronia_" + AdUtils.getSourceName() + "%26utm_medium%3Dclick_download");
                break;
            case R.id.tv_exit:
                dialog.dismiss();
                activity.finish();
                break;
        }
    }

}
