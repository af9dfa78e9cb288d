/*
 * A selection-mode header bar with a title showing how many items are selected, a cancel button
 * and a select-all toggle. onFinishInflate binds the child views and makes this view the click
 * listener for both buttons, so every other method depends on inflation having finished first.
 * Each click goes through the SelectCallback set by the owner, which is cast to
 * SelectCallbackHolder. The holder's kind picks the type its target is cast to, and the same kind
 * mapping is used on all three click paths: unselect all, select all and cancel. The owner keeps
 * the header in step by calling setSelectCount and setSelectAllSelected.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.n_2;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumBaseFragment;
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumFragment;
import com.fenvaro.photos.gallery.common.lib.ui.album.SelectCallbackHolder;
import com.fenvaro.photos.gallery.common.lib.ui.child.ChildBaseFragment;
import com.fenvaro.photos.gallery.simple.ui.children.ChildFragment;
import com.fenvaro.photos.gallery.ui.fragment.clean.CleanFragment;

import gallery.photo.albums.collage.R;
import gallery.photo.albums.collage.ui.home.HomeActivity;
import gallery.photo.albums.collage.ui.home.HomeFragment;
import gallery.photo.albums.collage.ui.photos.PhotosFragment;

import callback.SelectCallback;

import adapter.AdapterNotifier;

public final class SelectTopView extends RelativeLayout implements View.OnClickListener {

    /**
     * Assigned in onFinishInflate and null before that, so updateIcons, setSelectCount and
     * setSelectAllSelected must not run earlier.
     */
    public AppCompatTextView title;
    /**
     * Set by the owner through setSelectCallback. While it is null, a click does nothing except
     * clear the select-all button's selected state when that state is on.
     */
    public SelectCallback selectCallback;
    public AppCompatImageView cancelButton;
    public AppCompatImageView selectAllButton;

    public SelectTopView(Context context) {
        // Mask 6 has bit 2 set, so the four-argument constructor replaces the attributes with null
        // and uses default style 0.
        this(context, (AttributeSet) null, 6, 0);
    }

    public SelectTopView(Context context, AttributeSet attributeSet) {
        // Mask 4 has bit 2 clear, so the attributes are kept, and the default style is still 0.
        this(context, attributeSet, 4, 0);
    }

    public SelectTopView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Resets both button images to fixed drawables, which needs the buttons already bound by
     * onFinishInflate.
     */
    public final void updateIcons() {
        AppCompatImageView cancel = this.cancelButton;
        cancel.setImageResource(R.drawable.common_ic_cancel);
        AppCompatImageView selectAll = this.selectAllButton;
        selectAll.setImageResource(R.drawable.ic_select_all_btn);
    }

    public final SelectCallback getSelectCallback() {
        return this.selectCallback;
    }

    @Override
    public final void onClick(View view) {
        // A null view gives a null id, which matches neither button, so the click does nothing.
        Integer viewId;
        if (view != null) {
            viewId = Integer.valueOf(view.getId());
        } else {
            viewId = null;
        }
        // Anything other than the cancel button lands here, but only the select_all id acts on it,
        // and any other id is ignored.
        if (viewId == null || viewId.intValue() != R.id.select_cancel) {
            if (viewId != null && viewId.intValue() == R.id.select_all) {
                AppCompatImageView selectAll = this.selectAllButton;
                // The button's selected state sets the direction of the click: when it is
                // selected, everything counts as chosen, so this click clears the selection and
                // turns the button off.
                if (selectAll.isSelected()) {
                    AppCompatImageView selectAllAgain = this.selectAllButton;
                    selectAllAgain.setSelected(false);
                    SelectCallback callback = this.selectCallback;
                    if (callback != null) {
                        // The holder's kind tells which screen owns the selection.
                        SelectCallbackHolder holder = (SelectCallbackHolder) callback;
                        // Kinds 0 to 3 cast target to AlbumBaseFragment, ChildBaseFragment,
                        // ChildFragment and CleanFragment, and any other kind casts it to
                        // HomeActivity. A callback that is not a SelectCallbackHolder, or a target
                        // of the wrong type, throws ClassCastException.
                        int kind = holder.kind;
                        Object target = holder.target;
                        switch (kind) {
                            case 0: {
                                AlbumBaseFragment albumBaseFragment = (AlbumBaseFragment) target;
                                // Clearing the set does not redraw anything by itself, so
                                // notifySelectionChanged runs and then the range notify redraws
                                // every row from 0. For 12 items that is positions 0 through 11,
                                // which removes their checkmarks.
                                albumBaseFragment.selectedAlbums.clear();
                                albumBaseFragment.notifySelectionChanged();
                                AdapterNotifier albumAdapter = albumBaseFragment.getAlbumAdapter();
                                albumAdapter.notifyItemRangeChanged(0, albumAdapter.getItemCount());
                                break;
                            }
                            case 1:
                                ((ChildBaseFragment) target).unselectAll();
                                break;
                            case 2:
                                ((ChildFragment) target).unselectAll();
                                break;
                            case 3:
                                ((CleanFragment) target).unselectAll();
                                break;
                            default: {
                                // On the home screen the photos tab comes first: if photos is in
                                // select mode only it is cleared, and the album tab is touched
                                // only when photos is not selecting.
                                HomeFragment homeFragment = ((HomeActivity) target).mHomeFragment;
                                PhotosFragment photosFragment = homeFragment.photosFragment;
                                if (photosFragment.selectMode) {
                                    photosFragment.unselectAll();
                                    break;
                                }
                                AlbumFragment albumFragment = homeFragment.albumFragment;
                                if (albumFragment.albumSelectMode) {
                                    albumFragment.selectedAlbums.clear();
                                    albumFragment.notifySelectionChanged();
                                    AdapterNotifier albumAdapter = albumFragment.getAlbumAdapter();
                                    albumAdapter.notifyItemRangeChanged(0, albumAdapter.getItemCount());
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // This path leaves the button's selected state as it is, so turning it on is
                    // left to setSelectAllSelected.
                    SelectCallback callback = this.selectCallback;
                    if (callback != null) {
                        SelectCallbackHolder holder = (SelectCallbackHolder) callback;
                        int kind = holder.kind;
                        Object target = holder.target;
                        switch (kind) {
                            case 0:
                                ((AlbumBaseFragment) target).selectAllAlbums();
                                break;
                            case 1:
                                ((ChildBaseFragment) target).selectAll();
                                break;
                            case 2:
                                ((ChildFragment) target).selectAll();
                                break;
                            case 3:
                                ((CleanFragment) target).selectAll();
                                break;
                            default: {
                                // Uses the same home-screen order as above: the photos tab is
                                // filled when it is selecting, otherwise the album tab when it is
                                // in album select mode, and otherwise nothing happens.
                                HomeFragment homeFragment = ((HomeActivity) target).mHomeFragment;
                                PhotosFragment photosFragment = homeFragment.photosFragment;
                                if (photosFragment.selectMode) {
                                    photosFragment.selectAll();
                                    break;
                                }
                                AlbumFragment albumFragment = homeFragment.albumFragment;
                                if (albumFragment.albumSelectMode) {
                                    albumFragment.selectAllAlbums();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Cancel ends select mode on the owning screen, using the same kind mapping as the
            // select-all paths.
            SelectCallback callback = this.selectCallback;
            if (callback != null) {
                SelectCallbackHolder holder = (SelectCallbackHolder) callback;
                int kind = holder.kind;
                Object target = holder.target;
                switch (kind) {
                    case 0:
                        ((AlbumBaseFragment) target).cancelAlbumSelect();
                        break;
                    case 1:
                        ((ChildBaseFragment) target).cancelSelect();
                        break;
                    case 2:
                        ((ChildFragment) target).cancelSelect();
                        break;
                    case 3: {
                        // For kind 3, cancel does not touch the fragment's selection. It sends a
                        // back press to the object that b0 returns, and does nothing when that
                        // object is null.
                        n_2 activity = ((CleanFragment) target).b0();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                        break;
                    }
                    default: {
                        // Cancels whichever home tab is selecting, photos first, and if neither
                        // tab is selecting the click has no effect.
                        HomeFragment homeFragment = ((HomeActivity) target).mHomeFragment;
                        PhotosFragment photosFragment = homeFragment.photosFragment;
                        if (photosFragment.selectMode) {
                            photosFragment.cancelSelect();
                            break;
                        }
                        AlbumFragment albumFragment = homeFragment.albumFragment;
                        if (albumFragment.albumSelectMode) {
                            albumFragment.cancelAlbumSelect();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Binds the three children by id and registers this view as the click listener for both
        // buttons. The layout must contain these ids with these view types, or binding fails here.
        View titleView = findViewById(R.id.select_title);
        this.title = (AppCompatTextView) titleView;
        View selectAllView = findViewById(R.id.select_all);
        this.selectAllButton = (AppCompatImageView) selectAllView;
        View cancelView = findViewById(R.id.select_cancel);
        AppCompatImageView cancel = (AppCompatImageView) cancelView;
        this.cancelButton = cancel;
        cancel.setOnClickListener(this);
        AppCompatImageView selectAll = this.selectAllButton;
        selectAll.setOnClickListener(this);
    }

    /**
     * Lets the owner show whether every item is selected, and this state decides which branch the
     * next select-all click takes.
     */
    public final void setSelectAllSelected(boolean selected) {
        View selectAll = this.selectAllButton;
        selectAll.setSelected(selected);
    }

    /**
     * onClick handles only SelectCallbackHolder, so any callback passed here must be one.
     */
    public final void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public final void setSelectCount(int count) {
        AppCompatTextView titleView = this.title;
        // The count is converted to a string and passed as the only format argument, so 5 becomes
        // "5" in the selected-count title.
        titleView.setText(getContext().getString(R.string.other_project_music_eq_selected_s, new Object[]{String.valueOf(count)}));
    }

    /**
     * Bit 2 of mask decides whether attributeSet is dropped: mask 6 (6 & 2 = 2) makes it null,
     * while mask 4 (4 & 2 = 0) keeps it. marker does not affect the result, and the default style
     * is always 0.
     */
    public SelectTopView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }
}
