// Stand-in for the Tellalin ads SDK, an ad service that no registry here serves. It has no ad server: it
// serves only the ads that stockAd puts up for a screen (only the example and the tests call it; nothing
// is stocked by default, so any other request is no fill), and calls back the delegate set for that
// kind of ad. What the app hands it stays in plain fields.
package com.tellalin;

import android.app.Activity;
import android.content.Context;

import com.tellalin.sdk.models.TellalinAdPlayerViewConfig;

import java.util.HashMap;
import java.util.Map;

public class TellalinAds {
  public static String appId;
  public static String secKey;
  public static Activity activity;
  public static String thirdPartyUserId;
  public static TellalinAdPlayerViewConfig adPlayerViewConfig;

  // The value of each ad stocked or cached, by kind and screen name
  private static final Map<String, Double> stocked = new HashMap<>();
  private static final Map<String, Double> cached = new HashMap<>();

  public static void setTellalinConfig(String appId, String secKey, Activity activity) {
    TellalinAds.appId = appId;
    TellalinAds.secKey = secKey;
    TellalinAds.activity = activity;
  }

  public static void setThirdPartyUserId(String thirdPartyUserId) {
    TellalinAds.thirdPartyUserId = thirdPartyUserId;
  }

  public static void setAdPlayerViewConfig(TellalinAdPlayerViewConfig config) {
    adPlayerViewConfig = config;
  }

  /**
   * Puts up one ad of a kind for a screen, as an ad server would. Caching it takes it from the stock.
   */
  public static void stockAd(boolean isVideo, boolean isRewarded, String screenName, double value) {
    stocked.put(key(isVideo, isRewarded, screenName), value);
  }

  private static String key(boolean isVideo, boolean isRewarded, String screenName) {
    return (isVideo ? "video/" : "interstitial/") + (isRewarded ? "rewarded/" : "") + screenName;
  }

  // Moves a stocked ad to the cache; null when none is stocked
  private static Double cache(String key) {
    Double value = stocked.remove(key);
    if (value != null) {
      cached.put(key, value);
    }
    return value;
  }

  public static class Debugging {
    public static boolean isDebug;

    public static void shouldDebug(Context context, boolean isDebug) {
      Debugging.isDebug = isDebug;
    }
  }

  public static class Interstitial {
    private static InterstitialDelegate delegate;

    public interface InterstitialDelegate {
      void interstitialCachingCompleted(String screenName, boolean isRewarded, double value);

      void interstitialCachingFailed(String screenName, boolean isRewarded, String error);

      void interstitialDisplayed(String screenName, boolean isRewarded);

      void interstitialFailedToShow(String screenName, boolean isRewarded, String error);

      void interstitialClosed(String screenName, boolean isRewarded);

      void interstitialSkipped(String screenName, boolean isRewarded);

      void interstitialCompleted(String screenName, boolean isRewarded);

      void interstitialGratified(String screenName, boolean isRewarded, double value);

      void interstitialAvailabilityStatus(String screenName, boolean isRewarded, boolean available);
    }

    public static void setDelegate(InterstitialDelegate delegate) {
      Interstitial.delegate = delegate;
    }

    public static void cacheNonRewarded(String screenName) {
      Double value = cache(key(false, false, screenName));
      if (value == null) {
        delegate.interstitialCachingFailed(screenName, false, "No interstitial for " + screenName);
      } else {
        delegate.interstitialCachingCompleted(screenName, false, value);
      }
    }

    public static void showNonRewarded(String screenName) {
      if (cached.remove(key(false, false, screenName)) == null) {
        delegate.interstitialFailedToShow(screenName, false, "No interstitial cached for " + screenName);
        return;
      }
      delegate.interstitialDisplayed(screenName, false);
      delegate.interstitialCompleted(screenName, false);
      delegate.interstitialClosed(screenName, false);
    }
  }

  public static class VideoAd {
    private static VideoAdDelegate delegate;

    public interface VideoAdDelegate {
      void videoAdCachingCompleted(String screenName, boolean isRewarded, double value);

      void videoAdCachingFailed(String screenName, boolean isRewarded, String error);

      void videoAdDisplayed(String screenName, boolean isRewarded);

      void videoAdFailedToShow(String screenName, boolean isRewarded, String error);

      void videoAdClosed(String screenName, boolean isRewarded);

      void videoAdSkipped(String screenName, boolean isRewarded);

      void videoAdCompleted(String screenName, boolean isRewarded);

      void videoAdGratified(String screenName, boolean isRewarded, double value);

      void videoAdAvailabilityStatus(String screenName, boolean isRewarded, boolean available);
    }

    public static void setDelegate(VideoAdDelegate delegate) {
      VideoAd.delegate = delegate;
    }

    public static void cacheNonRewarded(String screenName) {
      cacheVideo(screenName, false);
    }

    public static void cacheRewarded(String screenName) {
      cacheVideo(screenName, true);
    }

    public static void showNonRewarded(String screenName) {
      showVideo(screenName, false);
    }

    public static void showRewarded(String screenName) {
      showVideo(screenName, true);
    }

    private static void cacheVideo(String screenName, boolean isRewarded) {
      Double value = cache(key(true, isRewarded, screenName));
      if (value == null) {
        delegate.videoAdCachingFailed(screenName, isRewarded, "No video for " + screenName);
      } else {
        delegate.videoAdCachingCompleted(screenName, isRewarded, value);
      }
    }

    private static void showVideo(String screenName, boolean isRewarded) {
      Double value = cached.remove(key(true, isRewarded, screenName));
      if (value == null) {
        delegate.videoAdFailedToShow(screenName, isRewarded, "No video cached for " + screenName);
        return;
      }
      delegate.videoAdDisplayed(screenName, isRewarded);
      delegate.videoAdCompleted(screenName, isRewarded);
      if (isRewarded) {
        delegate.videoAdGratified(screenName, isRewarded, value);
      }
      delegate.videoAdClosed(screenName, isRewarded);
    }
  }
}
