/*
 * Lists the crop aspect ratios a user can pick, each pairing a width and height with a title
 * string and two drawables, one for the normal state and one for the selected state. ratio() turns
 * the pair into a width-over-height float.
 */
package app.crop;

import gallery.photo.albums.collage.R;

public enum AspectRatio {
    /**
     * Free and Origin carry 0 by 0 and so set no fixed proportion. ratio() gives NaN for them,
     * because float division of 0 by 0 does not throw.
     */
    Free        (0, 0, R.string.imgprocs_cropSquare,    R.drawable.ic_radio_free,   R.drawable.ic_radio_free_on),
    Origin      (0, 0, R.string.imgprocs_cropOrigin,    R.drawable.ic_radio_photo,  R.drawable.ic_radio_photo_on),
    /**
     * The first number is the width and the second the height, so OneToTwo is 1 wide by 2 high and
     * its ratio() is 0.5.
     */
    OneToTwo    (1, 2, R.string.imgprocs_crop12,        R.drawable.ic_corp_1_2,     R.drawable.ic_corp_1_2_on),
    TwoToOne    (2, 1, R.string.imgprocs_crop21,        R.drawable.ic_corp_2_1,     R.drawable.ic_corp_2_1_on),
    OneToOne    (1, 1, R.string.imgprocs_cropSquare,    R.drawable.ic_radio_1_1,    R.drawable.ic_radio_1_1_on),
    TwoToThree  (2, 3, R.string.imgprocs_crop23,        R.drawable.ic_radio_2_3,    R.drawable.ic_radio_2_3_on),
    ThreeToTwo  (3, 2, R.string.imgprocs_crop32,        R.drawable.ic_radio_3_2,    R.drawable.ic_radio_3_2_on),
    ThreeToFour (3, 4, R.string.imgprocs_crop34,        R.drawable.ic_radio_3_4,    R.drawable.ic_radio_3_4_on),
    FourToThree (4, 3, R.string.imgprocs_crop43,        R.drawable.ic_radio_4_3,    R.drawable.ic_radio_4_3_on),
    FourToFive  (4, 5, R.string.imgprocs_crop45,        R.drawable.ic_radio_4_5,    R.drawable.ic_radio_4_5_on),
    FiveToFour  (5, 4, R.string.imgprocs_crop54,        R.drawable.ic_radio_5_4,    R.drawable.ic_radio_5_4_on),
    NineToSixteen(9,16,R.string.imgprocs_crop916,       R.drawable.ic_radio_9_16,   R.drawable.ic_radio_9_16_on),
    SixteenToNine(16,9,R.string.imgprocs_crop169,       R.drawable.ic_radio_16_9,   R.drawable.ic_radio_16_9_on);

    public final int height, width, resTitleId, resIconId;
    public int resSelectIconId;

    AspectRatio(int width, int height, int resTitleId, int resIconId, int resSelectIconId) {
        this.width = width;
        this.height = height;
        this.resTitleId = resTitleId;
        this.resIconId = resIconId;
        this.resSelectIconId = resSelectIconId;
    }

    /**
     * Multiplying by 1.0f forces float division: SixteenToNine gives about 1.78 instead of the
     * integer 1.
     */
    public float ratio() { return width * 1.0f / height; }
}
