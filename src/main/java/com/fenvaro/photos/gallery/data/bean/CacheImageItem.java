/*
 * Wraps an image kept as a plain file path. It turns that path into a file URI or a FileProvider
 * content URI and deletes the file directly on the file system.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import nb.c_2;

public final class CacheImageItem extends ImageItem {
    @Override
    public final boolean deleteFile(ContentResolver contentResolver) {
        c_2.g("resolver", contentResolver);
        String filePath = this.path;
        if (filePath != null) {
            File file = new File(filePath);
            // A file that does not exist counts as deleted and returns true; only a null path or a
            // failed delete returns false.
            if (file.exists() && !file.delete()) {
                c_2.g("msg", "File.delete failed : " + this.path);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final Uri getFileProviderUri(Context context) {
        String filePath = this.path;
        if (filePath != null) {
            // The authority is the package name plus ".fileprovider", so for package a.b it is
            // a.b.fileprovider; a null path gives a null URI.
            return FileProvider.c(context, new File(filePath), context.getPackageName() + ".fileprovider");
        }
        return null;
    }

    @Override
    public final Uri toUri() {
        String filePath = this.path;
        if (filePath != null) {
            return Uri.fromFile(new File(filePath));
        }
        return null;
    }

    protected CacheImageItem() {
        super(0);
    }
}
