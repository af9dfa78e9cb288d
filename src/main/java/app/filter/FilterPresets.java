package app.filter;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fx categories as parallel arrays (one entry per group, one inner entry per filter) and the
 * presets they name. The first category is the original picture: the strip resets on it and it
 * has no filters. A preset's key is the group name plus 101, 102, ... in list order, the way
 * the fx panel names its items.
 */
public class FilterPresets {
    public static final int[] groupIds = {0, 1, 2, 3};
    public static final String[] groupNames = {"ORIGIN", "BW", "WARM", "COOL"};
    public static final int[] groupTitles = {R.string.editor_fx_original, R.string.editor_fx_bw, R.string.editor_fx_warm, R.string.editor_fx_cool};
    public static final int[] groupIcons = {R.drawable.editor_fx_group_original, R.drawable.editor_fx_group_bw, R.drawable.editor_fx_group_warm, R.drawable.editor_fx_group_cool};
    public static final int[][] itemImages = {
            {},
            {R.drawable.editor_fx_group_bw, R.drawable.editor_fx_group_bw, R.drawable.editor_fx_group_bw},
            {R.drawable.editor_fx_group_warm, R.drawable.editor_fx_group_warm, R.drawable.editor_fx_group_warm},
            {R.drawable.editor_fx_group_cool, R.drawable.editor_fx_group_cool, R.drawable.editor_fx_group_cool},
    };
    public static final String[][] itemLabels = {
            {},
            {"Mono", "Noir", "Sepia"},
            {"Sun", "Amber", "Peach"},
            {"Ice", "Teal", "Night"},
    };

    /**
     * 4x5 colour matrices in the order of itemLabels.
     */
    private static final float[][][] MATRICES = {
            {},
            {
                    {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
                    {0.45f, 0.88f, 0.17f, 0, -64, 0.45f, 0.88f, 0.17f, 0, -64, 0.45f, 0.88f, 0.17f, 0, -64, 0, 0, 0, 1, 0},
                    {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            },
            {
                    {1.1f, 0, 0, 0, 12, 0, 1.02f, 0, 0, 6, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
                    {1.2f, 0.1f, 0, 0, 0, 0, 1.0f, 0.05f, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 0, 1, 0},
                    {1.05f, 0.05f, 0, 0, 20, 0, 0.95f, 0.05f, 0, 10, 0, 0, 0.9f, 0, 10, 0, 0, 0, 1, 0},
            },
            {
                    {0.85f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 8, 0, 0, 1.15f, 0, 18, 0, 0, 0, 1, 0},
                    {0.7f, 0.1f, 0, 0, 0, 0, 1.05f, 0.05f, 0, 5, 0, 0.1f, 1.05f, 0, 10, 0, 0, 0, 1, 0},
                    {0.6f, 0, 0, 0, -10, 0, 0.7f, 0, 0, -5, 0, 0, 0.95f, 0, 15, 0, 0, 0, 1, 0},
            },
    };

    public static final List<ImageFilter.Info> fxFilters;

    static {
        List<ImageFilter.Info> list = new ArrayList<>();
        for (int i = 0; i < groupNames.length; i++) {
            for (int j = 0; j < MATRICES[i].length; j++) {
                String key = groupNames[i] + (101 + j);
                list.add(new ImageFilterFx.FxDescriptor(key, new ImageFilterFx.FxParams(key, MATRICES[i][j])));
            }
        }
        fxFilters = Collections.unmodifiableList(list);
    }
}
