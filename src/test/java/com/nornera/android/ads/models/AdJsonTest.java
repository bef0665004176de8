/*
 * Checks that ads survive a round trip through their own JSON: a native ad parsed from the JSON it
 * writes equals the original, and a notification ad keeps its image url.
 */
package com.nornera.android.ads.models;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdJsonTest
{
  @Test
  public void anAdParsedFromItsOwnJsonEqualsIt() throws Exception
  {
    NativeAd ad = new NativeAd(new JSONObject().put("campaign_id", "c1").put("title", "Tea")
        .put("size", new JSONObject().put("width", 320).put("height", 50))
        .put("click_destination_urls", new JSONObject().put("main", "https://example.com/tea"))
        .put("deeplink_urls", new JSONObject().put("main", "shop://tea")));

    // The two are separate objects, so this passes only if equals compares their content, nested
    // size and urls included.
    assertEquals(ad, new NativeAd(ad.parseToJSON()));

    NotificationAd notification = new NotificationAd(new JSONObject().put("icon_url", "icon.png")
        .put("image_url", "image.png"));
    assertEquals("image.png", new NotificationAd(notification.parseToJSON()).getImageUrl());
  }
}
