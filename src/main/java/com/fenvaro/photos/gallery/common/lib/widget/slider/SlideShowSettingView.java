/*
 * Presents one slideshow option as a row with a text label and a switch, and keeps the options on
 * one settings screen consistent with each other. The label and switch are bound only when
 * inflation finishes, so setCheck and setTxtId work only after that, while the checked and txtId
 * fields hold values set earlier. On each switch change the row records the new state. If a
 * callback is set, the row's own view id decides which sibling rows of the SlideShowSettings
 * callback to turn on or off, and a short toast appears when a change is refused.
 */
package com.fenvaro.photos.gallery.common.lib.widget.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import gallery.photo.albums.collage.R;

import nb.c_2;

import slideshow.CheckChangeCallback;
import slideshow.SlideShowSettings;

public final class SlideShowSettingView extends LinearLayoutCompat implements CompoundButton.OnCheckedChangeListener {
    /**
     * Mirrors the switch state; a value stored here before inflation finishes becomes the switch's
     * initial state in onFinishInflate.
     */
    public boolean checked;
    public CheckChangeCallback checkChangeCallback;
    public AppCompatTextView titleView;
    /**
     * String resource for the label; 0 means none, so onFinishInflate leaves the inflated label
     * text as it is.
     */
    public int txtId;
    public SwitchCompat slideSwitch;

    public SlideShowSettingView(Context context) {
        this(context, null, 6, 0);
        c_2.g("context", context);
    }

