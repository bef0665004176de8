/*
 * Reduces a bitmap to one colour and picks readable text for a colour. dominantColor copies every
 * pixel into one array, buckets the pixels by masked RGB in a hash map, and tracks the leading
 * bucket as it goes.
 */
package com.nornera.android.core.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public final class ColorUtils
{

  /**
   * The most common colour of the bitmap's visible pixels. Shades that share the top four bits of
   * each channel count as one colour, and their average is returned, opaque. A bitmap with no
   * visible pixel gives black.
   */
  public static int dominantColor(Bitmap bitmap)
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    // Fills the array row by row with stride width, so index y * width + x holds pixel (x, y).
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

    // Per group: pixel count, then the red, green and blue sums.
    Map<Integer, long[]> groups = new HashMap<>();
    long[] dominant = null;
    for (int pixel : pixels)
    {
      if (Color.alpha(pixel) == 0)
      {
        continue;
      }
      // The mask drops alpha and the low four bits of each channel. For example, 0xFF123456 and
      // 0xFF1A3F5E both key 0x103050.
      long[] group = groups.get(pixel & 0xF0F0F0);
      if (group == null)
      {
        group = new long[4];
        groups.put(pixel & 0xF0F0F0, group);
      }
      group[0]++;
      group[1] += Color.red(pixel);
      group[2] += Color.green(pixel);
      group[3] += Color.blue(pixel);
      // The test is strictly greater, so on a tie the bucket that reached the count first stays
      // dominant.
      if (dominant == null || group[0] > dominant[0])
      {
        dominant = group;
      }
    }
    if (dominant == null)
    {
      return Color.BLACK;
    }
    // Averages the bucket's real shades, not its key. The two pixels above give red (0x12 + 0x1A)
    // / 2 = 0x16.
    return Color.rgb((int) (dominant[1] / dominant[0]), (int) (dominant[2] / dominant[0]),
        (int) (dominant[3] / dominant[0]));
  }

  /**
   * Black on a light background, white on a dark one, by perceived brightness.
   */
  public static int textColorFor(int backgroundColor)
  {
    // The weights sum to 1000, so brightness stays in 0..255. Pure red gives 76 and so white text;
    // grey 128 gives exactly 128 and so black.
    int brightness = (299 * Color.red(backgroundColor) + 587 * Color.green(backgroundColor)
        + 114 * Color.blue(backgroundColor)) / 1000;
    return brightness >= 128 ? Color.BLACK : Color.WHITE;
  }
}
