/*
 * Shows a folder path as a row of segment names and lets a tap on a segment jump back up to that
 * folder. setPath splits the path into segments, keeps the full path in currentPath and rebinds
 * every row; onBindViewHolder puts one segment in each row. A tap rebuilds the path up to the
 * tapped segment and calls setPath with it. When a listener is set, the tap also writes the new
 * path into the storage screen's shared fields and asks that screen to open the folder.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.settings.StorageListener;

import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import gallery.photo.albums.collage.R;

import java.util.Arrays;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter{
    /**
     * Segments of currentPath without the piece before the first slash; null until setPath first
     * runs, so getItemCount reports 0 until then.
     */
    public List<String> items;
    public String currentPath;
    public PathListener listener;

    /**
     * theme and textColor are read only when a holder is created, so they must be set before rows
     * are first laid out.
     */
    public String theme = "DEFAULT";
    public int textColor = Color.WHITE;

    public void setPath(String path){
        // Example: "/storage/emulated/0/DCIM" splits into "", storage, emulated, 0, DCIM; the loop
        // drops the first entry and keeps four segments.
        String[] files = path.split("/");
        String[] showFiles = new String[files.length-1];
        for(int i=0;i<files.length-1;i++){
            showFiles[i] =files[i+1] ;
        }
        items = Arrays.asList(showFiles);
        currentPath = path;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PathHolder p_holder =(PathHolder)holder;

        String title = items.get(position);
        p_holder.title.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editor_layout_item_path, parent, false);

        return new PathHolder(view);
    }

    public class PathHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public ImageView icon;
        public PathHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_path);
            icon = itemView.findViewById(R.id.iv_path);
            title.setOnClickListener(this);
            if (!"DEFAULT".equals(theme)) {
                title.setTextColor(textColor);
                icon.setColorFilter(textColor);
            } else {

                title.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Takes segments 0 up to the tapped one: tapping position 2 of storage, emulated, 0,
            // DCIM rebuilds "/storage/emulated/0".
            List<String> selectItems = items.subList(0, getAdapterPosition() + 1);

            StringBuilder path = new StringBuilder();
            for (int i = 0; i < selectItems.size(); i++) {
                path.append("/").append(selectItems.get(i));
            }

            String selectPath = path.toString();
            // Nothing happens for the folder already shown or for the two top levels "/storage"
            // and "/storage/emulated".
            if (!selectPath.equals(currentPath) && !"/storage/emulated".equals(selectPath) && !"/storage".equals(selectPath)) {
                setPath(selectPath);
                if (listener != null) {
                    StorageListener storageListener = (StorageListener) listener;
                    StorageActivity activity = storageListener.activity;
                    activity.currentPath = selectPath;
                    activity.pathStack.add(selectPath);
                    // stackIndex is increased before the scroll, so the path list scrolls to the
                    // entry just pushed on pathStack.
                    activity.pathListView.smoothScrollToPosition(++activity.stackIndex);
                    activity.openFolder(activity.currentPath);
                }
            }
        }
    }

    public interface PathListener {

    }
}
