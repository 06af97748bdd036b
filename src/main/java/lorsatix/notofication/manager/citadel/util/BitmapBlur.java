package lorsatix.notofication.manager.citadel.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in Java: scales it down, then runs a box blur across and down the pixels.
 */
public class BitmapBlur {

    /**
     * Returns a new bitmap of the source scaled by scale (at least 1 px each way) and blurred
     * with a box of radius pixels on each side.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, pass, width, height, radius, 1, 0);
        boxBlur(pass, pixels, width, height, radius, 0, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours up to radius steps of (dx, dy) either way, within
     * the image.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, int dx, int dy) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = -radius; k <= radius; k++) {
                    int sx = x + k * dx, sy = y + k * dy;
                    if (sx < 0 || sx >= width || sy < 0 || sy >= height) {
                        continue;
                    }
                    int color = in[sy * width + sx];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
