/*
 * Bottom action bar for the current media selection, offering share, collage, favorite, rename,
 * delete, more, recover and decrypt buttons, each a layout holding an inner view. After inflation
 * it looks up those children and registers itself as the click listener of every layout. The owner
 * picks a mode with setRecycler, setPrivate, setSelectAlbum or setShowCollage, which fixes which
 * layouts are shown, then calls updateMenuState with the selection to enable or switch each button
 * for it. Clicks are routed by view id to the callback, and the favorite toggle state lives in
 * allFavorite between an update and the next click. Every method that touches a child view needs
 * onFinishInflate to have run first.
 */
package com.fenvaro.photos.gallery.common.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.a0_2;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.fenvaro.photos.gallery.common.lib.ui.base.GalleryActionHandler;
import com.fenvaro.photos.gallery.common.lib.ui.base.MediaGridFragment;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import launcher.CollageBuilder;

import selection.SelectCallback;

import checks.Checks;

import proxy.GalleryCallbackProxy;

import actions.ControlBarRunnable;

public final class SelectBottomControlBar extends LinearLayout implements View.OnClickListener {
    /**
     * Receiver of button actions; onClick casts it to GalleryActionHandler, so any other
     * SelectCallback implementation fails with ClassCastException on its first click, and a null
     * value turns every click into a no-op.
     */
    public SelectCallback callback;
    /**
     * Child view fields stay null until onFinishInflate assigns them; each access below calls
     * Checks.throwUninitialized with the field's name when null, and throw null raises a
     * NullPointerException if that call returns.
     */
    public ViewGroup collageLayout;
    public View collageAdIcon;
    public View collageView;
    public View deleteView;
    public View favoriteView;
    public LinearLayout favoriteLayout;
    public View moreView;
    public LinearLayout moreLayout;
    public View renameView;
    public LinearLayout renameLayout;
    public LinearLayout deleteLayout;
    public View shareView;
    public LinearLayout shareLayout;
    public View recoverView;
    public View decryptView;
    public LinearLayout recoverLayout;
    public LinearLayout decryptLayout;
    public static final int DEFAULT_FLAG = 0;
    /**
     * True only when every item of the last non-empty selection seen by updateMenuState in normal
     * mode was a favorite; the favorite click flips it, while empty selections and recycler or
     * private mode leave it unchanged.
     */
    public boolean allFavorite;
    /**
     * Set by setRecycler and checked before privateMode in updateMenuState, so recycler mode wins
     * when both are true.
     */
    public boolean recycler;
    /**
     * Stored by setShowCollage and returned by getShowCollage; updateMenuState never reads it, so
     * a later update can change the collage layout regardless of this flag.
     */
    public boolean showCollage = true;
    public boolean privateMode;

