package app.sticker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.collage.sticker.show.StickerShowFragment;
import app.download.entity.StickerEntity;

import g.o.c.c0;

import java.util.List;

/**
 * One page per StickerEntity, titled with its groupName. A null list gives no pages and no titles.
 */
public class ShopPagerAdapter extends c0 {

    public List<StickerEntity> fragments;

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;

    }

    /**
     * POSITION_NONE makes the pager drop and recreate StickerShowFragment pages on every data
     * change, while other pages keep their place.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof StickerShowFragment){
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments != null){
            StickerEntity stickerEntity = fragments.get(position);
            return stickerEntity.groupName;
        }
        return null;
    }
}
