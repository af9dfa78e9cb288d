package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

/**
 * The int slider value is widened to float and passed unscaled. This class has no factory.
 */
public class ImageFilterVibrance extends ImageFilter
{
	public native void nativeApplyFilter(Bitmap img, int width, int height, float value);
	
	@Override
	public Bitmap apply(Bitmap bitmap, FilterConfig filterValue)
	{
	    RangeFilterValue value;
		if((value = (RangeFilterValue)filterValue) != null)
	    {
		    int w = bitmap.getWidth();
		    int h = bitmap.getHeight();
		    nativeApplyFilter(bitmap, w, h, value.value);
	    }
		return bitmap;
	}
}
