/*
 * Lets AdMob's rewarded-video mediation serve TellalinAds rewarded videos. AdMob calls initialize,
 * which parses the server JSON from the Bundle's "parameter" entry, configures TellalinAds and its
 * player, registers this object as the video delegate and reports success or failure. loadAd then
 * caches a rewarded video and showVideo plays it under the same screen name. The TellalinAds
 * callbacks are posted to the main looper and relayed to the stored AdMob listener, and
 * videoAdGratified turns the reward value into an AdMob RewardItem.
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
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.models.TellalinAdPlayerViewConfig;

import org.json.JSONObject;

/**
 * Bridges AdMob's rewarded-video mediation to TellalinAds rewarded videos. initialize must succeed
 * before loadAd and showVideo are meaningful.
 */
public class TellalinCustomRewardedVideo implements MediationRewardedVideoAdAdapter,
    TellalinAds.VideoAd.VideoAdDelegate {
  private final String TAG = "TellalinAdMobWrapperVideo";
  /**
   * Set only by a successful initialize; while it is null, every callback below is logged and
   * dropped.
   */
  private MediationRewardedVideoAdListener videoAdListener;
  /**
   * Starts false and is reported to AdMob through isInitialized().
   */
  private boolean isInitialized;

  private String screenName = "Test";
  /**
   * appId defaults to a non-empty value but secKey defaults to empty, so initialize fails unless
   * the server JSON supplies a non-empty secKey.
   */
  private String appId = "Default";
  private String secKey = "";
  private String thirdPartyUserid = "12345";
  /**
   * Returned as the RewardItem type, and stays empty when TELLALIN_REWARD_NAME is absent.
   */
  private String rewardCurrency = "";
  private boolean isDebug = true;
  /**
   * Passed to the player config as the default skip time; optInt keeps 0 when the key is missing
   * or not a number.
   */
  private int skipTime = 0;

  public TellalinCustomRewardedVideo() {
    // Empty Constructor
  }

  @Override
  public void initialize(Context context, MediationAdRequest mediationAdRequest, String parameter,
                         MediationRewardedVideoAdListener listener, Bundle serverParameter,
                         Bundle mediationExtras) {

    // A null Bundle skips parsing, and on a fresh instance the defaults then fail the credential
    // check below.
    if (serverParameter != null) {
      try {
        // The JSON comes from the Bundle's "parameter" entry; the separate parameter argument
        // appears only in the failure log.
        String adMobServerParam = serverParameter.getString("parameter");

        if (!TextUtils.isEmpty(adMobServerParam)) {
          JSONObject serverExtraObj = new JSONObject(adMobServerParam);

          screenName = serverExtraObj.optString("TELLALIN_SCREEN_NAME", "Test");
          appId = serverExtraObj.optString("TELLALIN_APP_ID", "");
          secKey = serverExtraObj.optString("TELLALIN_SEC_KEY", "");
          thirdPartyUserid = serverExtraObj.optString("TELLALIN_THIRD_PARTY_USERID", "12345");
          rewardCurrency = serverExtraObj.optString("TELLALIN_REWARD_NAME", "");
          isDebug = serverExtraObj.optBoolean("TELLALIN_DEBUG", true);
          skipTime = serverExtraObj.optInt("TELLALIN_SKIP_TIME", 0);
        }
      } catch (Throwable e) {
        if (isDebug) {
          Log.e(TAG, "Failed to parse server parameters: " + parameter);
        }
      }
    }

    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secKey)) {
      if (isDebug) {
        Log.d(TAG, "Initialize wrapper");
      }

      videoAdListener = listener;

      // context is cast to Activity, so a non-Activity context throws ClassCastException here, and
      // neither listener callback is made.
      TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);

      TellalinAds.setThirdPartyUserId(thirdPartyUserid);
      TellalinAds.Debugging.shouldDebug(context, isDebug);

      // Assign Video Ad Delegate
      TellalinAds.VideoAd.setDelegate(this);

      // Configuring video ad player
      TellalinAdPlayerViewConfig config = new TellalinAdPlayerViewConfig();
      // The player config must be built and set after setTellalinConfig so that the skip time applies
      // to later shows.
      config.setDefaultSkipTime(skipTime);

      TellalinAds.setAdPlayerViewConfig(config);

      isInitialized = true;
      // Success is reported synchronously from within initialize, after the delegate and player
      // config are in place.
      listener.onInitializationSucceeded(this);
    } else {
      if (isDebug) {
        Log.e(TAG, "Invalid details. Abort request");
      }

      // AdMob reads this through isInitialized() and is told the initialization failed as invalid
      // (error code 1). No listener is stored, so no load result is ever delivered.
      isInitialized = false;
      listener.onInitializationFailed(this, 1);
    }
  }

  /**
   * Caching starts whether or not initialize succeeded, using the parsed screenName, or "Test"
   * when none was parsed.
   */
  @Override
  public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameter,
                     Bundle mediationExtras) {
    if (isDebug) {
      Log.i(TAG, "Load ad from wrapper");
    }

    // Cache a rewarded ad
    TellalinAds.VideoAd.cacheRewarded(screenName);
  }

  @Override
  public void showVideo() {
    if (isDebug) {
      Log.i(TAG, "Show video from wrapper");
    }

    // Passes the same screenName that loadAd cached under.
    TellalinAds.VideoAd.showRewarded(screenName);
  }

  @Override
  public boolean isInitialized() {
    return isInitialized;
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
  public void videoAdCachingCompleted(String screenName, boolean isRewarded, double value) {
    if (isDebug) {
      Log.i(TAG, " video caching completed");
    }

    if (videoAdListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          videoAdListener.onAdLoaded(TellalinCustomRewardedVideo.this);
        }
      });
    }
  }

  @Override
  public void videoAdCachingFailed(String screenName, boolean isRewarded, String error) {
    if (isDebug) {
      Log.i(TAG, " video caching failed " + error);
    }

    if (videoAdListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Code 3 is passed for every caching failure; the error text is only logged.
          videoAdListener.onAdFailedToLoad(TellalinCustomRewardedVideo.this, 3);
        }
      });
    }
  }

  @Override
  public void videoAdDisplayed(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, " video displayed");
    }

    if (videoAdListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Both calls run in this order inside one posted Runnable, so AdMob sees the ad opened
          // before the video started.
          videoAdListener.onAdOpened(TellalinCustomRewardedVideo.this);
          videoAdListener.onVideoStarted(TellalinCustomRewardedVideo.this);
        }
      });
    }
  }

  @Override
  public void videoAdFailedToShow(String screenName, boolean isRewarded, String error) {
    if (isDebug) {
      Log.i(TAG, " video failed to show " + error);
    }

    if (videoAdListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // A show failure is reported to AdMob as a close, not as an error.
          videoAdListener.onAdClosed(TellalinCustomRewardedVideo.this);
        }
      });
    }
  }

  @Override
  public void videoAdClosed(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, " video closed");
    }

    if (videoAdListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          videoAdListener.onAdClosed(TellalinCustomRewardedVideo.this);
        }
      });
    }
  }

  /**
   * Skip and completion are only logged; AdMob receives a reward solely through videoAdGratified.
   */
  @Override
  public void videoAdSkipped(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, " video skipped");
    }
  }

  @Override
  public void videoAdCompleted(String screenName, boolean isRewarded) {
    if (isDebug) {
      Log.i(TAG, " video completed");
    }
  }

  @Override
  public void videoAdGratified(String screenName, boolean isRewarded, final double value) {
    if (isDebug) {
      Log.i(TAG, " video gratified");
    }

    if (videoAdListener != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          // The RewardItem reads rewardCurrency each time AdMob calls getType, so it reflects the
          // field at that moment rather than at gratification.
          videoAdListener.onRewarded(TellalinCustomRewardedVideo.this, new RewardItem() {
            @Override
            public String getType() {
              return rewardCurrency;
            }

            @Override
            public int getAmount() {
              // The cast truncates toward zero, so 2.9 gives 2 and -0.5 gives 0; NaN gives 0, and
              // values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
              return (int) value;
            }
          });
        }
      });
    }
  }

  @Override
  public void videoAdAvailabilityStatus(String screenName, boolean isRewarded, boolean available) {
    // The available flag is ignored and nothing is forwarded to AdMob.
    if (isDebug) {
      Log.i(TAG, " video available");
    }
  }
}
