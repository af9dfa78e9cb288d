/*
 * Positive-button handler for the update dialog. With no new package name it only closes the
 * dialog. Otherwise it opens that package's store page: through AppUtils when the application's
 * store type is not 0, and through the store app's launch intent turned into a market details view
 * when it is 0. The dialog stays open when a page is opened.
 */
package app.calronia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.startup.AppUtils;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.update.UpdateResult;

public final class UpdateClickListener implements View.OnClickListener {

    public final UpdateResult updateResult;
    public final Context context;
    public final AlertDialog dialog;


    public UpdateClickListener(UpdateResult result, Context context, AlertDialog dialog) {
        this.updateResult = result;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(updateResult.getNewPackageName())) {
            dialog.dismiss();
        } else {
            String packageName = updateResult.getNewPackageName();

            if (TextUtils.isEmpty(packageName)) {
                Log.e("Promotion", "package name is empty or null");
            } else if (((AbstractApplication) AbstractApplication.getApplication()).getStoreType() != 0) {
                AppUtils.openStorePage(context, packageName);
            } else {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // If the store app is missing, the intent is null. That case, or any failed
                    // start, ends in the catch, which only prints the stack trace.
                    Intent intent = packageManager.getLaunchIntentForPackage("com.android.vending");
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
