/*
 * Checks the rules behind the edit screen, drawing with Robolectric's native graphics. The tests
 * cover how SquareImageUtil sizes a canvas and places a photo on it, which aspect ratio a crop
 * size gets, which way a GradientDrawer runs after each turn, and how seek bar progress maps to
 * rotation values and labels. Each test reduces its results to one string through the helpers
 * square, along and map, so a failure shows every case at once.
 */
package com.torvibex.sharpsquare.edit;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.torvibex.core.util.NumberUtils;
import com.torvibex.sharpsquare.business.model.AspectRatio;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;
import com.torvibex.sharpsquare.business.model.transform.BidirectionalRotationProgressTransformer;
import com.torvibex.sharpsquare.business.model.transform.PercentProgressFormatter;
import com.torvibex.sharpsquare.business.model.transform.RotationProgressFormatter;
import com.torvibex.sharpsquare.features.edit.background.drawer.BaseDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.features.edit.background.drawer.GradientDrawer;
import com.torvibex.sharpsquare.features.edit.util.SquareImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;

/** The rules the edit screen's jobs rest on: canvas geometry, aspect ratios, drawers, seek bar values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRulesTest {

    @Test
    public void squareImageUtilCentresTheCropOnItsCanvas() {
        // canvas size, then a background pixel and a photo pixel
        assertEquals("800x800 bg photo", square(800, 400, AspectRatio.SQUARE, 100, false, 400, 100, 400, 400));
        // Square centres an 800x400 photo on an 800 canvas over rows 200 to 600, so row 100 is
        // background. Portrait gives a 4:5 canvas, 640 wide for 800 tall, and the 400-wide photo
        // there starts at x 120, leaving x 60 as background.
        assertEquals("640x800 bg photo", square(400, 800, AspectRatio.PORTRAIT, 100, false, 60, 400, 320, 400));
        // Landscape gives about 1.91:1, so 800 wide makes 419 tall, and the 400-tall photo leaves
        // only a few background rows above it.
        assertEquals("800x419 bg photo", square(800, 400, AspectRatio.LANDSCAPE, 100, false, 400, 4, 400, 200));
        // With the limit on, the side is capped at 2048 instead of 3000, so the photo scales to
        // about 2048x683 and row 300 stays background.
        assertEquals("2048x2048 bg photo", square(3000, 1000, AspectRatio.SQUARE, 100, true, 1024, 300, 1024, 1024));
        // Zoom 50 halves the photo to 400x200, centred over x 200 to 600 and y 300 to 500.
        assertEquals("800x800 bg photo", square(800, 400, AspectRatio.SQUARE, 50, false, 150, 400, 250, 350));
    }

    @Test
    public void aspectRatioForTheCropRectangle() {
        // Portrait and landscape are chosen only once width over height falls to 0.8 or rises to
        // 1.91, so 800x990 (0.81) and 1900x1000 (1.9) stay square.
        assertEquals(AspectRatio.SQUARE, AspectRatio.getBestArForSize(1000, 1000));
        assertEquals(AspectRatio.SQUARE, AspectRatio.getBestArForSize(800, 990));
        assertEquals(AspectRatio.PORTRAIT, AspectRatio.getBestArForSize(800, 1000));
        // Only the rect's size counts, 600x750 here, which is exactly 0.8.
        assertEquals(AspectRatio.PORTRAIT, AspectRatio.getBestArForRect(new Rect(0, 75, 600, 825)));
        assertEquals(AspectRatio.SQUARE, AspectRatio.getBestArForSize(1900, 1000));
        assertEquals(AspectRatio.LANDSCAPE, AspectRatio.getBestArForSize(1910, 1000));
        assertEquals(AspectRatio.LANDSCAPE, AspectRatio.getBestArForSize(2000, 1000));
    }

    @Test
    public void gradientRunsAlongTheCanvasSideItIsTurnedTo() {
        // The drawer starts at 270 degrees, dark at the left, and each rotateGradient adds 90,
        // wrapping from 270 to 0.
        GradientDrawer drawer = DrawerFactory.createDrawer(new GradientDrawerSettings(Color.BLACK, Color.WHITE, 270));
        assertEquals("0 2 4", along(drawer, 200, 50, true));   // 270: left to right
        drawer.rotateGradient();
        assertEquals("0 2 4", along(drawer, 50, 200, false));  // 0: top to bottom
        drawer.rotateGradient();
        assertEquals("4 2 0", along(drawer, 200, 50, true));   // 90: right to left
        drawer.rotateGradient();
        assertEquals("4 2 0", along(drawer, 50, 200, false));  // 180: bottom to top
        drawer.rotateGradient();
        assertEquals(270, drawer.getSettings().getAngle());
    }

    @Test
    public void seekBarProgressToValues() {
        BidirectionalRotationProgressTransformer rotation = new BidirectionalRotationProgressTransformer();
        // Progress 50 is 0 degrees and each 25 steps is a quarter turn, so both ends give 180;
        // progress past 100 gives -1.
        assertEquals("180 270 0 90 180 -1", map(rotation::progressToValue, 0, 25, 50, 75, 100, 101));
        // The inverse puts 180 at progress 0 rather than 100, reads 360 as 0 and gives -1 for 400.
        assertEquals("50 25 75 0 50 -1", map(rotation::valueToProgress, 0, 270, 90, 180, 360, 400));
        RotationProgressFormatter degrees = new RotationProgressFormatter();
        // Angles past 180 show as negative, so 270 reads -90°; with the flag set, 25 is read as
        // progress, which is 270.
        assertEquals("90\u00B0 -90\u00B0 -90\u00B0", degrees.format(90) + " " + degrees.format(270) + " " + degrees.format(25, true));
        assertEquals("40%", new PercentProgressFormatter().format(40, true));
        // 1.005 as a double lies just below the written decimal, so rounding the binary value
        // itself would give 1.0.
        assertEquals(1.01, NumberUtils.roundToDouble(1.005), 0);   // half up as the number is written
    }

    /** A red photo of the given size on a white background: the canvas size and what two pixels show. */
    private static String square(int width, int height, AspectRatio ratio, int zoom, boolean limit, int x1, int y1, int x2, int y2) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        BaseDrawer drawer = DrawerFactory.createDrawer(new ColorDrawerSettings(Color.WHITE));
        Bitmap out = SquareImageUtil.makeSquareBitmap(photo, zoom, new Rect(0, 0, width, height), drawer, 0, limit, ratio);
        return out.getWidth() + "x" + out.getHeight() + " " + name(out.getPixel(x1, y1)) + " " + name(out.getPixel(x2, y2));
    }

    private static String name(int pixel) {
        return pixel == Color.WHITE ? "bg" : pixel == Color.RED ? "photo" : Integer.toHexString(pixel);
    }

    /** The gradient's brightness (0 to 4) at the start, middle and end of the given side. */
    private static String along(BaseDrawer drawer, int width, int height, boolean horizontal) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawer.draw(new Canvas(bitmap), null, null, null, 0);
        int length = horizontal ? width : height;
        // Samples the middle row or column at its first, middle and last pixel; red divided by 64
        // and rounded turns 0 to 255 into 0 to 4.
        return map(i -> Math.round(Color.red(horizontal ? bitmap.getPixel(i, height / 2) : bitmap.getPixel(width / 2, i)) / 64f),
                0, length / 2, length - 1);
    }

    private static String map(IntUnaryOperator operator, int... values) {
        return IntStream.of(values).map(operator).mapToObj(String::valueOf).reduce((a, b) -> a + " " + b).get();
    }
}
