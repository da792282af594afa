/*
 * Lets AdMob's interstitial mediation serve ads from TellalinAds. requestInterstitialAd reads
 * credentials and a screen name from the server JSON and configures TellalinAds. It then registers
 * this object as both video and interstitial delegate and starts caching a non-rewarded video; if
 * that caching fails, videoAdCachingFailed starts caching an interstitial instead. The delegate
 * callbacks update cachedAdType, which showInterstitial reads to choose the ad kind, and relay
 * load, open and close events to the stored AdMob listener on the main thread.
 * requestInterstitialAd must run before showInterstitial.
 */
package com.tellalin.wrapper.thirdparty.AdMob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tellalin.TellalinAds;

import org.json.JSONObject;

/**
 * Bridges AdMob's interstitial custom event to TellalinAds. It tries a non-rewarded video first and
 * falls back to a Tellalin interstitial, and cachedAdType records which of the two is cached.
 */
public class TellalinCustomInterstitial implements CustomEventInterstitial,
    TellalinAds.Interstitial.InterstitialDelegate, TellalinAds.VideoAd.VideoAdDelegate {
  private final String TAG = "TellalinAdMobWrapperInter";
  /**
   * Stays null until a request passes the credential check, so callbacks that arrive before then
   * are logged but reach no listener.
   */
  private CustomEventInterstitialListener interstitialListener = null;
  // 0 = nothing cached, 1 = video ad cached, 2 = interstitial cached
  private int cachedAdType = 0;

  /**
   * These defaults apply only when the server JSON is absent or lacks a key. A parsed JSON without
   * TELLALIN_SCREEN_NAME yields "Test", not "Default".
   */
  private String screenName = "Default";
  /**
   * Empty appId or secKey makes the request fail, so on a fresh instance with no server JSON these
   * defaults abort the request.
   */
  private String appId = "";
  private String secKey = "";
  private String thirdPartyUserid = "12345";
  /**
   * Gates every log call in this class and stays true unless the JSON sets TELLALIN_DEBUG to
   * false.
   */
  private boolean isDebug = true;

  public TellalinCustomInterstitial() {
    // Empty Constructor
  }

  @Override
  public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
                                    String serverParameter, MediationAdRequest mediationAdRequest,
                                    Bundle customEventExtras) {
    try {
      // A null or empty serverParameter skips parsing and keeps the current field values.
      if (!TextUtils.isEmpty(serverParameter)) {
        // Only this constructor can throw in this block, since the opt getters return their
        // fallback for a missing or mistyped key; malformed JSON therefore leaves every field
        // unchanged.
        JSONObject serverExtraObj = new JSONObject(serverParameter);

        screenName = serverExtraObj.optString("TELLALIN_SCREEN_NAME", "Test");
        appId = serverExtraObj.optString("TELLALIN_APP_ID", "");
        secKey = serverExtraObj.optString("TELLALIN_SEC_KEY", "");
        thirdPartyUserid = serverExtraObj.optString("TELLALIN_THIRD_PARTY_USERID", "12345");

        isDebug = serverExtraObj.optBoolean("TELLALIN_DEBUG", true);
      }
    } catch (Throwable e) {
      // isDebug still holds its value from before the parse, because the failed JSON was never
      // read.
      if (isDebug) {
        Log.e(TAG, " Failed to parse server parameters");
      }
    }

    // Without both credentials no listener is stored, and AdMob is told at once that the request
    // failed as invalid (error code 1).
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secKey)) {
      if (isDebug) {
        Log.i(TAG, " Request Interstitial from wrapper");
      }

      // The listener is stored only after the credential check passes, so on the failure branch
      // every later callback is logged and dropped.
      interstitialListener = listener;

      // context is cast to Activity outside the try block, so a non-Activity context throws
      // ClassCastException to the caller instead of reporting a load failure.
      TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);

      TellalinAds.setThirdPartyUserId(thirdPartyUserid);
      // Configuration comes before the delegate registration and the caching call below, so the
      // cache request uses these credentials and its result reaches this object.
      TellalinAds.Debugging.shouldDebug(context, isDebug);

      // Assign Interstitial Delegate
      TellalinAds.Interstitial.setDelegate(this);

      // Assign Video Ad Delegate
      TellalinAds.VideoAd.setDelegate(this);

      // Cache a non rewarded ad
      TellalinAds.VideoAd.cacheNonRewarded(screenName);
    } else {
      if (isDebug) {
        Log.e(TAG, "Invalid details. Abort request");
      }
      // This failure is reported synchronously on the caller's thread, unlike the delegate
      // results, which are posted to the main looper.
      listener.onAdFailedToLoad(1);
    }
  }

  @Override
  public void showInterstitial() {
    if (isDebug) {
      Log.i(TAG, "Show Interstitial from wrapper");
    }

    // Any value other than 1 takes the interstitial path, including 0 when nothing is cached or
    // the last ad has already closed.
    if (cachedAdType == 1) {
      // a video ad is cached
      TellalinAds.VideoAd.showNonRewarded(screenName);
    } else {
      TellalinAds.Interstitial.showNonRewarded(screenName);
    }
  }

  @Override
  public void onDestroy() {
    // Nothing To Do
  }

  @Override
  public void onPause() {
    // Nothing To Do
  }

  @Override
  public void onResume() {
    // Nothing To Do
  }

  @Override
  public void interstitialCachingCompleted(String screenName, boolean isRewarded, double value) {
    if (isDebug) {
      Log.i(TAG, "Interstitial cached");
    }

    if (interstitialListener != null) {
      // Posting to the main looper means AdMob's listener runs on the UI thread whichever thread
      // TellalinAds uses for this callback; the listener field is read when the Runnable runs.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdLoaded();
        }
      });
    }

    // Marks the interstitial as the ad showInterstitial should display.
    this.cachedAdType = 2;
  }

  @Override
  public void interstitialCachingFailed(String screenName, boolean isRewarded, String error) {
    if (isDebug) {
      Log.i(TAG, "Interstitial caching failed " + error);
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // This is the last step of the video-then-interstitial chain, so besides the credential
          // check it is the only load failure this class reports, with code 3.
          interstitialListener.onAdFailedToLoad(3);
        }
      });
    }

    this.cachedAdType = 0;
  }

  @Override
  public void interstitialDisplayed(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Interstitial displayed");
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdOpened();
        }
      });
    }
  }

  @Override
  public void interstitialFailedToShow(String screenName, boolean isRewarded, String error) {
    if (isDebug) {
      Log.i(TAG, "Interstitial failed to show " + error);
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // A show failure is forwarded as onAdClosed rather than as an error, and the cache
          // marker is cleared.
          interstitialListener.onAdClosed();
        }
      });
    }

    this.cachedAdType = 0;
  }

  @Override
  public void interstitialClosed(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Interstitial closed");
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdClosed();
        }
      });
    }

    this.cachedAdType = 0;
  }

  @Override
  public void interstitialSkipped(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Interstitial skipped");
    }

    // Skipping only clears cachedAdType; AdMob receives no event here.
    this.cachedAdType = 0;
  }

  @Override
  public void interstitialCompleted(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Interstitial completed");
    }
  }

  @Override
  public void interstitialGratified(String screenName, boolean isRewarded, double value) {
  }

  @Override
  public void interstitialAvailabilityStatus(String screenName, boolean isRewarded, boolean available) {
    // The available flag is not examined, so nothing is forwarded whichever value arrives.
    if (isDebug) {
      Log.i(TAG, "Interstitial available");
    }
  }


  /****************** Video Delegate Methods *********************/

  @Override
  public void videoAdCachingCompleted(String screenName, boolean isRewarded, double value) {
    if (isDebug) {
      Log.i(TAG, "Video caching completed");
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdLoaded();
        }
      });
    }

    // Marks the video as the ad that showInterstitial should display.
    this.cachedAdType = 1;
  }

  @Override
  public void videoAdCachingFailed(String screenName, boolean isRewarded, String error) {
    if (isDebug) {
      Log.i(TAG, "Video caching failed " + error);
    }

    // No failure reaches AdMob here. The screenName argument, which shadows the field, starts an
    // interstitial cache, and that cache's completed or failed callback settles the load result.
    TellalinAds.Interstitial.cacheNonRewarded(screenName);
  }

  @Override
  public void videoAdDisplayed(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Video displayed");
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdOpened();
        }
      });
    }
  }

  /**
   * Like interstitialFailedToShow, a video show failure is reported as a close and resets the
   * cache marker.
   */
  @Override
  public void videoAdFailedToShow(String screenName, boolean isRewarded, String error) {
    if (isDebug) {
      Log.i(TAG, "Video failed to show "+ error);
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdClosed();
        }
      });
    }

    this.cachedAdType = 0;
  }

  @Override
  public void videoAdClosed(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Video closed");
    }

    if (interstitialListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          interstitialListener.onAdClosed();
        }
      });
    }

    this.cachedAdType = 0;
  }

  @Override
  public void videoAdSkipped(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Video skipped");
    }

    // Clears the marker without notifying AdMob.
    this.cachedAdType = 0;
  }

  @Override
  public void videoAdCompleted(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, "Video completed");
    }
  }

  @Override
  public void videoAdGratified(String screenName, boolean isRewarded, double value) {
  }

  /**
   * Video availability is neither logged nor forwarded.
   */
  @Override
  public void videoAdAvailabilityStatus(String screenName, boolean isRewarded, boolean available) {
  }
}
