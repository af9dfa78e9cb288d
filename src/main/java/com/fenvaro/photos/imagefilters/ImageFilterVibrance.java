/*
 * Adjusts vibrance in place: apply passes the slider value straight to nativeApplyFilter, which
 * scales each channel's distance from gray as ImageFilterSaturated does, but with a multiplier
 * computed per pixel.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

public class ImageFilterVibrance extends ImageFilter
{
	/**
	 * Raises (value > 0) or lowers the saturation of each pixel by value / 100, weighted by how
	 * dull the pixel is, so already vivid colors change little.
	 */
	public void nativeApplyFilter(Bitmap img, int width, int height, float value) {
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);
		float amount = value / 100f;
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			float sat = (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b))) / 255f;
			// For (200, 100, 50) the spread is 150/255 = 0.59, so amount 0.5 gives k = 1 +
			// 0.5*0.41 = 1.21. A gray pixel has no distance from its gray, so it stays as it is
			// for any amount.
			float k = 1f + amount * (1f - sat);
			float gray = 0.299f * r + 0.587f * g + 0.114f * b;
			r = ImageFilterSaturated.clamp(gray + (r - gray) * k);
			g = ImageFilterSaturated.clamp(gray + (g - gray) * k);
			b = ImageFilterSaturated.clamp(gray + (b - gray) * k);
			pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
		}
		img.setPixels(pixels, 0, width, 0, 0, width, height);
	}
	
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
