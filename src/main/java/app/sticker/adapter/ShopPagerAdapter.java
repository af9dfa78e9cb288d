package app.sticker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.collage.sticker.show.StickerShowFragment;
import app.download.entity.StickerEntity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import java.util.List;

/**
 * One page per StickerEntity, titled with its group name (fileName). A null list gives no pages and no titles.
 */
public class ShopPagerAdapter extends FragmentStatePagerAdapter {

    public List<StickerEntity> fragments;

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * The page of one downloaded group: its stickers, by the group's name.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        StickerShowFragment fragment = new StickerShowFragment();
        Bundle args = new Bundle();
        args.putString("groupName", fragments.get(position).fileName);
        fragment.setArguments(args);
        return fragment;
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
            return stickerEntity.fileName;
        }
        return null;
    }
}
