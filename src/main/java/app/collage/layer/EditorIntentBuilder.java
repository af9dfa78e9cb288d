/*
 * Collects launch options for PhotoEditorActivity in public fields and sends them as intent
 * extras. Callers either set the fields and call launch(), or set the alternate-named fields and
 * call start(), which copies them across first and then launches. requestCode chooses between
 * startActivity and startActivityForResult, and a non-null fragment receives the result instead of
 * the activity. imageUris must be assigned before either entry point.
 */
package app.collage.layer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.ArrayList;

public class EditorIntentBuilder {
    public boolean showSetting = true;
    public final Activity activity;
    /**
     * -1: Activity.startActivity
     * >=0: Activity/Fragment.startActivityForResult
     */
    public int requestCode = -1;
    public boolean containEraser = false;
    // 需要选择图片的路径地址集合
    public ArrayList<Uri> imageUris;
    public String savePath;
    // 编辑器的类型
    public String editorType;
    // 页面风格
    public String editorStyle = "DEFAULT";
    // 是否显示页面风格
    public boolean showStyle = false;
    public String functionType = "photoEditor";
    public String intentUri = "collage.photocollage.editor.collagemaker";
    public String downloadTipTitle;
    public String downloadTipContent;
    public boolean removePromotion = false;

    public String sourceFrom;
    public String jumpAppTipTitle;
    /**
     * Stays -1 unless start() copies sourceType over it, which is also -1 when unset.
     */
    public int jumpAppIcon = -1;
    public String intentAction;

    public boolean loadAds = true;
    public boolean keepExif = false;
    public boolean privateDirectory = false;

    public String stickerGroupName;

    public int selectPosition;
    public String selectPath;

    public Fragment fragment;

    /*
     * The editor's type switch (TypeSwitchDialog) fills the options under its own names and calls
     * start(), which hands them to the fields above before launch().
     */
    public String themeMode;
    public String editorName;
    public String outputDir;
    public String folderName;
    public String titleText;
    public int sourceType = -1;
    public String sourceTag;
    public boolean showAd = true;
    // Set by the type switch but not sent: the new editor works these out from the images.
    public String imagePath;
    public boolean multiSelect;
    public String templateName;
    public boolean fromCamera;
    public String projectName;
    public String saveName;
    public boolean finishOnLaunch;
    public boolean isDraft;
    public boolean fromShare;
    public long draftId = -1;
    public String draftPath;
    public Uri draftUri;
    public boolean newTask;

    public EditorIntentBuilder(final Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Only non-null values replace the defaults, so a null themeMode keeps "DEFAULT" and a
        // null editorName keeps "photoEditor".
        if (themeMode != null) {
            editorStyle = themeMode;
        }
        if (editorName != null) {
            functionType = editorName;
        }
        if (outputDir != null) {
            intentUri = outputDir;
        }
        // These are copied even when unset: a null folderName clears downloadTipTitle, and showAd
        // (true by default) overwrites any loadAds value set directly.
        downloadTipTitle = folderName;
        downloadTipContent = titleText;
        jumpAppIcon = sourceType;
        intentAction = sourceTag;
        loadAds = showAd;
        launch();
    }

    public void launch() {
        // An empty list returns before any intent is built, so nothing is started.
        if (imageUris.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // The explicit class makes this intent always open PhotoEditorActivity, whatever intentUri
        // or intentAction hold.
        intent.setClass(activity, PhotoEditorActivity.class);
        // Each key here is the name the receiving activity must use to read that option.
        intent.putParcelableArrayListExtra("extra-image-uris", imageUris);
        intent.putExtra("key-contain-eraser", containEraser);
        intent.putExtra("key-save-path", savePath);
        intent.putExtra("key_editor_type", editorType);
        intent.putExtra("key_editor_style", editorStyle);
        intent.putExtra("key_is_show_style", showStyle);
        intent.putExtra("key_function_type", functionType);
        intent.putExtra("key_intent_uri", intentUri);
        intent.putExtra("key_download_tip_title", downloadTipTitle);
        intent.putExtra("key_down_load_tip_content", downloadTipContent);
        intent.putExtra("key_remove_promotion", removePromotion);

        intent.putExtra("key_intent_from", sourceFrom);
        intent.putExtra("key_jump_app_tip_title", jumpAppTipTitle);
        intent.putExtra("key_jump_app_icon", jumpAppIcon);
        intent.putExtra("key_intent_action", intentAction);

        intent.putExtra("key_load_ads", loadAds);
        intent.putExtra("key_keep_exif", keepExif);
        intent.putExtra("key_private_directory", privateDirectory);

        intent.putExtra("key_select_position", selectPosition);
        intent.putExtra("key_select_path", selectPath);

        intent.putExtra("key_keep_exif", keepExif);
        intent.putExtra("key_private_directory", privateDirectory);

        intent.putExtra("key_sticker_group_name", stickerGroupName);

        intent.putExtra("key_show_setting", showSetting);

        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            if (fragment != null) {
                // The fragment form sends the result to the fragment's onActivityResult instead of
                // the activity's; the options bundle is null.
                fragment.startActivityForResult(intent, requestCode, null);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
