package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

/**
 * Stand-in for the app's blur library: three box-blur passes across and down the pixels, which
 * come close to a Gaussian blur.
 */
public class BlurUtils {

    // reuse: blur inside the given bitmap when it can be changed, else in a copy.
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, temp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(temp, pixels, x, w, h, radius);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Mean of each channel over 2r+1 pixels of one row or column, edge pixels repeated.
    private static void blurLine(int[] in, int[] out, int start, int step, int len, int r) {
        int a = 0, red = 0, green = 0, blue = 0;
        for (int i = -r; i <= r; i++) {
            int c = in[start + Math.min(Math.max(i, 0), len - 1) * step];
            a += c >>> 24;
            red += (c >> 16) & 0xff;
            green += (c >> 8) & 0xff;
            blue += c & 0xff;
        }
        int div = 2 * r + 1;
        for (int i = 0; i < len; i++) {
            out[start + i * step] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
            int add = in[start + Math.min(i + r + 1, len - 1) * step];
            int sub = in[start + Math.max(i - r, 0) * step];
            a += (add >>> 24) - (sub >>> 24);
            red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
            green += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
            blue += (add & 0xff) - (sub & 0xff);
        }
    }
}
