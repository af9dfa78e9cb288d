/*
 * Puts a new sticker list into the fragment's adapter on the UI thread, sizing each cell to a
 * third of the grid's width.
 */
package app.collage.sticker.show;

import app.sticker.adapter.StickerAdapter;

import java.util.List;

public class StickerListUpdater implements Runnable {

    public final List items;
    public final StickerDetailFragment.IntroductionObserver owner;

    public StickerListUpdater(StickerDetailFragment.IntroductionObserver owner, List list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public void run() {
        // Example: a 1080-pixel-wide list gives 360; before layout the width is 0.
        int itemSize = owner.recyclerView.getWidth() / 3;
        StickerAdapter adapter = owner.fragment.adapter;
        adapter.itemSize = itemSize;
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }
}
