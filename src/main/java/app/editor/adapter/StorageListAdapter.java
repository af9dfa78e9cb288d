/*
 * Lists the entries of one storage folder, each with a checkbox; at most one entry, found by its
 * name, is the selection. Binding draws every checkbox from selectedPath. The check change
 * listener updates selectedPath and opens the storage screen's picker dialog when an entry becomes
 * the selection. A click on the row itself instead descends into that folder: it updates the
 * storage screen's path stack, breadcrumb and path label and loads the folder. The storage screen
 * is reached by casting listener to StorageActivity.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageListAdapter extends RecyclerView.Adapter {

    /**
     * theme, textColor and context are read in each holder's constructor. theme starts null, which
     * does not equal DEFAULT, so with a non-null context new holders take textColor and the white
     * checkbox drawable.
     */
    public String theme;
    public Context context;
    public int textColor;
    public LayoutInflater inflater;

    /**
     * Holds the file name of the selected entry, not a full path, because it is compared with each
     * row's File.getName().
     */
    public String selectedPath = null;
    public StorageListener listener;

    public List<String> items;
    /** True while onBindViewHolder sets a checkbox, which is no choice of the user's. */
    public boolean binding;

    public StorageListAdapter(Context context, List<String> items){
        // Entries are copied into a new list; a null or empty argument leaves it empty.
        this.items = new ArrayList<>();
        this.context=context;
        if (items != null && items.size()>0) {
            this.items.clear();
            this.items.addAll(items);
        }
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        if(items != null && items.size() >0){
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StorageListHolder holder1 = (StorageListHolder) holder;

        // Example: an entry "/storage/emulated/0/DCIM" is shown and tagged as "DCIM".
        File file = new File(items.get(position));
        String fileName = file.getName();
        // The tag carries the name to the change listener, which receives only the CompoundButton.
        holder1.checkbox.setTag(fileName);
        holder1.title.setText(fileName);

        // Both states are set because holders are recycled. The change listener skips what binding
        // sets, so only the user's checks reach showPickerDialog.
        binding = true;
        if(selectedPath != null&& selectedPath.equals(fileName)){
            holder1.checkbox.setChecked(true);
        }else {
            holder1.checkbox.setChecked(false);
        }
        binding = false;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_dialog_storage_list_item, parent, false);
        return new StorageListHolder(view);
    }

    public class StorageListHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView icon;
        public TextView title;
        public CheckBox checkbox;

        public StorageListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_storage_list_icon);
            title = itemView.findViewById(R.id.storage_list_item_text);
            checkbox = itemView.findViewById(R.id.storage_list_item_checkbox);
            // Checking an entry makes it the selection. Unchecking clears selectedPath only if
            // that entry was the selection. Nothing is tracked while listener is null or while
            // binding.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null && !binding) {
                        String name =(String) compoundButton.getTag();
                        if (b) {
                            selectedPath = name;
                            // The entry checked before is bound again, unchecked.
                            notifyDataSetChanged();
                        } else {
                            if (selectedPath != null && selectedPath.equals(name)) {
                                selectedPath = null;
                            }
                        }

                        // Only a check leaves the name equal to selectedPath here, so the picker
                        // dialog opens when an entry is checked, never when it is unchecked.
                        if (selectedPath != null && selectedPath.equals(name)) {
                            getAdapterPosition();
                            ((StorageActivity)listener).showPickerDialog();
                        }
                    }
                }
            });

            // Row clicks and checkbox changes are separate paths: only the checkbox touches
            // selectedPath, and only the row click changes folders.
            itemView.setOnClickListener(this);
            if(!"DEFAULT".equals(theme) && context != null)
            {
                title.setTextColor(textColor);
                icon.setColorFilter(textColor);
                checkbox.setButtonDrawable(context.getResources().getDrawable(R.drawable.editor_pref_checkbox_white));
            }
        }

        @Override
        public void onClick(View v) {
            // A row click enters that folder. The index is checked against activity.folderList, not
            // items. Each entered level is pushed on pathStack and increases depth by one before
            // the folder loads.
            if(listener != null) {
                int index = getAdapterPosition();
                StorageActivity activity = (StorageActivity) listener;
                ArrayList<String> folders = activity.folderList;
                if (folders != null && index >= 0 && index < folders.size()) {
                    // currentPath is set first because every following call reads it.
                    activity.currentPath = activity.folderList.get(index);
                    activity.pathStack.add(activity.currentPath);
                    activity.stackIndex++;
                    // setPath rebuilds the breadcrumb from the full path, and the scroll targets
                    // the stackIndex just increased.
                    activity.pathAdapter.setPath(activity.currentPath);
                    activity.pathListView.smoothScrollToPosition(activity.stackIndex);
                    activity.openFolder(activity.currentPath);
                    // Replacing the whole path with "/sdcard" leaves the view showing "/sdcard"
                    // for any non-empty path.
                    activity.currentPathView.setText(activity.currentPath.replace(activity.currentPath, "/sdcard"));
                }
            }
        }
    }

    public interface StorageListener {

    }
}
