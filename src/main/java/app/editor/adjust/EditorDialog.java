/*
 * Dialog that always opens with the EditorDialogTheme style; its release() method has an empty
 * body.
 */
package app.editor.adjust;

import android.app.Dialog;
import android.content.Context;

import gallery.photo.albums.collage.R;

/**
 * 使用编辑器主题的Dialog
 */
public class EditorDialog extends Dialog {

    /**
     * @param context Context类型
     */
    public EditorDialog(Context context) {
        //设置主题
        super(context, R.style.EditorDialogTheme);
    }

    public void release() {
    }

}
