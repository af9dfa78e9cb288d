/*
 * Acts on the two buttons of a tip that offers another editor app. All state arrives through the
 * constructor, and both buttons dismiss the dialog first. On confirm, the pictures and their
 * editor settings go to EditorUtils.openEditorInApp when the app is installed. Otherwise confirm
 * opens the store details page for packageName. If no activity can show that page, the exception
 * is only printed.
 */
package app.collage.layer.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.collage.layer.EditorUtils;
import app.editor.adjust.TipDialog;

/**
 * Buttons of the "open the other editor app" tip: confirm opens the installed app with the
 * pictures, or its store page when it is missing; cancel closes the tip.
 */
public class EditorCallback implements TipDialog.TipListener {
    public final TipDialog dialog;
    /**
     * Decided by the caller before the tip is shown; onConfirm does not check again whether the
     * package is present.
     */
    public final boolean installed;
    public final String packageName;
    public final Activity activity;
    public final ArrayList<Uri> uris;
    public final String editorType;
    public final String category;
    public final boolean grantPermission;
    public final String intentActionId;

    public EditorCallback(TipDialog dialog, boolean installed, String packageName, Activity activity,
                          ArrayList<Uri> uris, String editorType, String category,
                          boolean grantPermission, String intentActionId) {
        this.dialog = dialog;
        this.installed = installed;
        this.packageName = packageName;
        this.activity = activity;
        this.uris = uris;
        this.editorType = editorType;
        this.category = category;
        this.grantPermission = grantPermission;
        this.intentActionId = intentActionId;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // Dismissed before launching, so the tip is gone whichever branch runs and even if the
        // launch throws.
        dialog.dismiss();
        if (installed) {
            EditorUtils.openEditorInApp(activity, packageName, uris, editorType, intentActionId, grantPermission);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
