/*
 * Lets the user browse folders under external storage and pick one as the save location, returned
 * to the caller in the storagePath extra. onCreate lists the root's subfolders and pushes the root
 * onto pathStack. openFolder refills the list for another folder. Back presses pop pathStack until
 * the root is reached, and there they open a confirmation TipDialog instead. The WHITE style
 * recolours the views.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.layer.EditorUtils;
import app.editor.adapter.PathAdapter;
import app.editor.adapter.StorageListAdapter;
import app.editor.adjust.TipDialog;
import app.editor.settings.StorageListener;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;

public class StorageActivity extends AppCompatActivity implements View.OnClickListener, StorageListAdapter.StorageListener {
    public static final int DEFAULT_CODE = 0;
    public ArrayList<String> folderList;
    public StorageListAdapter folderAdapter;
    public ImageView returnButton;
    public RecyclerView listView;
    /**
     * Back navigation treats pathStack as the chain of visited folders, with the root first, and
     * stackIndex as the position of currentPath.
     */
    public ArrayList<String> pathStack;
    public String rootPath;
    public String currentPath;
    public int stackIndex;
    public TextView currentPathView;
    public RecyclerView pathListView;
    public PathAdapter pathAdapter;
    public RelativeLayout dialogLayout;
    public int highlightColor;
    public int backgroundColor;
    public String styleType = "DEFAULT";

    public StorageActivity() {
        // rootPath is the storage root; currentPath is the folder shown, to which a selected
        // folder name is appended.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentPath = rootPath;
        folderList = new ArrayList<>();
        pathStack = new ArrayList<>();
        stackIndex = 0;
    }

    /**
     * Returns the absolute paths of parentPath's direct subdirectories, or an empty list when
     * listFiles() returns null. A path that is not a directory comes back as a one-element list
     * holding itself.
     */
    public final ArrayList<String> listSubfolders(String parentPath) {
        ArrayList<String> folders = new ArrayList<>();
        File directory = new File(parentPath);
        if (directory.isDirectory()) {
            File[] subfolders = directory.listFiles();
            if (subfolders != null) {
                for (File subfolder : subfolders) {
                    if (subfolder.isDirectory() && subfolder.exists()) {
                        folders.add(subfolder.getAbsolutePath());
                    }
                }
            }
        } else {
            folders.add(directory.getAbsolutePath());
        }
        return folders;
    }

    public final void openFolder(String parentPath) {
        // Paths shorter than the DCIM directory name are ignored and leave the list unchanged.
        if (parentPath != null && parentPath.length() >= Environment.DIRECTORY_DCIM.length()) {
            "".equals(parentPath.substring(Environment.DIRECTORY_DCIM.length()));
            // folderList and the adapter's items are refilled separately, then
            // notifyDataSetChanged redraws the whole list.
            folderList.clear();
            folderList.addAll(listSubfolders(parentPath));
            ArrayList<String> folders = folderList;
            if (folders != null) {
                folderAdapter.items.clear();
                folderAdapter.items.addAll(folders);
            }
            folderAdapter.notifyDataSetChanged();
        }
    }

    public final void showPickerDialog() {
        String selectedFolder = folderAdapter.selectedPath;
        // The selected name is joined to currentPath with "/". If that is not a directory, the
        // dialog shows currentPath instead.
        String pendingPath = currentPath + "/" + selectedFolder;
        File pendingFile = new File(pendingPath);
        String dialogPath = pendingPath;
        if (!pendingFile.isDirectory()) {
            dialogPath = currentPath;
        }
        // The text colour starts at -1 and the background at the editor colour; the WHITE style
        // swaps in highlightColor and backgroundColor.
        int textColor = -1;
        int bgColor = getResources().getColor(R.color.editor_colorBackground);
        if ("WHITE".equals(styleType)) {
            bgColor = backgroundColor;
            textColor = highlightColor;
        }
        TipDialog dialog = new TipDialog(this, bgColor, textColor, "", dialogPath, false, false, "", -1, false);
        dialog.listener = new TipDialog.TipListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                // An empty selection returns currentPath itself rather than currentPath with a
                // trailing slash.
                if (!TextUtils.isEmpty(selectedFolder) && pendingFile.isDirectory()) {
                    intent.putExtra("storagePath", pendingPath);
                } else {
                    intent.putExtra("storagePath", currentPath);
                }
                // The result is set before finish(), so EditorSettingActivity receives it for
                // request 33. The exit uses the slide-right animation.
                setResult(Activity.RESULT_OK, intent);
                dialog.dismiss();
                finish();
                overridePendingTransition(0, R.anim.editor_slide_right_out);
            }

            @Override
            public void onCancel() {
                // Finishing without setResult gives the caller a cancelled result, so its save
                // path stays as it was.
                finish();
            }
        };
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // isRootPath is read before popping. A press that walks back to the root only navigates
        // there, and the dialog appears on the next press.
        boolean isRootPath = currentPath.equals(rootPath);
        if (!isRootPath) {
            // Pops the current entry. With pathStack [root, root/DCIM] and stackIndex 1, the entry
            // at 1 is removed, stackIndex becomes 0 and currentPath becomes root.
            pathStack.remove(stackIndex);
            stackIndex--;
            if (stackIndex < 0) {
                stackIndex = 0;
            }
            pathListView.scrollToPosition(stackIndex);
            currentPath = pathStack.get(stackIndex);
            openFolder(currentPath);
            // The shown path replaces the rootPath prefix with /sdcard, so root/DCIM appears as
            // /sdcard/DCIM.
            currentPathView.setText(currentPath.replace(rootPath, "/sdcard"));
            pathAdapter.setPath(currentPath);
        }
        if (isRootPath){
            showPickerDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.storage_return){
            // The return button closes the picker without a result, just as cancelling the dialog
            // does.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorUtils.setStatusBarColor2(this, R.color.editor_colorBackground);
        setContentView(R.layout.editor_preference_storage_dialog);
        Intent intent = getIntent();
        if (intent != null) {
            String style = intent.getStringExtra("key_style_type");
            if (style != null) {
                styleType = style;
            }
            if ("WHITE".equals(styleType)) {
                highlightColor = getResources().getColor(R.color.editor_white_mode_color);
                backgroundColor = getResources().getColor(R.color.editor_white);
            }
        }
        returnButton = findViewById(R.id.storage_return);
        currentPathView = findViewById(R.id.storage_current_path);
        currentPathView.setText(currentPath.replace(rootPath, "/sdcard"));
        ImageView imageView = findViewById(R.id.storage_background);
        listView = findViewById(R.id.storage_list);
        dialogLayout = findViewById(R.id.rl_storage_dialog);
        // The root becomes entry 0, matching the stackIndex of 0 set in the constructor.
        pathStack.add(rootPath);
        folderList.addAll(listSubfolders(rootPath));
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // folderAdapter first exists here, and openFolder and showPickerDialog both dereference
        // it.
        folderAdapter = new StorageListAdapter(this, folderList);
        folderAdapter.theme = styleType;
        folderAdapter.textColor = highlightColor;
        listView.setAdapter(folderAdapter);
        folderAdapter.listener = this;
        returnButton.setOnClickListener(this);
        pathListView = findViewById(R.id.scroll_path);
        // The manager is created vertical and then switched to horizontal, so the path list
        // scrolls sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathListView.setLayoutManager(linearLayoutManager);
        pathAdapter = new PathAdapter();
        pathAdapter.listener = new StorageListener(this);
        pathAdapter.theme = styleType;
        pathAdapter.textColor = highlightColor;
        pathListView.setAdapter(pathAdapter);
        // 路径列表初始化
        pathAdapter.setPath(rootPath);
        // Styles other than DEFAULT recolour the return button, the path text and the dialog
        // layout.
        if (!"DEFAULT".equals(styleType)) {
            EditorUtils.setImmersiveStatusBar(this, true);
            returnButton.setColorFilter(highlightColor);
            currentPathView.setTextColor(highlightColor);
            dialogLayout.setBackgroundColor(backgroundColor);
        }
    }
}