    /**
     * Reads the live switch, not the checked field; if the switch is not bound yet, the method
     * never returns normally.
     */
    public final boolean isSwitchChecked() {
        SwitchCompat switchCompat = this.slideSwitch;
        if (switchCompat != null) {
            return switchCompat.isChecked();
        }
        c_2.F("mSwitch");
        throw null;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        c_2.g("buttonView", compoundButton);
        this.checked = isChecked;
        CheckChangeCallback checkChangeCallback = this.checkChangeCallback;
        if (checkChangeCallback != null) {
            c_2.d(checkChangeCallback);
            // The callback must be a SlideShowSettings, because its row fields and media flags are
            // read directly; any other CheckChangeCallback fails this cast.
            SlideShowSettings slideShowSettings = (SlideShowSettings) checkChangeCallback;
            // The branch is chosen by this row's view id, so one class serves every option row; a
            // row with any other id only updates the checked field.
            int viewId = getId();
            if (viewId == R.id.cgallery_slide_show_contain_image) {
                boolean hasImage = slideShowSettings.hasImage;
                // Turning images off is undone only when the video row is also off and images
                // exist; with no images, both rows may end up off.
                if (!isChecked) {
                    SlideShowSettingView containVideoView = slideShowSettings.mContainVideo;
                    if (containVideoView == null) {
                        c_2.F("mContainVideo");
                        throw null;
                    }
                    // at least one of image and video must stay selected
                    if (!containVideoView.isSwitchChecked() && hasImage) {
                        SlideShowSettingView containImageView = slideShowSettings.mContainImage;
                        if (containImageView == null) {
                            c_2.F("mContainImage");
                            throw null;
                        }
                        // When setCheck changes the switch state, the switch calls
                        // onCheckedChanged again, here with true. That nested call makes no
                        // further changes in the image branch, because hasImage is true.
                        containImageView.setCheck(true);
                        Toast.makeText(getContext(), R.string.cgallery_slide_show_select_toast, 0).show();
                    }
                }
                // Example: with hasImage false, the user turns images on, so this row is switched
                // back off and a toast is shown. The nested call with false then finds nothing to
                // restore.
                if (!hasImage && isChecked) {
                    SlideShowSettingView containImageView = slideShowSettings.mContainImage;
                    if (containImageView == null) {
                        c_2.F("mContainImage");
                        throw null;
                    }
                    containImageView.setCheck(false);
                    Toast.makeText(getContext(), R.string.photos_localmedia_ui_signed_out_empty_state_title, 0).show();
                }
            } else if (viewId == R.id.cgallery_slide_show_contain_video) {
                // Mirrors the image branch, with the image and video rows swapped and the video
                // toast text.
                boolean hasVideo = slideShowSettings.hasVideo;
                if (!isChecked) {
                    SlideShowSettingView containImageView = slideShowSettings.mContainImage;
                    if (containImageView == null) {
                        c_2.F("mContainImage");
                        throw null;
                    }
                    if (!containImageView.isSwitchChecked() && hasVideo) {
                        SlideShowSettingView containVideoView = slideShowSettings.mContainVideo;
                        if (containVideoView == null) {
                            c_2.F("mContainVideo");
                            throw null;
                        }
                        containVideoView.setCheck(true);
                        Toast.makeText(getContext(), R.string.cgallery_slide_show_select_toast, 0).show();
                    }
                }
                if (!hasVideo && isChecked) {
                    SlideShowSettingView containVideoView = slideShowSettings.mContainVideo;
                    if (containVideoView == null) {
                        c_2.F("mContainVideo");
                        throw null;
                    }
                    containVideoView.setCheck(false);
                    Toast.makeText(getContext(), R.string.empty_video, 0).show();
                }
            } else if (viewId == R.id.cgallery_slide_show_random_order) {
                // Random order excludes both reverse playback and loop. The nested calls those
                // rows make with false change nothing, so the cascade stops after one step.
                if (isChecked) {
                    SlideShowSettingView reversePlaybackView = slideShowSettings.mReversePlayback;
                    if (reversePlaybackView == null) {
                        c_2.F("mReversePlayback");
                        throw null;
                    }
                    reversePlaybackView.setCheck(false);
                    SlideShowSettingView loopView = slideShowSettings.mLoop;
                    if (loopView == null) {
                        c_2.F("mLoop");
                        throw null;
                    }
                    loopView.setCheck(false);
                }
            } else if (viewId == R.id.cgallery_slide_show_reverse_playback) {
                // Reverse playback and loop each turn random order off, but they do not exclude
                // each other.
                if (isChecked) {
                    SlideShowSettingView randomOrderView = slideShowSettings.mRandomOrder;
                    if (randomOrderView == null) {
                        c_2.F("mRandomOrder");
                        throw null;
                    }
                    randomOrderView.setCheck(false);
                }
            } else if (viewId == R.id.cgallery_slide_show_loop && isChecked) {
                SlideShowSettingView randomOrderView = slideShowSettings.mRandomOrder;
                if (randomOrderView == null) {
                    c_2.F("mRandomOrder");
                    throw null;
                }
                randomOrderView.setCheck(false);
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View txtView = findViewById(R.id.cgallery_slide_setting_txt);
        c_2.f("findViewById(R.id.cgallery_slide_setting_txt)", txtView);
        AppCompatTextView appCompatTextView = (AppCompatTextView) txtView;
        // Children are looked up only here, so calling setCheck, setTxtId or isSwitchChecked
        // before inflation finishes reaches the throw.
        this.titleView = appCompatTextView;
        int resId = this.txtId;
        if (resId != 0) {
            appCompatTextView.setText(resId);
        }
        View switchView = findViewById(R.id.cgallery_slide_setting_switch);
        c_2.f("findViewById(R.id.cgallery_slide_setting_switch)", switchView);
        SwitchCompat switchCompat = (SwitchCompat) switchView;
        this.slideSwitch = switchCompat;
        // The stored state is applied before this row becomes the listener, so this first
        // setChecked does not run onCheckedChanged or the sibling rules.
        switchCompat.setChecked(this.checked);
        SwitchCompat listenedSwitch = this.slideSwitch;
        if (listenedSwitch != null) {
            listenedSwitch.setOnCheckedChangeListener(this);
        } else {
            c_2.F("mSwitch");
            throw null;
        }
    }

    /**
     * Keeps the field and the switch in step. Whenever the switch state actually changes, the
     * switch calls onCheckedChanged, so the sibling rules run for changes made in code as well as
     * for taps.
     */
    public final void setCheck(boolean checked) {
        this.checked = checked;
        SwitchCompat switchCompat = this.slideSwitch;
        if (switchCompat != null) {
            switchCompat.setChecked(checked);
        } else {
            c_2.F("mSwitch");
            throw null;
        }
    }

    public final void setCheckChangeCallback(CheckChangeCallback checkChangeCallback) {
        this.checkChangeCallback = checkChangeCallback;
    }

    public final void setTxtId(int txtId) {
        // The id is stored before the label is checked. If this is called before inflation, the
        // value still reaches the label in onFinishInflate, although this call itself ends in the
        // throw.
        this.txtId = txtId;
        AppCompatTextView appCompatTextView = this.titleView;
        if (appCompatTextView != null) {
            appCompatTextView.setText(txtId);
        } else {
            c_2.F("mTxtView");
            throw null;
        }
    }

    public SlideShowSettingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
        c_2.g("context", context);
    }

    /**
     * Bit 2 of defaults drops the attribute set. The one-argument constructor passes 6, so
     * attributes are null; the two-argument one passes 4 and keeps them. The default style
     * attribute is 0 in both cases.
     */
    public SlideShowSettingView(Context context, AttributeSet attributeSet, int defaults, int marker) {
        this(context, (defaults & 2) != 0 ? null : attributeSet, 0);
    }

    public SlideShowSettingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        c_2.g("context", context);
    }
}
