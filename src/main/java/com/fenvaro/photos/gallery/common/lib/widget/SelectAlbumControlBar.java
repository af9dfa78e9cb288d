/*
 * Action bar shown while albums are selected, with rename, delete and mark-on-top buttons wired to
 * this view's click handler in onFinishInflate. Clicks are routed by view id and forwarded to the
 * AlbumFragment behind the callback, and with no callback set they do nothing. Rename opens a
 * dialog for the first selected album. Delete opens a dialog for the fragment's delete target.
 * Mark-on-top copies the selection, starts a job for its first album, then leaves select mode.
 */
package com.fenvaro.photos.gallery.common.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumControlCallbackImpl;
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumDeleteCallback;
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumFragment;
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumRenameCallback;
import com.fenvaro.photos.gallery.common.lib.viewmodel.AlbumListViewModel;
import com.fenvaro.photos.gallery.common.lib.viewmodel.MarkAlbumTopJob;
import com.fenvaro.photos.gallery.data.bean.AlbumItem;

import gallery.photo.albums.collage.R;

import h3.ScopeProvider;

import java.util.ArrayList;

import n6.AlbumControlCallback;

import pa.AlbumDialogs;

import sc.CoroutineLauncher;

public final class SelectAlbumControlBar extends LinearLayout implements View.OnClickListener {
    public ViewGroup markTopLayout;
    public View deleteView;
    public View markTopView;
    public ViewGroup deleteLayout;
    public View renameView;
    public ViewGroup renameLayout;

    /**
     * Set by the host. The click handler casts it to AlbumControlCallbackImpl, so any other
     * implementation would throw ClassCastException on click.
     */
    public AlbumControlCallback callback;
    public SelectAlbumControlBar(Context context) {
        // Passes 6, and 6 & 2 is nonzero, so the four-argument constructor drops the null
        // attributes.
        this(context, null, 6, 0);
    }

    public final AlbumControlCallback getMCallback() {
        return this.callback;
    }

    public SelectAlbumControlBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    @Override
    public final void onClick(View view) {
        // The id is boxed so a null view yields a null id, which fails every branch and falls
        // through to return.
        Integer viewId;
        if (view != null) {
            viewId = Integer.valueOf(view.getId());
        } else {
            viewId = null;
        }
        // The nested conditions read inside out: the outer block handles delete and mark-top, and
        // the rename case is handled after it, at the end of the method.
        if (viewId == null || viewId.intValue() != R.id.select_rename_layout) {
            if (viewId == null || viewId.intValue() != R.id.select_delete_layout) {
                if (viewId != null && viewId.intValue() == R.id.select_mark_top_layout) {
                    AlbumControlCallback currentCallback = this.callback;
                    if (currentCallback != null) {
                        // top选中项
                        AlbumFragment albumFragment = ((AlbumControlCallbackImpl) currentCallback).fragment;
                        // Cleared first so albums from an earlier mark-top are not carried over.
                        albumFragment.markTopAlbums.clear();
                        ArrayList<AlbumItem> arrayList = albumFragment.markTopAlbums;
                        // All selected albums are copied, but only the first one, at index 0, is
                        // passed to MarkAlbumTopJob.
                        arrayList.addAll(albumFragment.selectedAlbums);
                        if (!arrayList.isEmpty()) {
                            AlbumListViewModel viewModel = albumFragment.getViewModel();
                            AlbumItem albumItem = arrayList.get(0);
                            CoroutineLauncher.launch(ScopeProvider.scopeOf(viewModel), null, new MarkAlbumTopJob(viewModel, albumItem, null), 3);
                        }
                        // Select mode is exited even when the selection was empty and no job was
                        // started.
                        albumFragment.exitSelectMode();
                        return;
                    }
                    return;
                }
                return;
            }
            AlbumControlCallback currentCallback = this.callback;
            if (currentCallback != null) {
                // 删除选中项
                AlbumFragment albumFragment = ((AlbumControlCallbackImpl) currentCallback).fragment;
                Context context = albumFragment.d0();
                // When the fragment gives no context, no dialog opens and the click is dropped.
                if (context != null) {
                    // The dialog acts on the fragment's deleteTarget field, not on the
                    // selectedAlbums list read by the other branches.
                    AlbumDialogs.showDeleteDialog(context, albumFragment.deleteTarget, new AlbumDeleteCallback(albumFragment));
                    return;
                }
                return;
            }
            return;
        }
        AlbumControlCallback currentCallback = this.callback;
        if (currentCallback != null) {
            //  对选中项重命名
            AlbumFragment albumFragment = ((AlbumControlCallbackImpl) currentCallback).fragment;
            // Only the first selected album is renamed, and an empty selection does nothing.
            if (albumFragment.selectedAlbums.size() > 0) {
                AlbumItem albumItem = albumFragment.selectedAlbums.get(0);
                Context context = albumFragment.d0();
                if (context != null) {
                    AlbumDialogs.showRenameDialog(context, albumItem, new AlbumRenameCallback(albumFragment, albumItem));
                }
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View foundRenameView = findViewById(R.id.select_rename_view);
        this.renameView = foundRenameView;
        View foundDeleteView = findViewById(R.id.select_delete_view);
        this.deleteView = foundDeleteView;
        View foundMarkTopView = findViewById(R.id.select_mark_top_view);
        this.markTopView = foundMarkTopView;
        View foundRenameLayout = findViewById(R.id.select_rename_layout);
        this.renameLayout = (ViewGroup) foundRenameLayout;
        ViewGroup renameGroup = (ViewGroup) foundRenameLayout;
        // Listeners go on the layouts, not the inner views, because onClick matches only the
        // layout ids.
        renameGroup.setOnClickListener(this);
        View foundDeleteLayout = findViewById(R.id.select_delete_layout);
        this.deleteLayout = (ViewGroup) foundDeleteLayout;
        ViewGroup deleteGroup = (ViewGroup) foundDeleteLayout;
        deleteGroup.setOnClickListener(this);
        View foundMarkTopLayout = findViewById(R.id.select_mark_top_layout);
        this.markTopLayout = (ViewGroup) foundMarkTopLayout;
        markTopLayout.setOnClickListener(this);
    }

    public final void setMCallback(AlbumControlCallback albumControlCallback) {
        this.callback = albumControlCallback;
    }

    public SelectAlbumControlBar(Context context, AttributeSet attributeSet, int i) {
        // Only this constructor calls super. The others reach it through the mask constructor
        // below.
        super(context, attributeSet, i);
    }

    public SelectAlbumControlBar(Context context, AttributeSet attributeSet, int i, int i2) {
        // Bit 2 of the mask replaces the attributes with null. The style is always 0, whatever was
        // passed.
        this(context, (i & 2) != 0 ? null : attributeSet, 0);
    }
}
