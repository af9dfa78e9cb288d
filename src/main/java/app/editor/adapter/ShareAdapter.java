/*
 * Shows a row of share targets, each an icon on a colored square above a label, each row a quarter
 * of the screen width. A tap on an icon builds an ACTION_SEND intent carrying the video URI held
 * by the save fragment and opens the system chooser for it. Every target except the "more" one is
 * bound to a single app package, but only after checking that the package exists. When that app is
 * missing, only a toast is shown.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.SaveFragment;
import app.editor.contract.EditorScreen;

import gallery.photo.albums.collage.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter{
    /**
     * The caller's list is kept, not copied, so changes to it show here after a notify call.
     */
    public List<SaveFragment.ShareItem> items;
    public LayoutInflater inflater;

    public ShareListener listener;
    /**
     * Read only when a holder is created; a non-default theme recolors the label with
     * editor_colorSaveShareView.
     */
    public EditorScreen.PanelTheme themeType = EditorScreen.PanelTheme.DEFAULT;
    public Context context;
    public int itemWidth;
    public ShareAdapter(Context context, List<SaveFragment.ShareItem> items ){
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context=context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Example: a 1080-pixel-wide display gives 270-pixel rows, so four targets fit across.
        itemWidth = metrics.widthPixels / 4;

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareHolder shareHolder = (ShareHolder) holder;
        if(position != -1){
            SaveFragment.ShareItem item = items.get(position);
            if(item != null ){
                shareHolder.icon.setImageResource(item.iconRes);
                // colorHex must be a string that Color.parseColor accepts, or binding throws.
                shareHolder.icon.setBackgroundColor(Color.parseColor(item.colorHex));
                shareHolder.text.setText(item.labelRes);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams params;
        View view = inflater.inflate(R.layout.editor_adapter_share_item, parent, false);
        params = view.getLayoutParams();
        // The width is set on the inflated row before the holder is built, overriding the width
        // from the layout file.
        params.width = itemWidth;
        view.setLayoutParams(params);
        return new ShareHolder(view);
    }

    public class ShareHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        public ImageView icon;
        public TextView text;
        public ShareHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_share_item_img);
            text = itemView.findViewById(R.id.editor_share_item_text);
            // Only the icon takes clicks; the label and the rest of the row do not.
            icon.setOnClickListener(this);

            if (themeType != EditorScreen.PanelTheme.DEFAULT) {
                text.setTextColor(context.getResources().getColor(R.color.editor_colorSaveShareView));
            }
        }

        @Override
        public void onClick(View v) {

            int index = getAdapterPosition();
            // A set listener must be the SaveFragment, which supplies both the context and the
            // video URI; with either of those null the tap does nothing.
            if(index != -1 && listener != null){
                SaveFragment.ShareItem shareItem = items.get(index);

                SaveFragment fragment = (SaveFragment) listener;
                Context context = fragment.getContext();
                if (context != null && fragment.videoUri != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, fragment.videoUri);
                    // The MIME type comes from the content resolver for the URI; when it is null
                    // no chooser opens, even for an installed app.
                    String type = context.getContentResolver().getType(fragment.videoUri);
                    // every item except "more" targets one app, which must be installed
                    if (shareItem.iconRes != R.drawable.ic_share_more) {
                        String packageName = context.getString(shareItem.packageNameRes);
                        try {
                            // getApplicationInfo throws NameNotFoundException when the package is
                            // absent, and that is the only case in which the package is left unset
                            // and the method returns early.
                            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                            intent.setPackage(packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(context, context.getString(R.string.editor_app_not_install), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (type != null) {
                        intent.setType(type);
                        // The intent is wrapped in a chooser titled by fenvaro_whichShare in every
                        // case, including when a single package is set.
                        fragment.startActivity(Intent.createChooser(intent, context.getString(R.string.fenvaro_whichShare)), null);
                    }
                }

            }

        }
    }

    public interface ShareListener {

    }
}
