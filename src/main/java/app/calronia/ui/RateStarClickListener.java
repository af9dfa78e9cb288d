/*
 * Click handler for the rate dialog, shared by its star, gift and exit views. Tapping a star stops
 * the Lottie animation, marks that star and every star before it, shows the matching picture and
 * keeps the chosen index in the title's tag. On exit the handler reads the tag back, logs the
 * rating and records the rating in preferences, then finishes the activity.
 */
package app.calronia.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;

import gallery.photo.albums.collage.R;

import java.util.List;
import java.util.Map;

import app.promo.core.ads.AdUtils;
import app.promo.core.ads.CalroNia;
import app.startup.AppUtils;

public final class RateStarClickListener implements View.OnClickListener {

    public final LottieAnimationView lottieView;
    public final List<View> starViews;
    public final ImageSwitcher imageSwitcher;
    /**
     * Maps a star index to the drawable resource id shown in the image switcher.
     */
    public final SparseIntArray starImages;
    public final AppCompatTextView titleText;
    public final CalroNia giftAd;
    public final Activity activity;
    public final AlertDialog dialog;
    public final Map eventParams;
    public final SharedPreferences prefs;

    public RateStarClickListener(LottieAnimationView lottieView,
                          List<View> starViews,
                          ImageSwitcher imageSwitcher,
                          SparseIntArray starImages,
                          AppCompatTextView titleText,
                          CalroNia giftAd,
                          Activity activity,
                          AlertDialog dialog,
                          Map eventParams, SharedPreferences prefs) {
        this.lottieView = lottieView;
        this.starViews = starViews;
        this.imageSwitcher = imageSwitcher;
        this.starImages = starImages;
        this.titleText = titleText;
        this.giftAd = giftAd;
        this.activity = activity;
        this.dialog = dialog;
        this.eventParams = eventParams;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1_star:
            case R.id.iv_2_star:
            case R.id.iv_3_star:
            case R.id.iv_4_star:
            case R.id.iv_5_star:
                // The running Lottie animation is hidden and cancelled so it does not keep playing
                // over the chosen stars.
                if (lottieView.isAnimating()) {
                    lottieView.setVisibility(View.INVISIBLE);
                    lottieView.cancelAnimation();
                }
                // starViews must list the stars in order. Tapping the third star gives 2, which
                // selects stars 0 to 2 and clears stars 3 and 4.
                int index = starViews.indexOf(v);
                for (int i = 0; i < starViews.size(); i++) {
                    View eachStar = starViews.get(i);
                    eachStar.setSelected(i <= index);
                }
                imageSwitcher.setImageResource(starImages.get(index));
                titleText.setText(R.string.rate_and_exit);
                // The tag is the only record of the choice; a null tag at exit means no star was
                // tapped, so no event is logged.
                titleText.setTag(index);
                break;
            case R.id.layout_gift:
            case R.id.btn_install:
                // giftAd may be null here, and then these taps do nothing.
                if (giftAd != null) {
                    AdUtils.openMarket(activity,giftAd.packageName, "&referrer=utm_source%3Dexamplevendor_calronia_" + AdUtils.getSourceName() + "%26utm_medium%3Dclick_download");
                }
                break;
            case R.id.tv_exit:
                dialog.dismiss();
                if (titleText.getTag() != null) {
                    int rate = (int) titleText.getTag();
                    // rate + 1 is computed as an int before the string is appended, so index 2 is
                    // sent as "3".
                    eventParams.put("rate_star_with_anim", rate + 1 + "");
                    MobclickAgent.onEvent(activity,"rate_star",eventParams);
                    // With five stars, indexes 0 to 3 show the submitted toast; only index 4 also
                    // opens the rate page. Both set APP_RATE.
                    if (rate < starViews.size() - 1) {
                        Toast.makeText(activity.getApplicationContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                        prefs.edit().putBoolean("APP_RATE",true).apply();
                    } else if (rate == starViews.size() - 1) {
                        AppUtils.openRatePage(activity);
                        Toast.makeText(activity, R.string.fenvaro_rate_feedback_message, Toast.LENGTH_SHORT).show();
                        prefs.edit().putBoolean("APP_RATE",true).apply();
                    }
                }
                // The activity finishes whether or not a star was chosen.
                activity.finish();
                break;
        }
    }

}
