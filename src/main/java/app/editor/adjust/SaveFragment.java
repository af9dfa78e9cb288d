/*
 * Drives the post-save screen: it shows the saved result, offers share targets, and lets the user
 * play, zoom or return home. onCreate builds the share list from installed packages before any
 * view exists. onViewCreated wires views, loads a banner ad and applies the editor's theme.
 * videoUri is shared state that must be set before loadPreview, showSaveFailed with a file, or the
 * play, home and image clicks. loadPreview or showSaveFailed then fill the preview, and saveFailed
 * decides whether the zoom icon and zoom screen stay available.
 */
package app.editor.adjust;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;
import com.fenvaro.lib.photos.editor.widget.CircleProgressBar;
import com.fenvaro.lib.photos.editor.widget.MyGridLayoutManager;
import com.google.android.gms.ads.AdView;

import app.splash.ad.AdSplashManager;
import app.editor.adapter.ShareAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.OverlayHost;
import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveFragment extends Fragment implements ShareAdapter.ShareListener, OverlayHost, View.OnClickListener {
    public EditorScreen editorActivity;
    public RecyclerView shareList;
    public TextView progressText;
    public ImageView savedImage, playButton;
    public AppCompatImageView zoomIcon;
    public Uri videoUri;
    public ShareAdapter shareAdapter;
    public List<ShareItem> shareItems;
    public CircleProgressBar progressBar;
    public String savingText;
    public View maskView;
    public AdView adView;
    public AppCompatImageView homeButton;
    public FrameLayout adContainer;
    public EditorScreen.PanelTheme theme = EditorScreen.PanelTheme.DEFAULT;
    public Toolbar toolbar;
    /**
     * Request code for the zoom screen; onActivityResult only forwards to super, so its result is
     * not acted on.
     */
    private final int ZOOM_CODE = 1;
    public int accentColor = 0xff000000;
    public int backgroundColor = 0xffffffff;
    public AppCompatTextView shareButton;
    public View leftLine, rightLine;
    public LinearLayout contentLayout;
    /**
     * Set only by showSaveFailed, and read by onResume and the image click to keep zoom off after
     * a failed save.
     */
    public boolean saveFailed = false;
    /**
     * Read from the "save_type" argument, defaulting to 0; the value 1 adds one extra share
     * target.
     */
    public int saveType;
    public ActivityOptions transitionOptions;

    public SaveFragment() {
    }

    /**
     * Returns false when getContext() is null or the package is unknown. An app that was uninstalled with
     * its data kept counts as unknown.
     */
    public final boolean isPackageInstalled(String packagename) {
        try {
            if (getContext() == null) {
                return false;
            }
            // Flags 0 requests no extra data; only whether the lookup throws matters.
            getContext().getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Swaps the preview for the failure image and hides the zoom icon, using size for both
     * dimensions. With a null savedFile only the image changes: nothing is deleted, no toast shows
     * and no scan runs.
     */
    public final void showSaveFailed(int size, File savedFile) {
        zoomIcon.setVisibility(View.INVISIBLE);
        // Setting this before anything else keeps onResume from re-showing the zoom icon and
        // blocks the zoom click.
        saveFailed = true;
        Glide.with(getActivity())
                .load(R.drawable.ic_photo_save_failed)
                .override(size, size)
                .centerCrop().into(savedImage);
        File file = savedFile;
        if (file != null) {
            file.delete();
            if (requireContext().getContentResolver() != null) {
                // Removes the content entry at videoUri as well as the file on disk.
                getActivity().getContentResolver().delete(videoUri, null, null);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.fenvaro_save_video_failed_dlg_title), Toast.LENGTH_SHORT).show();

            // Scanning the deleted path lets the media index drop its record; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }

    /**
     * Shows the saved media from videoUri cropped to a size by size square. A 20% thumbnail
     * request appears first, then the full load, with a placeholder while loading and the failure
     * image on error.
     */
    public final void loadPreview(int size) {
        zoomIcon.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(videoUri)
                .error(R.drawable.ic_photo_save_failed)
                .placeholder(R.mipmap.icon_photo6)
                .override(size, size)
                .centerCrop()
                .thumbnail(0.2f)
                .into(savedImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity context = getActivity();
        if (context instanceof EditorScreen) {
            editorActivity = (EditorScreen) context;
        }
        if (getArguments() != null) {
            saveType = getArguments().getInt("save_type", 0);
        }
        // Resources are read from the activity here because the view does not exist yet.
        final Resources resource = context.getResources();
        shareItems = new ArrayList<>();
        // Each app-specific target is added only when its package name, read from a string
        // resource, resolves. With saveType 0 and two such packages installed, the list holds
        // those two plus the final catch-all entry.
        ShareItem messenger = new ShareItem(R.drawable.ic_share_messenger, "#00a3ff", R.string.editor_share_messenger,
                R.string.editor_share_packge_name_messenger);
        if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_messenger))) {
            shareItems.add(messenger);
        }
        if (saveType == 1) {
            ShareItem youtube = new ShareItem(R.drawable.ic_share_youtube, "#e53824", R.string.editor_share_youtube,
                    R.string.editor_share_packge_name_youtube);
            if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_youtube))) {
                shareItems.add(youtube);
            }
        }

        ShareItem facebook = new ShareItem(R.drawable.ic_share_facebook, "#4267b2", R.string.editor_share_facebook,
                R.string.editor_share_packge_name_facebook);
        if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_facebook))) {
            shareItems.add(facebook);
        }
        ShareItem ins = new ShareItem(R.drawable.ic_share_ins, "#e22c7e", R.string.editor_share_instagram,
                R.string.editor_share_packge_name_instagram);
        if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_instagram))) {
            shareItems.add(ins);
        }

        ShareItem whatsapp = new ShareItem(R.drawable.ic_share_whatsapp, "#41e960", R.string.editor_share_whatsapp,
                R.string.editor_share_packge_name_whatsapp);
        if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_whatsapp))) {
            shareItems.add(whatsapp);
        }

        ShareItem line = new ShareItem(R.drawable.ic_share_line, "#4ecd00", R.string.editor_share_line,
                R.string.editor_share_packge_name_line);
        if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_line))) {
            shareItems.add(line);
        }

        ShareItem email = new ShareItem(R.drawable.ic_share_email, "#e12e39",
                R.string.editor_share_email, R.string.editor_share_packge_name_email);
        if (isPackageInstalled(resource.getString(R.string.editor_share_packge_name_email))) {
            shareItems.add(email);
        }

        // Always added last with package resource 0, so the list is never empty.
        ShareItem more = new ShareItem(R.drawable.ic_share_more, "#787a7f", R.string.fenvaro_more_label,
                0);
        shareItems.add(more);
        shareAdapter = new ShareAdapter(context, shareItems);
        // The adapter reports taps through this fragment, which implements
        // ShareAdapter.ShareListener.
        shareAdapter.listener = this;
        // Cached in onCreate so onViewCreated can build the starting progress label "savingText
        // 0%" without another lookup.
        savingText =
                context.getString(R.string.saving_image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_save, container, false);
        // A click listener on the root consumes taps so they do not reach views beneath this
        // fragment.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner and its container are released and nulled with the view, so the next
        // onViewCreated loads a fresh one.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image click hides the zoom icon before opening the zoom screen; returning re-shows
        // it unless the save failed.
        if (zoomIcon != null && !saveFailed) {
            zoomIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.editor_save_toolBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When attached, back navigation is left to the activity; otherwise the fragment
                // removes itself through its parent manager.
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                } else {
                    FragmentManager fragmentManager = SaveFragment.this.getParentFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(SaveFragment.this);
                    transaction.commit();
                }
            }
        });

        shareList = view.findViewById(R.id.editor_save_share_list);
        // Share targets are laid out four per row.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(),4);
        shareList.setLayoutManager(layoutManager);
        // disable the change animation
        ((SimpleItemAnimator) shareList.getItemAnimator()).setSupportsChangeAnimations(false);
        shareList.setAdapter(shareAdapter);
        progressText = view.findViewById(R.id.editor_save_text);
        progressBar = view.findViewById(R.id.editor_sava_progress);
        savedImage = view.findViewById(R.id.editor_saved_img);
        progressText.setText(savingText + " 0%");
        playButton = view.findViewById(R.id.editor_save_video_play);
        playButton.setOnClickListener(this);
        progressBar.setMax(100);
        maskView = view.findViewById(R.id.editor_save_masking);
        homeButton = view.findViewById(R.id.editor_saved_home);
        homeButton.setOnClickListener(this);
        adContainer = view.findViewById(R.id.editor_bannerAd);
        adView = AdSplashManager.getInstance().loadBanner(requireContext(), adContainer, null,null);
        savedImage.setOnClickListener(this);
        zoomIcon = view.findViewById(R.id.iv_save_zoom_icon);

        contentLayout = view.findViewById(R.id.ll_save_fragment);
        shareButton = view.findViewById(R.id.editor_save_share);
        leftLine = view.findViewById(R.id.editor_save_left_line);
        rightLine = view.findViewById(R.id.editor_save_right_line);
        // The theme is re-read here as well as in onCreate, so colors follow the editor's current
        // setting when the view is built.
        if (editorActivity != null) {
            theme = editorActivity.getToolbarListener();
        }
        if (theme == EditorScreen.PanelTheme.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
        shareAdapter.themeType = theme;
        // Every non-default theme recolors the toolbar icon, home button, background, divider
        // lines, mask, progress text and ring. Only WHITE changes accentColor and backgroundColor
        // from their black and white defaults.
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            Drawable navIcon = toolbar.getNavigationIcon();
            if (navIcon != null) {
                navIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            homeButton.setColorFilter(accentColor);
            contentLayout.setBackgroundColor(backgroundColor);
            shareButton.setTextColor(getResources().getColor(R.color.editor_colorSaveShareView));
            int lineColor = getResources().getColor(R.color.editor_white_save_line_color);
            leftLine.setBackgroundColor(lineColor);
            rightLine.setBackgroundColor(lineColor);
            maskView.setBackgroundColor(accentColor);
            progressText.setTextColor(accentColor);
            progressBar.setPaintColor(getResources().getColor(R.color.editor_theme_color));
            progressBar.setDefaultColor(accentColor);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_save_video_play) {
            Context context = getContext();
            // Needs both a context and a saved uri. The action string is the package name plus a
            // string resource, and the uri travels under "file_uri".
            if (context != null && videoUri != null) {
                Intent intent = new Intent();
                intent.setAction(context.getPackageName() + context.getString(R.string.editor_video_action));
                intent.putExtra("file_uri", videoUri);
                startActivity(intent,null);
            }
        } else if (id == R.id.editor_saved_home) {
            if (editorActivity != null) {
                // Returning home hands the saved uri back to the editor, which may be null if
                // nothing was saved.
                editorActivity.setImageUri(videoUri);
            }
        } else if (id == R.id.editor_saved_img) {
            // After a failed save the preview shows only the failure image, so zooming is skipped.
            if (!saveFailed) {
                zoomIcon.setVisibility(View.INVISIBLE);
                transitionOptions =
                        ActivityOptions.makeSceneTransitionAnimation(getActivity(), savedImage, "zoomImage");
                Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
                // The uri is sent as a string along with the theme's enum name, so the zoom screen
                // can match the current style.
                intent.putExtra("savePath", videoUri.toString());
                intent.putExtra("key_style_type", theme.toString());
                startActivityForResult(intent, ZOOM_CODE, transitionOptions.toBundle());
            }
        }
    }

    /**
     * Describes one share target by resource ids plus a hex accent color; a packageNameRes of 0
     * marks the catch-all entry that names no package.
     */
    public class ShareItem {
        public int iconRes;
        public String colorHex;
        public int labelRes;
        public int packageNameRes;

        public ShareItem(int iconRes, String colorHex, int labelRes, int packageNameRes) {
            this.iconRes = iconRes;
            this.colorHex = colorHex;
            this.labelRes = labelRes;
            this.packageNameRes = packageNameRes;
        }
    }
}