    /**
     * Refreshes the buttons for the given selection along three paths, first match wins: recycler
     * mode, private mode, then normal mode, which splits on empty versus non-empty; must run after
     * onFinishInflate.
     */
    public final void updateMenuState(List<? extends MediaItem> list) {
        Checks.checkParameter("mediaItems", list);
        // Recover is enabled only when something is selected; the delete view and layout each get
        // a ControlBarRunnable with the emptiness flag and codes 0 and 1, posted so it runs on a
        // later pass of the view's message queue rather than inside this call.
        if (recycler) {
            boolean empty = list.isEmpty();
            View recoverIcon = recoverView;
            if (recoverIcon == null) {
                Checks.throwUninitialized("mRecoverView");
                throw null;
            }
            recoverIcon.setEnabled(!empty);
            LinearLayout recover = recoverLayout;
            if (recover == null) {
                Checks.throwUninitialized("mRecoverLayout");
                throw null;
            }
            recover.setEnabled(!empty);
            View deleteIcon = deleteView;
            if (deleteIcon == null) {
                Checks.throwUninitialized("mDeleteView");
                throw null;
            }
            deleteIcon.post(new ControlBarRunnable(this, empty, 0));
            LinearLayout delete = deleteLayout;
            if (delete == null) {
                Checks.throwUninitialized("mDeleteLayout");
                throw null;
            }
            delete.post(new ControlBarRunnable(this, empty, 1));
            return;
        }
        // Mirrors the recycler path with decrypt in place of recover and codes 2 and 3 for the
        // posted runnables.
        if (privateMode) {
            boolean empty = list.isEmpty();
            View decryptIcon = decryptView;
            if (decryptIcon == null) {
                Checks.throwUninitialized("mDecryptView");
                throw null;
            }
            decryptIcon.setEnabled(!empty);
            LinearLayout decrypt = decryptLayout;
            if (decrypt == null) {
                Checks.throwUninitialized("mDecryptLayout");
                throw null;
            }
            decrypt.setEnabled(!empty);
            View deleteIcon = deleteView;
            if (deleteIcon == null) {
                Checks.throwUninitialized("mDeleteView");
                throw null;
            }
            deleteIcon.post(new ControlBarRunnable(this, empty, 2));
            LinearLayout delete = deleteLayout;
            if (delete == null) {
                Checks.throwUninitialized("mDeleteLayout");
                throw null;
            }
            delete.post(new ControlBarRunnable(this, empty, 3));
            return;
        }
        // Empty selection in normal mode: every layout and inner view, collage ad icon included,
        // is passed false to c_2.s, favoriteView twice; allFavorite keeps its earlier value.
        if (list.isEmpty()) {
            LinearLayout share = shareLayout;
            if (share == null) {
                Checks.throwUninitialized("mShareLayout");
                throw null;
            }
            c_2.s(share, false);
            ViewGroup collage = collageLayout;
            if (collage == null) {
                Checks.throwUninitialized("mCollageLayout");
                throw null;
            }
            c_2.s(collage, false);
            LinearLayout delete = deleteLayout;
            if (delete == null) {
                Checks.throwUninitialized("mDeleteLayout");
                throw null;
            }
            c_2.s(delete, false);
            LinearLayout favorite = favoriteLayout;
            if (favorite == null) {
                Checks.throwUninitialized("mFavoriteLayout");
                throw null;
            }
            c_2.s(favorite, false);
            LinearLayout more = moreLayout;
            if (more == null) {
                Checks.throwUninitialized("mMoreLayout");
                throw null;
            }
            c_2.s(more, false);
            View shareIcon = shareView;
            if (shareIcon == null) {
                Checks.throwUninitialized("mShareView");
                throw null;
            }
            c_2.s(shareIcon, false);
            View deleteIcon = deleteView;
            if (deleteIcon == null) {
                Checks.throwUninitialized("mDeleteView");
                throw null;
            }
            c_2.s(deleteIcon, false);
            View favoriteIcon = favoriteView;
            if (favoriteIcon == null) {
                Checks.throwUninitialized("mFavoriteView");
                throw null;
            }
            c_2.s(favoriteIcon, false);
            View sameFavoriteIcon = favoriteView;
            if (sameFavoriteIcon == null) {
                Checks.throwUninitialized("mFavoriteView");
                throw null;
            }
            c_2.s(sameFavoriteIcon, false);
            View moreIcon = moreView;
            if (moreIcon == null) {
                Checks.throwUninitialized("mMoreView");
                throw null;
            }
            c_2.s(moreIcon, false);
            View collageIcon = collageView;
            if (collageIcon == null) {
                Checks.throwUninitialized("mCollageView");
                throw null;
            }
            c_2.s(collageIcon, false);
            View adIcon = collageAdIcon;
            if (adIcon != null) {
                c_2.s(adIcon, false);
                return;
            } else {
                Checks.throwUninitialized("mCollageAdIcon");
                throw null;
            }
        }
        // Non-empty selection: delete, favorite and more and their icons are passed true whatever
        // the content; share and collage depend on the scan below.
        LinearLayout delete = deleteLayout;
        if (delete == null) {
            Checks.throwUninitialized("mDeleteLayout");
            throw null;
        }
        c_2.s(delete, true);
        LinearLayout favorite = favoriteLayout;
        if (favorite == null) {
            Checks.throwUninitialized("mFavoriteLayout");
            throw null;
        }
        c_2.s(favorite, true);
        LinearLayout more = moreLayout;
        if (more == null) {
            Checks.throwUninitialized("mMoreLayout");
            throw null;
        }
        c_2.s(more, true);
        View favoriteIcon = favoriteView;
        if (favoriteIcon == null) {
            Checks.throwUninitialized("mFavoriteView");
            throw null;
        }
        c_2.s(favoriteIcon, true);
        View deleteIcon = deleteView;
        if (deleteIcon == null) {
            Checks.throwUninitialized("mDeleteView");
            throw null;
        }
        c_2.s(deleteIcon, true);
        View moreIcon = moreView;
        if (moreIcon == null) {
            Checks.throwUninitialized("mMoreView");
            throw null;
        }
        c_2.s(moreIcon, true);
        // One pass computes allFavorite, which starts true and is cleared by the first
        // non-favorite item, and whether any image or any video is present; items of other
        // MediaItem types set neither flag. Example: a favorite image plus a non-favorite image
        // gives allFavorite false and images only.
        Iterator<? extends MediaItem> iterator = list.iterator();
        boolean imageItemFlag = false;
        boolean videoItemFlag = false;
        allFavorite = true;
        while (iterator.hasNext()) {
            MediaItem mediaItem = iterator.next();
            if (!mediaItem.favorite) {
                allFavorite = false;
            }
            if (mediaItem instanceof ImageItem) {
                imageItemFlag = true;
            } else if (mediaItem instanceof VideoItem) {
                videoItemFlag = true;
            }
        }
        View selectedFavoriteIcon = favoriteView;
        if (selectedFavoriteIcon == null) {
            Checks.throwUninitialized("mFavoriteView");
            throw null;
        }
        // Selected only when all items are favorites, matching the favorite click, which then
        // un-favorites them.
        selectedFavoriteIcon.setSelected(allFavorite);
        // Taken unless the selection mixes images and videos; a selection holding only other item
        // types also lands here.
        if (!imageItemFlag || !videoItemFlag) {
            LinearLayout share = shareLayout;
            if (share == null) {
                Checks.throwUninitialized("mShareLayout");
                throw null;
            }
            // The share layout gets true only below 500 items while the share icon always gets
            // true; 499 images pass true, 500 pass false.
            c_2.s(share, list.size() < 500);
            View shareIcon = shareView;
            if (shareIcon == null) {
                Checks.throwUninitialized("mShareView");
                throw null;
            }
            c_2.s(shareIcon, true);
            // Collage needs 2 to 9 items and no video: 3 images give true, 1 or 10 images give
            // false, 3 videos give false; the same value goes to the collage layout, ad icon and
            // view.
            boolean collageVisible = list.size() >= 2 && list.size() < 10 && !videoItemFlag;
            ViewGroup collage = collageLayout;
            if (collage == null) {
                Checks.throwUninitialized("mCollageLayout");
                throw null;
            }
            c_2.s(collage, collageVisible);
            View adIcon = collageAdIcon;
            if (adIcon == null) {
                Checks.throwUninitialized("mCollageAdIcon");
                throw null;
            }
            c_2.s(adIcon, collageVisible);
            View collageIcon = collageView;
            if (collageIcon != null) {
                c_2.s(collageIcon, collageVisible);
                return;
            } else {
                Checks.throwUninitialized("mCollageView");
                throw null;
            }
        }
        // Mixed images and videos: share and collage, ad icon included, are all passed false.
        LinearLayout share = shareLayout;
        if (share == null) {
            Checks.throwUninitialized("mShareLayout");
            throw null;
        }
        c_2.s(share, false);
        View shareIcon = shareView;
        if (shareIcon == null) {
            Checks.throwUninitialized("mShareView");
            throw null;
        }
        c_2.s(shareIcon, false);
        View adIcon = collageAdIcon;
        if (adIcon == null) {
            Checks.throwUninitialized("mCollageAdIcon");
            throw null;
        }
        c_2.s(adIcon, false);
        ViewGroup collage = collageLayout;
        if (collage == null) {
            Checks.throwUninitialized("mCollageLayout");
            throw null;
        }
        c_2.s(collage, false);
        View collageIcon = collageView;
        if (collageIcon != null) {
            c_2.s(collageIcon, false);
        } else {
            Checks.throwUninitialized("mCollageView");
            throw null;
        }
    }

