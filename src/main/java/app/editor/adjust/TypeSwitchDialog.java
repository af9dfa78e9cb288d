/*
 * Shows a full-screen, top-anchored dialog for picking one of four editor layouts (collage, free,
 * poster, splicing), and starts a new editor when the pick differs from the current layout. The
 * constructor copies the session values (names, folders, source data, image list) and turns the
 * panel theme into a mode string and icon color. onCreate inflates the view, sizes the window to
 * the display, routes every wired click to onClick, marks the current layout and starts three 500
 * ms animators. onClick notifies the listener, fills an EditorIntentBuilder from the stored
 * fields, starts it, then dismisses the dialog and finishes the host activity. Free and poster
 * picks are first gated by EditorUtils.launchPhotoEditor.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import gallery.photo.albums.collage.R;

import app.collage.layer.EditorIntentBuilder;
import app.collage.layer.EditorUtils;
import app.editor.contract.EditorScreen.LayoutMode;
import app.editor.contract.EditorScreen.PanelTheme;

import java.util.ArrayList;
import java.util.List;

public class TypeSwitchDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    /**
     * Current layout of the host editor; onClick compares against it to skip relaunching the same
     * mode, and onCreate uses it to pick the one visible indicator.
     */
    public LayoutMode editorType;
    /**
     * View outside the dialog whose rotation is set to MODE_NONE on the close-without-switch
     * paths; it may be null and is checked each time.
     */
    public AppCompatImageView anchorImage;
    public View rootView;
    public AppCompatImageView collageButton;
    public AppCompatImageView freeButton;
    public LayoutInflater inflater;
    /**
     * Set by the caller after construction and null-checked before use; onTypeSwitch fires just
     * before a replacement editor is started, never on a plain dismiss.
     */
    public TypeSwitchListener listener;
    public LinearLayout freeLayout;
    public LinearLayout collageLayout;
    public LinearLayout switchLayout;
    public LinearLayout parentLayout;
    public LinearLayout posterLayout;
    public LinearLayout splicingLayout;
    public AppCompatImageView posterButton;
    public AppCompatImageView collageIcon;
    public AppCompatTextView collageLabel;
    public AppCompatImageView freeIcon;
    public AppCompatTextView freeLabel;
    public AppCompatImageView posterIcon;
    public AppCompatTextView posterLabel;
    public AppCompatImageView splicingIcon;
    public AppCompatTextView splicingLabel;
    /**
     * Private copy of the caller's list, refilled in the constructor; the same list object is
     * later handed to the builder, not a further copy.
     */
    public ArrayList<Uri> imageUris = new ArrayList<>();
    public AppCompatImageView splicingButton;
    /**
     * Overwritten by the constructor with either "WHITE" or "DEFAULT"; onCreate tests against
     * "DEFAULT" and the string is passed on as the builder's theme mode.
     */
    public String colorMode = "Default";
    /**
     * Used as a rotation angle, so resetting the anchor sets it to 0 degrees.
     */
    public static final int MODE_NONE = 0;
    /**
     * Stays black unless the theme is WHITE; it is only applied to icons and labels in onCreate
     * when colorMode is not "DEFAULT".
     */
    public int iconColor =  Color.BLACK;
    public String editorName = "photoEditor";

    public String outputDir;
    public String sourceTag;
    public String projectName;
    public String folderName;
    public String titleText;
    public String extraInfo;
    public int sourceType = -1;
    public boolean allowDraft = false;

    /**
     * Stores every argument for reuse in onClick; uris must not be null because ArrayList.addAll
     * throws NullPointerException on a null collection. The inflater created here is needed by
     * onCreate, so the dialog must be built through this constructor before it is shown.
     */
    public TypeSwitchDialog(Activity activity, List<Uri> uris, LayoutMode editorType, AppCompatImageView anchorImage, PanelTheme theme, String editorName,
                            String outputDir, String projectName, String folderName, String titleText, String extraInfo, int sourceType
            , String sourceTag, boolean allowDraft) {
        super(activity, R.style.EditorThemeDialog);
        this.activity = activity;
        this.editorName = editorName;
        this.outputDir = outputDir;
        this.projectName = projectName;
        this.sourceTag = sourceTag;
        this.folderName = folderName;
        this.titleText = titleText;
        this.extraInfo = extraInfo;
        this.sourceType = sourceType;
        this.allowDraft = allowDraft;
        imageUris.clear();
        imageUris.addAll(uris);
        this.editorType = editorType;
        this.anchorImage = anchorImage;
        // WHITE maps to "WHITE"; any other theme, including null, maps to "DEFAULT".
        if(theme == PanelTheme.WHITE){
            colorMode = "WHITE";
        }else {
            colorMode = "DEFAULT";
        }
        if(theme == PanelTheme.WHITE) {
            this.iconColor = activity.getResources().getColor(R.color.editor_white_mode_color);
            activity.getResources().getColor(R.color.editor_white);
        }
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Each layout has two ids, the indicator icon and its row, so either tap takes the same path;
     * the remaining two ids only reset the anchor and close.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Collage is the only branch that leaves builder.editorType null; the other three pass
        // "Free", "Poster" or "Splicing".
        if (id == R.id.editor_type_switch_collage || id == R.id.ll_type_switch_collage) {
            if (activity != null && imageUris != null) {
                // Picking the layout already in use just closes the dialog without starting
                // anything.
                if (LayoutMode.Collage != editorType) {
                    if (listener != null) {
                        // Runs before the builder starts, so the caller can react while the
                        // current editor is still alive.
                        listener.onTypeSwitch();
                    }
                    new ArrayList<>();
                    // Every launch clears template, save name and draft data (isDraft false,
                    // draftId -1, draft path and uri null) and sets multiSelect, finishOnLaunch
                    // and newTask to true, so the new editor starts fresh from the current image
                    // list.
                    EditorIntentBuilder builder = new EditorIntentBuilder(activity);
                    builder.requestCode = -1;
                    builder.imageUris = imageUris;
                    builder.imagePath = null;
                    builder.multiSelect = true;
                    builder.templateName = null;
                    builder.editorType = null;
                    builder.themeMode = colorMode;
                    builder.fromCamera = false;
                    builder.editorName = editorName;
                    builder.outputDir = outputDir;
                    builder.projectName = projectName;
                    builder.saveName = null;
                    builder.titleText = titleText;
                    builder.showAd = false;
                    builder.folderName = folderName;
                    builder.sourceType = sourceType;
                    builder.sourceTag = sourceTag;
                    builder.finishOnLaunch = true;
                    builder.isDraft = false;
                    builder.fromShare = false;
                    builder.draftId = -1;
                    builder.draftPath = null;
                    builder.draftUri = null;
                    builder.newTask = true;
                    builder.start();
                    // The dialog is dismissed while its activity is still running, then the
                    // activity is finished so the current editor screen closes behind the new one.
                    dismiss();
                    activity.finish();
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else if (id == R.id.editor_type_switch_free || id == R.id.ll_type_switch_free) {
            // When switching to this mode is not allowed, reset the anchor and close
            if(EditorUtils.launchPhotoEditor(activity, editorName, outputDir, projectName,
                    folderName,
                    titleText,
                    imageUris,
                    extraInfo,
                    sourceType,
                    "Free",
                    sourceTag,
                    allowDraft)) {
                // This null check comes after activity and imageUris have already been passed to
                // launchPhotoEditor above.
                if (activity != null && imageUris != null) {
                    if (LayoutMode.Free != editorType) {
                        if (listener != null) {
                            listener.onTypeSwitch();
                        }
                        new ArrayList<>();
                        EditorIntentBuilder builder = new EditorIntentBuilder(activity);
                        builder.requestCode = -1;
                        builder.imageUris = imageUris;
                        builder.imagePath = null;
                        builder.multiSelect = true;
                        builder.templateName = null;
                        builder.editorType = "Free";
                        builder.themeMode = colorMode;
                        builder.fromCamera = false;
                        builder.editorName = editorName;
                        builder.outputDir = outputDir;
                        builder.projectName = projectName;
                        builder.saveName = null;
                        builder.titleText = titleText;
                        builder.showAd = false;
                        builder.folderName = folderName;
                        builder.sourceType = sourceType;
                        builder.sourceTag = sourceTag;
                        builder.finishOnLaunch = true;
                        builder.isDraft = false;
                        builder.fromShare = false;
                        builder.draftId = -1;
                        builder.draftPath = null;
                        builder.draftUri = null;
                        builder.newTask = true;
                        builder.start();
                        dismiss();
                        activity.finish();
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            } else {
                if(anchorImage != null) {
                    anchorImage.setRotation(MODE_NONE);
                }
                dismiss();
            }
        } else if (id == R.id.ll_type_switch || id == R.id.ll_type_switch_parent) {
            if(anchorImage != null) {
                anchorImage.setRotation(MODE_NONE);
            }
            dismiss();
        }else if(id == R.id.ll_type_switch_poster || id == R.id.editor_type_switch_poster){
            if(EditorUtils.launchPhotoEditor(activity, editorName, outputDir, projectName,
                    folderName,
                    titleText,
                    imageUris,
                    extraInfo,
                    sourceType,
                    "Poster",
                    sourceTag,
                    allowDraft)) {
                // Poster relaunch uses the same builder settings as the other branches, differing
                // only in the "Poster" type.
                if (activity != null && imageUris != null && editorType != LayoutMode.Poster) {
                    if (listener != null) {
                        listener.onTypeSwitch();
                    }
                    new ArrayList<>();
                    EditorIntentBuilder builder = new EditorIntentBuilder(activity);
                    builder.requestCode = -1;
                    builder.imageUris = imageUris;
                    builder.imagePath = null;
                    builder.multiSelect = true;
                    builder.templateName = null;
                    builder.editorType = "Poster";
                    builder.themeMode = colorMode;
                    builder.fromCamera = false;
                    builder.editorName = editorName;
                    builder.outputDir = outputDir;
                    builder.projectName = projectName;
                    builder.saveName = null;
                    builder.titleText = titleText;
                    builder.showAd = false;
                    builder.folderName = folderName;
                    builder.sourceType = sourceType;
                    builder.sourceTag = sourceTag;
                    builder.finishOnLaunch = true;
                    builder.isDraft = false;
                    builder.fromShare = false;
                    builder.draftId = -1;
                    builder.draftPath = null;
                    builder.draftUri = null;
                    builder.newTask = true;
                    builder.start();
                    dismiss();
                    activity.finish();
                } else {
                    dismiss();
                }
            }else {
                if(anchorImage != null) {
                    anchorImage.setRotation(MODE_NONE);
                }
                dismiss();
            }
        } else if ( id == R.id.ll_type_switch_splicing|| id == R.id.editor_type_switch_splicing) {
            if (activity != null && imageUris != null && editorType != LayoutMode.Splicing) {
                if (listener != null) {
                    listener.onTypeSwitch();
                }
                new ArrayList<>();
                EditorIntentBuilder builder = new EditorIntentBuilder(activity);
                builder.requestCode = -1;
                builder.imageUris = imageUris;
                builder.imagePath = null;
                builder.multiSelect = true;
                builder.templateName = null;
                builder.editorType = "Splicing";
                builder.themeMode = colorMode;
                builder.fromCamera = false;
                builder.editorName = editorName;
                builder.outputDir = outputDir;
                builder.projectName = projectName;
                builder.saveName = null;
                builder.titleText = titleText;
                builder.showAd = false;
                builder.folderName = folderName;
                builder.sourceType = sourceType;
                builder.sourceTag = sourceTag;
                builder.finishOnLaunch = true;
                builder.isDraft = false;
                builder.fromShare = false;
                builder.draftId = -1;
                builder.draftPath = null;
                builder.draftUri = null;
                builder.newTask = true;
                builder.start();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        }

    }



    /**
     * Builds the window, wires clicks, marks the current mode, runs the entry animations and then
     * applies theme and ad-badge overrides, in that order, so later steps override earlier
     * visibility.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        rootView = inflater.inflate(R.layout.editor_popup_type_switch, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final DisplayMetrics m = activity.getResources().getDisplayMetrics();
        // The window takes the full display size in pixels, for example 1080 by 2340, with zero
        // decor padding and top gravity so the panel starts at the screen top.
        lp.width = m.widthPixels;
        lp.height = m.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fullscreen flag hides the status bar while the panel is shown, and the transparent
        // background leaves only the inflated view drawn.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        collageButton = rootView.findViewById(R.id.editor_type_switch_collage);
        freeButton = rootView.findViewById(R.id.editor_type_switch_free);
        collageLayout = rootView.findViewById(R.id.ll_type_switch_collage);
        freeLayout = rootView.findViewById(R.id.ll_type_switch_free);
        switchLayout = rootView.findViewById(R.id.ll_type_switch);
        parentLayout = rootView.findViewById(R.id.ll_type_switch_parent);
        posterLayout = rootView.findViewById(R.id.ll_type_switch_poster);
        splicingLayout = rootView.findViewById(R.id.ll_type_switch_splicing);
        posterButton = rootView.findViewById(R.id.editor_type_switch_poster);
        collageIcon = rootView.findViewById(R.id.iv_type_switch_collage);
        collageLabel = rootView.findViewById(R.id.tv_type_switch_collage);
        freeIcon = rootView.findViewById(R.id.iv_type_switch_free);
        freeLabel = rootView.findViewById(R.id.tv_type_switch_free);
        posterIcon = rootView.findViewById(R.id.iv_type_switch_poster);
        posterLabel = rootView.findViewById(R.id.tv_type_switch_poster);
        splicingIcon = rootView.findViewById(R.id.iv_type_switch_splicing);
        splicingLabel = rootView.findViewById(R.id.tv_type_switch_splicing);
        splicingButton = rootView.findViewById(R.id.editor_type_switch_splicing);

        // The parent and switch layouts lead to the plain dismiss branch; the other rows and icons
        // lead to the mode branches.
        parentLayout.setOnClickListener(this);
        collageButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        posterButton.setOnClickListener(this);
        collageLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        splicingLayout.setOnClickListener(this);

        // Exactly one indicator stays VISIBLE for the current mode; INVISIBLE keeps the others'
        // space so rows stay aligned. A null editorType leaves the layout's own visibility.
        if (editorType != null) {
            if (editorType == LayoutMode.Free) {
                freeButton.setVisibility(View.VISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);

            } else if (editorType == LayoutMode.Collage) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.VISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            }else if (editorType == LayoutMode.Poster) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.VISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            }else if (editorType == LayoutMode.Splicing) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.VISIBLE);
            }
        }

        // Pixel height from the dimension resource; the slide animator runs from minus that height
        // to 0, for example -300 to 0 when the height is 300 px.
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.editor_popup_type_height);
        final boolean visibility = true;
        PanelSlideListener listener1 = new PanelSlideListener(this, height, visibility);
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(-height, 0);
        slideAnimator.addUpdateListener(listener1);

        // Second animator runs 0 to 1 and a third runs 0 to 0.9, each feeding its own listener
        // that holds this dialog.
        AlphaUpdateListener listener = new AlphaUpdateListener(this);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1.f);
        alphaAnimator.addUpdateListener(listener);
        VisibilityAlphaListener visibilityAlphaListener =
                new VisibilityAlphaListener(this, true);
        ValueAnimator alpha2Animator = ValueAnimator.ofFloat(0.f, 0.9f);

        alpha2Animator.addUpdateListener(visibilityAlphaListener);

        // Attached only to the slide animator, so it receives that animator's start and end
        // events, not the alpha ones.
        FocusAnimatorListener focusAnimatorListener = new FocusAnimatorListener(this);
        slideAnimator.addListener(focusAnimatorListener);


        // All three share a 500 ms duration and start together, so they run in step.
        slideAnimator.setDuration(500);
        alphaAnimator.setDuration(500);
        alpha2Animator.setDuration(500);

        slideAnimator.start();
        alphaAnimator.start();
        alpha2Animator.start();


        // Any non-default theme gets white ripple backgrounds on all four rows and iconColor on
        // every icon and label.
        if(!("DEFAULT".equals(colorMode) )) {
            collageLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            freeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            posterLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            splicingLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            collageIcon.setColorFilter(iconColor);
            collageLabel.setTextColor(iconColor);
            freeIcon.setColorFilter(iconColor);
            freeLabel.setTextColor(iconColor);
            posterIcon.setColorFilter(iconColor);
            posterLabel.setTextColor(iconColor);
            splicingIcon.setColorFilter(iconColor);
            splicingLabel.setTextColor(iconColor);
        }

        // For this editor name, poster and free indicators are overridden regardless of current
        // mode: hidden with GONE when EditorUtils.isAdFree returns true, otherwise shown with the
        // ic_ad image.
        if("collageSplicing".equals(editorName)) {
            // Show the ad badge on poster/free unless ads are removed
            if (EditorUtils.isAdFree(activity, outputDir)) {
                posterButton.setVisibility(View.GONE);
                freeButton.setVisibility(View.GONE);
            }else {
                posterButton.setImageResource(R.mipmap.ic_ad);
                freeButton.setImageResource(R.mipmap.ic_ad);
                posterButton.setVisibility(View.VISIBLE);
                freeButton.setVisibility(View.VISIBLE);
            }

            // Badge tint follows the theme, white on default and black on the white theme.
            if("DEFAULT".equals(colorMode)) {
                posterButton.setColorFilter(Color.WHITE);
                freeButton.setColorFilter(Color.WHITE);
            }else {
                posterButton.setColorFilter(Color.BLACK);
                freeButton.setColorFilter(Color.BLACK);
            }
        }


    }



    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    /**
     * Single callback that onClick fires once per relaunch, before the builder starts.
     */
    public interface TypeSwitchListener {
        public abstract void onTypeSwitch();
    }
}
