/*
 * Checks the image filters' pixel results on small in-memory bitmaps under Robolectric with legacy
 * graphics. The solid helper builds uniform bitmaps, so any pixel stands for all of them. The
 * config helper takes a factory's default configuration and overwrites its value. Each test
 * applies one filter in place, reads pixels back and compares them with numbers worked out from
 * the inputs.
 */
package com.fenvaro.photos.imagefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import photo.editor.core.filters.representation.FilterConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageFiltersTest {

    /**
     * Every pixel is the same colour, so a test may sample any coordinate from 0 to 3.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The cast assumes the factory returns a RangeFilterValue; any other configuration type throws
     * ClassCastException here.
     */
    private static FilterConfig config(ImageFilter.Factory factory, int value) {
        FilterConfig config = factory.createConfig();
        ((photo.editor.core.filters.representation.RangeFilterValue) config).value = value;
        return config;
    }

    @Test
    public void saturationAtMinimumGivesGrayAndZeroKeepsThePixel() {
        Bitmap bitmap = solid(Color.rgb(200, 40, 40));
        Bitmap out = new ImageFilterSaturated().apply(bitmap, config(new ImageFilterSaturated.SaturatedFactory(), -100));
        // The filter writes into the bitmap it is given and returns that same object.
        assertSame(bitmap, out);
        int c = out.getPixel(1, 1);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
        // At -100 each channel becomes the luma: 0.299*200 + 0.587*40 + 0.114*40 = 87.84, rounded
        // to 88.
        assertEquals(Math.round(0.299f * 200 + 0.587f * 40 + 0.114f * 40), Color.red(c));

        Bitmap same = solid(Color.rgb(200, 40, 40));
        new ImageFilterSaturated().apply(same, config(new ImageFilterSaturated.SaturatedFactory(), 0));
        assertEquals(Color.rgb(200, 40, 40), same.getPixel(0, 0));
    }

    @Test
    public void temperatureWarmsOrCoolsAndKeepsGreenAndAlpha() {
        Bitmap warm = solid(Color.argb(128, 100, 100, 100));
        new ImageFilterTemperature().apply(warm, config(new ImageFilterTemperature.TemperatureFactory(), 100));
        int c = warm.getPixel(2, 2);
        // On a gray of 100, a value of 100 adds 40 to red and takes 40 from blue; at -50 below,
        // the shift is 20 the other way. Both fit a shift of 0.4 times the value.
        assertEquals(140, Color.red(c));
        assertEquals(100, Color.green(c));
        assertEquals(60, Color.blue(c));
        // Alpha 128 comes through unchanged, along with green.
        assertEquals(128, Color.alpha(c));

        Bitmap cool = solid(Color.rgb(100, 100, 100));
        new ImageFilterTemperature().apply(cool, config(new ImageFilterTemperature.TemperatureFactory(), -50));
        assertEquals(Color.rgb(80, 100, 120), cool.getPixel(0, 0));
    }

    @Test
    public void shadowsLiftDarkTonesMoreThanLightOnes() {
        Bitmap dark = solid(Color.rgb(60, 60, 60));
        Bitmap light = solid(Color.rgb(230, 230, 230));
        ImageFilterShadows filter = new ImageFilterShadows();
        filter.apply(dark, config(new ImageFilterShadows.ShadowsFactory(), 100));
        filter.apply(light, config(new ImageFilterShadows.ShadowsFactory(), 100));
        // The pixels are gray, so the red channel's gain stands for all three channels.
        int darkGain = Color.red(dark.getPixel(0, 0)) - 60;
        int lightGain = Color.red(light.getPixel(0, 0)) - 230;
        assertTrue(darkGain > 20);
        // Light tones must gain less than a quarter of what dark tones gain.
        assertTrue(lightGain * 4 < darkGain);
    }

    @Test
    public void whiteBalanceByColorNeutralisesThatColor() {
        Bitmap bitmap = solid(Color.rgb(200, 150, 100));
        ImageFilterWBalance.WBalanceParams params = new ImageFilterWBalance.WBalanceParams();
        // Balancing by the pixel's own colour keeps green as the reference and scales the others
        // onto it: red 200*150/200 and blue 100*150/100, both 150.
        params.wr = 200;
        params.wg = 150;
        params.wb = 100;
        new ImageFilterWBalance().apply(bitmap, params);
        assertEquals(Color.rgb(150, 150, 150), bitmap.getPixel(3, 3));
    }

    @Test
    public void whiteBalanceAtAPointUsesThePickedPixel() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 120, 150));
        // The picked point (10,10) lies inside a uniform 20x20 image, so its colour is every
        // pixel's colour; red and blue both end at 120, the green value.
        new ImageFilterWBalance().nativeApplyFilterLoc(bitmap, 20, 20, 10, 10);
        int c = bitmap.getPixel(0, 0);
        assertEquals(120, Color.red(c));
        assertEquals(120, Color.blue(c));
    }

    @Test
    public void skinWhitenAtZeroKeepsLevelsAndPositiveLightens() {
        Bitmap bitmap = solid(Color.rgb(128, 64, 32));
        new ImageFilterSkinWhiten().apply(bitmap, new ImageFilterSkinWhiten.SkinWhitenParams("SKIN_WHITEN", 0f));
        int c = bitmap.getPixel(0, 0);
        // A tolerance of 1 allows for rounding in the level arithmetic at strength 0.
        assertTrue(Math.abs(Color.red(c) - 128) <= 1);
        assertTrue(Math.abs(Color.blue(c) - 32) <= 1);

        Bitmap brighter = solid(Color.rgb(128, 64, 32));
        new ImageFilterSkinWhiten().apply(brighter, new ImageFilterSkinWhiten.SkinWhitenParams("SKIN_WHITEN", 100f));
        assertTrue(Color.red(brighter.getPixel(0, 0)) > 140);
    }

    @Test
    public void rosyAtZeroIsIdentityAndRaisesRedOtherwise() {
        Bitmap bitmap = solid(Color.rgb(100, 100, 100));
        new ImageFilterRosy().apply(bitmap, new ImageFilterRosy.RosyParams("ROSY", 0f));
        assertEquals(Color.rgb(100, 100, 100), bitmap.getPixel(0, 0));
        // The second pass runs on the same bitmap, which the pass at 0 left at gray 100.
        new ImageFilterRosy().apply(bitmap, new ImageFilterRosy.RosyParams("ROSY", 5f));
        int c = bitmap.getPixel(0, 0);
        assertTrue(Color.red(c) > 100);
        assertTrue(Color.green(c) < 100);
    }

    @Test
    public void kMeansLeavesAtMostTheAskedNumberOfColors() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Red runs 0 to 234 across, green 0 to 234 down, and blue follows x+y, so the image starts
        // with far more than three colours.
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++)
                bitmap.setPixel(x, y, Color.rgb(x * 6, y * 6, (x + y) * 3));
        photo.editor.core.filters.representation.BasicFilterValue value =
                new photo.editor.core.filters.representation.BasicFilterValue("KMEANS", 3, 0, 10);
        new ImageFilterKMeans().apply(bitmap, value);
        Set<Integer> colors = new HashSet<>();
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++)
                colors.add(bitmap.getPixel(x, y));
        assertTrue(colors.size() <= 3);
        // At least two colours must remain, so the gradient has not collapsed into one flat fill.
        assertTrue(colors.size() >= 2);
    }

    @Test
    public void sketchDrawsEdgesDarkAndFlatAreasOnPaper() {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The left half stays white and columns 15 to 29 turn black, which gives one vertical edge
        // at x=15.
        for (int y = 0; y < 30; y++)
            for (int x = 15; x < 30; x++)
                bitmap.setPixel(x, y, Color.BLACK);
        Bitmap paper = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        paper.eraseColor(Color.WHITE);
        Bitmap texture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.GRAY);
        // The result is written into bitmap itself; the call's return value must be 1.
        int again = new ImageFilterSketch(null).nativeApplyFilter(bitmap, paper, texture, 30, 30, 1f, false, false);
        assertEquals(1, again);
        // Far from the edge, both the white area and the black area at x=29 come out paper white,
        // while the pixel beside the edge at x=16 is drawn darker.
        assertEquals(Color.WHITE, bitmap.getPixel(2, 15));
        assertNotEquals(Color.WHITE, bitmap.getPixel(16, 15));
        assertEquals(Color.WHITE, bitmap.getPixel(29, 15));
    }
}