    public final SelectCallback getMCallback() {
        return callback;
    }

    public final boolean getShowCollage() {
        return showCollage;
    }

    @Override
    public final void onClick(View view) {
        // The boxed id lets a null view fall through every comparison below, each of which unboxes
        // it against the int resource id; a null view therefore does nothing.
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        if (id != null && id == R.id_2.select_share_layout) {
            SelectCallback callback = this.callback;
            if (callback != null) {
                ((GalleryActionHandler) callback).onShare();
                return;
            }
            return;
        }
        if (id != null && id == R.id_2.select_collage_layout) {
            SelectCallback callback = this.callback;
            if (callback != null) {
                GalleryActionHandler handler = (GalleryActionHandler) callback;
                // Only handler type 0 opens the collage; any other type ignores the click.
                switch (handler.type) {
                    case 0: {
                        // Open the collage editor with the selected items' uris
                        MediaGridFragment fragment = handler.fragment;
                        // beginSelectAction and endSelectAction bracket the work; endSelectAction
                        // still runs when no activity or proxy is available, but not if something
                        // in between throws.
                        fragment.beginSelectAction();
                        ArrayList<MediaItem> mediaItems = fragment.selectedItems;
                        Checks.checkParameter("mediaItems", mediaItems);
                        // Nothing is launched when fragment.b0() or f_2.x() returns null.
                        a0_2 activity = fragment.b0();
                        if (activity != null) {
                            GalleryCallbackProxy proxy = f_2.x();
                            if (proxy != null) {
                                // The proxy's galleryCallback is only passed to
                                // Checks.checkExpression; the collage itself is started through
                                // CollageBuilder.
                                Checks.checkExpression("generatedCGalleryCallbackProxy.cGalleryCallback",
                                        proxy.galleryCallback);
                                ArrayList<Uri> uris = new ArrayList<>();
                                // Items whose getUri returns null are skipped, so the builder can
                                // receive fewer uris than selected items, or none.
                                for (MediaItem item : mediaItems) {
                                    Uri uri = item.getUri();
                                    if (uri != null) {
                                        uris.add(uri);
                                    }
                                }
                                CollageBuilder builder = new CollageBuilder(activity);
                                builder.uris = uris;
                                builder.styleName = "default";
                                builder.entryName = "collage";
                                builder.primaryEnabled = true;
                                builder.secondaryEnabled = true;
                                builder.build().start();
                            }
                        }
                        fragment.endSelectAction();
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            return;
        }
        // Flips allFavorite, reports the new state to the callback and marks favoriteView to
        // match; example: allFavorite true sends onFavorite(false) and deselects the icon, which
        // is updated even when callback is null.
        if (id != null && id == R.id_2.select_favorite_layout) {
            if (allFavorite) {
                allFavorite = false;
                SelectCallback callback = this.callback;
                if (callback != null) {
                    ((GalleryActionHandler) callback).onFavorite(false);
                }
                View favoriteIcon = favoriteView;
                if (favoriteIcon != null) {
                    favoriteIcon.setSelected(false);
                    return;
                } else {
                    Checks.throwUninitialized("mFavoriteView");
                    throw null;
                }
            }
            allFavorite = true;
            SelectCallback callback = this.callback;
            if (callback != null) {
                ((GalleryActionHandler) callback).onFavorite(true);
            }
            View favoriteIcon = favoriteView;
            if (favoriteIcon != null) {
                favoriteIcon.setSelected(true);
                return;
            } else {
                Checks.throwUninitialized("mFavoriteView");
                throw null;
            }
        }
        // Rename clicks are consumed with no action.
        if (id != null && id == R.id_2.select_rename_layout) {
            return;
        }
        if (id != null && id == R.id_2.select_delete_layout) {
            SelectCallback callback = this.callback;
            if (callback != null) {
                ((GalleryActionHandler) callback).onDelete();
                return;
            }
            return;
        }
        if (id != null && id == R.id_2.select_more_layout) {
            SelectCallback callback = this.callback;
            if (callback != null) {
                ((GalleryActionHandler) callback).onMore(view);
                return;
            }
            return;
        }
        if (id != null && id == R.id_2.select_recover_layout) {
            SelectCallback callback = this.callback;
            if (callback != null) {
                ((GalleryActionHandler) callback).onRecover();
                return;
            }
            return;
        }
        // Any id not handled above, decrypt excepted, ends here.
        if (id == null || id != R.id_2.select_decrypt_layout) {
            return;
        }
        SelectCallback callback = this.callback;
        if (callback != null) {
            ((GalleryActionHandler) callback).onDecrypt();
        }
    }

    /**
     * Only the eight layouts are registered for clicks, so onClick always sees layout ids; the
     * inner views are looked up after the listeners are set and are used just for state. The casts
     * require each layout id to be a LinearLayout, collage only a ViewGroup; any other type throws
     * ClassCastException.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View foundShareLayout = findViewById(R.id_2.select_share_layout);
        // Each lookup result is passed with its source expression to Checks.checkExpression before
        // being stored.
        Checks.checkExpression("findViewById(R.id.select_share_layout)", foundShareLayout);
        shareLayout = (LinearLayout) foundShareLayout;
        View foundCollageLayout = findViewById(R.id_2.select_collage_layout);
        Checks.checkExpression("findViewById(R.id.select_collage_layout)", foundCollageLayout);
        collageLayout = (ViewGroup) foundCollageLayout;
        View foundFavoriteLayout = findViewById(R.id_2.select_favorite_layout);
        Checks.checkExpression("findViewById(R.id.select_favorite_layout)", foundFavoriteLayout);
        favoriteLayout = (LinearLayout) foundFavoriteLayout;
        View foundRenameLayout = findViewById(R.id_2.select_rename_layout);
        Checks.checkExpression("findViewById(R.id.select_rename_layout)", foundRenameLayout);
        renameLayout = (LinearLayout) foundRenameLayout;
        View foundDeleteLayout = findViewById(R.id_2.select_delete_layout);
        Checks.checkExpression("findViewById(R.id.select_delete_layout)", foundDeleteLayout);
        deleteLayout = (LinearLayout) foundDeleteLayout;
        View foundMoreLayout = findViewById(R.id_2.select_more_layout);
        Checks.checkExpression("findViewById(R.id.select_more_layout)", foundMoreLayout);
        moreLayout = (LinearLayout) foundMoreLayout;
        View foundRecoverLayout = findViewById(R.id_2.select_recover_layout);
        Checks.checkExpression("findViewById(R.id.select_recover_layout)", foundRecoverLayout);
        recoverLayout = (LinearLayout) foundRecoverLayout;
        View foundDecryptLayout = findViewById(R.id_2.select_decrypt_layout);
        Checks.checkExpression("findViewById(R.id.select_decrypt_layout)", foundDecryptLayout);
        decryptLayout = (LinearLayout) foundDecryptLayout;
        LinearLayout share = shareLayout;
        if (share == null) {
            Checks.throwUninitialized("mShareLayout");
            throw null;
        }
        share.setOnClickListener(this);
        ViewGroup collage = collageLayout;
        if (collage == null) {
            Checks.throwUninitialized("mCollageLayout");
            throw null;
        }
        collage.setOnClickListener(this);
        LinearLayout favorite = favoriteLayout;
        if (favorite == null) {
            Checks.throwUninitialized("mFavoriteLayout");
            throw null;
        }
        favorite.setOnClickListener(this);
        LinearLayout rename = renameLayout;
        if (rename == null) {
            Checks.throwUninitialized("mRenameLayout");
            throw null;
        }
        rename.setOnClickListener(this);
        LinearLayout delete = deleteLayout;
        if (delete == null) {
            Checks.throwUninitialized("mDeleteLayout");
            throw null;
        }
        delete.setOnClickListener(this);
        LinearLayout more = moreLayout;
        if (more == null) {
            Checks.throwUninitialized("mMoreLayout");
            throw null;
        }
        more.setOnClickListener(this);
        LinearLayout recover = recoverLayout;
        if (recover == null) {
            Checks.throwUninitialized("mRecoverLayout");
            throw null;
        }
        recover.setOnClickListener(this);
        LinearLayout decrypt = decryptLayout;
        if (decrypt == null) {
            Checks.throwUninitialized("mDecryptLayout");
            throw null;
        }
        decrypt.setOnClickListener(this);
        View foundShareView = findViewById(R.id_2.select_share_view);
        Checks.checkExpression("findViewById(R.id.select_share_view)", foundShareView);
        shareView = foundShareView;
        View foundCollageView = findViewById(R.id_2.select_collage_view);
        Checks.checkExpression("findViewById(R.id.select_collage_view)", foundCollageView);
        collageView = foundCollageView;
        View foundFavoriteView = findViewById(R.id_2.select_favorite_view);
        Checks.checkExpression("findViewById(R.id.select_favorite_view)", foundFavoriteView);
        favoriteView = foundFavoriteView;
        View foundRenameView = findViewById(R.id_2.select_rename_view);
        Checks.checkExpression("findViewById(R.id.select_rename_view)", foundRenameView);
        renameView = foundRenameView;
        View foundDeleteView = findViewById(R.id_2.select_delete_view);
        Checks.checkExpression("findViewById(R.id.select_delete_view)", foundDeleteView);
        deleteView = foundDeleteView;
        View foundMoreView = findViewById(R.id_2.select_more_view);
        Checks.checkExpression("findViewById(R.id.select_more_view)", foundMoreView);
        moreView = foundMoreView;
        View foundRecoverView = findViewById(R.id_2.select_recover_view);
        Checks.checkExpression("findViewById(R.id.select_recover_view)", foundRecoverView);
        recoverView = foundRecoverView;
        View foundDecryptView = findViewById(R.id_2.select_decrypt_view);
        Checks.checkExpression("findViewById(R.id.select_decrypt_view)", foundDecryptView);
        decryptView = foundDecryptView;
        View foundCollageAdIcon = findViewById(R.id_2.select_collage_ad_icon);
        Checks.checkExpression("findViewById(R.id.select_collage_ad_icon)", foundCollageAdIcon);
        collageAdIcon = foundCollageAdIcon;
    }

    /**
     * May be replaced or cleared at any time, since onClick reads the field on each click.
     */
    public final void setMCallback(SelectCallback callback) {
        this.callback = callback;
    }

    /**
     * True hides (GONE, 8) share, collage, more and favorite and shows (VISIBLE, 0) delete and
     * decrypt; false only clears the flag and restores no visibility.
     */
    public final void setPrivate(boolean privateMode) {
        this.privateMode = privateMode;
        if (privateMode) {
            LinearLayout share = shareLayout;
            if (share == null) {
                Checks.throwUninitialized("mShareLayout");
                throw null;
            }
            share.setVisibility(8);
            ViewGroup collage = collageLayout;
            if (collage == null) {
                Checks.throwUninitialized("mCollageLayout");
                throw null;
            }
            collage.setVisibility(8);
            LinearLayout more = moreLayout;
            if (more == null) {
                Checks.throwUninitialized("mMoreLayout");
                throw null;
            }
            more.setVisibility(8);
            LinearLayout favorite = favoriteLayout;
            if (favorite == null) {
                Checks.throwUninitialized("mFavoriteLayout");
                throw null;
            }
            favorite.setVisibility(8);
            LinearLayout delete = deleteLayout;
            if (delete == null) {
                Checks.throwUninitialized("mDeleteLayout");
                throw null;
            }
            delete.setVisibility(0);
            LinearLayout decrypt = decryptLayout;
            if (decrypt != null) {
                decrypt.setVisibility(0);
            } else {
                Checks.throwUninitialized("mDecryptLayout");
                throw null;
            }
        }
    }

    /**
     * True hides share, collage, more and favorite and shows recover, leaving delete's visibility
     * as it was; false only clears the flag.
     */
    public final void setRecycler(boolean recycler) {
        this.recycler = recycler;
        if (recycler) {
            LinearLayout share = shareLayout;
            if (share == null) {
                Checks.throwUninitialized("mShareLayout");
                throw null;
            }
            share.setVisibility(8);
            ViewGroup collage = collageLayout;
            if (collage == null) {
                Checks.throwUninitialized("mCollageLayout");
                throw null;
            }
            collage.setVisibility(8);
            LinearLayout more = moreLayout;
            if (more == null) {
                Checks.throwUninitialized("mMoreLayout");
                throw null;
            }
            more.setVisibility(8);
            LinearLayout favorite = favoriteLayout;
            if (favorite == null) {
                Checks.throwUninitialized("mFavoriteLayout");
                throw null;
            }
            favorite.setVisibility(8);
            LinearLayout recover = recoverLayout;
            if (recover != null) {
                recover.setVisibility(0);
            } else {
                Checks.throwUninitialized("mRecoverLayout");
                throw null;
            }
        }
    }

    /**
     * Stores no flag, so updateMenuState keeps its normal path; true hides share, collage, more
     * and favorite and shows rename, false does nothing.
     */
    public final void setSelectAlbum(boolean select) {
        if (select) {
            LinearLayout share = shareLayout;
            if (share == null) {
                Checks.throwUninitialized("mShareLayout");
                throw null;
            }
            share.setVisibility(8);
            ViewGroup collage = collageLayout;
            if (collage == null) {
                Checks.throwUninitialized("mCollageLayout");
                throw null;
            }
            collage.setVisibility(8);
            LinearLayout more = moreLayout;
            if (more == null) {
                Checks.throwUninitialized("mMoreLayout");
                throw null;
            }
            more.setVisibility(8);
            LinearLayout favorite = favoriteLayout;
            if (favorite == null) {
                Checks.throwUninitialized("mFavoriteLayout");
                throw null;
            }
            favorite.setVisibility(8);
            LinearLayout rename = renameLayout;
            if (rename != null) {
                rename.setVisibility(0);
            } else {
                Checks.throwUninitialized("mRenameLayout");
                throw null;
            }
        }
    }

    /**
     * Unlike the other setters both values apply: true shows the collage layout and false makes it
     * GONE.
     */
    public final void setShowCollage(boolean showCollage) {
        this.showCollage = showCollage;
        ViewGroup collage = collageLayout;
        if (collage != null) {
            collage.setVisibility(showCollage ? 0 : 8);
        } else {
            Checks.throwUninitialized("mCollageLayout");
            throw null;
        }
    }

    /**
     * Mask 6 gives 6 & 2 = 2, so the bridge constructor passes a null attribute set and style 0.
     */
    public SelectBottomControlBar(Context context) {
        this(context, null, 6, 0);
        Checks.checkParameter("context", context);
    }

    /**
     * Mask 4 gives 4 & 2 = 0, so the given attribute set is kept, with style 0.
     */
    public SelectBottomControlBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
        Checks.checkParameter("context", context);
    }

    // Default-arguments bridge: bit 2 of the mask replaces the attribute set with null
    public SelectBottomControlBar(Context context, AttributeSet attributeSet, int mask, int unused) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    /**
     * Every constructor ends here; children are not looked up yet, since they only exist once
     * onFinishInflate runs.
     */
    public SelectBottomControlBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Checks.checkParameter("context", context);
    }
}
