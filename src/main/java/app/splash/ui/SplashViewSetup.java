/*
 * Decides what the splash shows once onCreate has set its flags. When value or showAgain is false,
 * it skips the layout, requests ads and starts a SplashCountDown. Otherwise it inflates the launch
 * layout, registers the activity as listener on its views and reveals the privacy row and start
 * button. The activity's view fields are filled only on the layout path, and its click and check
 * handlers rely on them.
 */
package app.splash.ui;

import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import gallery.photo.albums.collage.R;

import app.splash.ad.AdSplashManager;

public final class SplashViewSetup {

    public final BaseSplashActivity activity;
    public final boolean showAgain;

    public SplashViewSetup(BaseSplashActivity activity, boolean showAgain) {
        this.activity = activity;
        this.showAgain = showAgain;
    }

    public final void showContent(boolean value) {
        SplashViewSetup splashViewSetup = this;
        BaseSplashActivity activity = splashViewSetup.activity;
        if (!value || !this.showAgain) {
            // The 200 ms tick interval gives SplashCountDown frequent chances to switch to a
            // loaded ad before the 2500 ms wait ends. Storing the timer on the activity lets
            // onDestroy cancel it.
            AdSplashManager.getInstance().loadAd(activity, activity.adType, activity.showAd);
            activity.initAppOpenAd();
            activity.countDownTimer = new SplashCountDown(activity, activity.splashDurationMillis, 200);
            activity.countDownTimer.start();
            return;
        }
        activity.setContentView(R.layout.activity_launcher);

        RelativeLayout mContainer = activity.findViewById(R.id.container);
        activity.privacyLayout = activity.findViewById(R.id.ll_privacy);
        activity.privacyCheckBox = activity.findViewById(R.id.cb_privacy);
        TextView tvPrivacy = activity.findViewById(R.id.tv_privacy_policy);
        activity.startButton = activity.findViewById(R.id.btn_start);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        String privacy = activity.getString(R.string.fenvaro_setting_privacypolicy_title);
        sb.append(privacy);
        // Underlines the whole policy title so it reads as a link; tapping it opens
        // PrivacyActivity through the activity's onClick.
        sb.setSpan(new UnderlineSpan(), 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(sb);

        activity.startButton.setOnClickListener(activity);
        activity.privacyLayout.setOnClickListener(activity);
        tvPrivacy.setOnClickListener(activity);
        activity.privacyCheckBox.setOnCheckedChangeListener(activity);

        // A negative attribute id means the state is absent, so the first row covers unchecked and
        // the second covers checked.
        int[][] checkedStates = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };
        int[] checkColors = new int[]{
                ContextCompat.getColor(activity, R.color.splashCheckBoxUnCheckColor),
                ContextCompat.getColor(activity, R.color.splashCheckBoxCheckColor)
        };
        ColorStateList checkBoxColorStateList = new ColorStateList(checkedStates, checkColors);
        activity.privacyCheckBox.setButtonTintList(checkBoxColorStateList);

        // Sets the initial enabled state directly, since onCheckedChanged fires only on later
        // changes.
        activity.startButton.setEnabled(activity.privacyCheckBox.isChecked());

        // Runs only when both views start hidden, so they appear together and share one slide-in
        // animation.
        if (activity.privacyLayout.getVisibility() != View.VISIBLE && activity.startButton.getVisibility() != View.VISIBLE) {
            activity.startButton.setVisibility(View.VISIBLE);
            activity.privacyLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_translate);
            activity.startButton.startAnimation(animation);
            activity.privacyLayout.startAnimation(animation);
        }
    }
}
