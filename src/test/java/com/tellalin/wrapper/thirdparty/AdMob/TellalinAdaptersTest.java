/*
 * Checks both adapters against the callbacks AdMob would receive. Each helper creates an adapter
 * by class name through AdMobHost, whose proxy listener appends one line per callback to calls,
 * and assertCalls compares that list exactly and in order. TellalinAds keeps its stock, cache and
 * settings in static fields that outlive a test, so each test stocks and requests under a screen
 * name that no other test uses. In the expected lines, error code 3 follows a missing ad and code
 * 1 follows unusable server parameters.
 */
package com.tellalin.wrapper.thirdparty.AdMob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.tellalin.TellalinAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test drives the adapters as AdMob does. The stand-in SDK keeps its stock across tests, so
 * each test uses screen names of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TellalinAdaptersTest {
  /**
   * Expected rewarded lines contain this name because the proxy listener prints an adapter
   * argument by its simple class name.
   */
  private static final String ADAPTER = "TellalinCustomRewardedVideo";
  private final List<String> calls = new ArrayList<>();
  private Activity activity;

  @Before
  public void startActivity() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * Builds a request with app id, key and screen name, and pastes more before the closing brace,
   * so more must start with a comma. For example, ", \"TELLALIN_SKIP_TIME\": 7" adds one field,
   * while "" adds none.
   */
  private static String json(String screenName, String more) {
    return "{\"TELLALIN_APP_ID\": \"app\", \"TELLALIN_SEC_KEY\": \"key\", \"TELLALIN_SCREEN_NAME\": \""
        + screenName + "\"" + more + "}";
  }

  private CustomEventInterstitial requestInterstitial(String serverParameter) throws Exception {
    CustomEventInterstitial adapter = (CustomEventInterstitial) AdMobHost.createAdapter(
        "com.tellalin.wrapper.thirdparty.AdMob.TellalinCustomInterstitial");
    adapter.requestInterstitialAd(activity,
        AdMobHost.listener(CustomEventInterstitialListener.class, calls::add), serverParameter,
        null, null);
    idle();
    return adapter;
  }

  /**
   * This helper does not idle, because the tests expect initialize to report success or failure at
   * once, while loadAd and showVideo results need an idle.
   */
  private MediationRewardedVideoAdAdapter initializeRewarded(String json) throws Exception {
    MediationRewardedVideoAdAdapter adapter = (MediationRewardedVideoAdAdapter)
        AdMobHost.createAdapter("com.tellalin.wrapper.thirdparty.AdMob." + ADAPTER);
    Bundle serverParameter = new Bundle();
    serverParameter.putString("parameter", json);
    adapter.initialize(activity, null, null,
        AdMobHost.listener(MediationRewardedVideoAdListener.class, calls::add), serverParameter,
        null);
    return adapter;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void assertCalls(String... expected) {
    assertEquals(Arrays.asList(expected), calls);
  }

  @Test
  public void interstitialRequestConfiguresSdkAndCachesVideo() throws Exception {
    TellalinAds.stockAd(true, false, "Inter-Video", 0);
    requestInterstitial(json("Inter-Video",
        ", \"TELLALIN_THIRD_PARTY_USERID\": \"player-7\", \"TELLALIN_DEBUG\": false"));

    assertCalls("onAdLoaded");
    assertEquals("app", TellalinAds.appId);
    assertEquals("key", TellalinAds.secKey);
    assertEquals(activity, TellalinAds.activity);
    assertEquals("player-7", TellalinAds.thirdPartyUserId);
    assertFalse(TellalinAds.Debugging.isDebug);
  }

  @Test
  public void interstitialFallsBackToInterstitialThenFails() throws Exception {
    // Only the interstitial is stocked and caching takes it off the stock, so the first request
    // loads and the second, with nothing left, fails with 3.
    TellalinAds.stockAd(false, false, "Inter-Fallback", 0);
    requestInterstitial(json("Inter-Fallback", ""));
    requestInterstitial(json("Inter-Fallback", ""));

    assertCalls("onAdLoaded", "onAdFailedToLoad 3");
  }

  @Test
  public void interstitialShowsVideoElseInterstitial() throws Exception {
    // Video and interstitial stock sit under separate keys for the same screen, so the first round
    // uses the video and the second falls back to the interstitial, both reporting the same three
    // callbacks.
    TellalinAds.stockAd(true, false, "Inter-Show", 0);
    TellalinAds.stockAd(false, false, "Inter-Show", 0);
    requestInterstitial(json("Inter-Show", "")).showInterstitial();
    idle();
    assertCalls("onAdLoaded", "onAdOpened", "onAdClosed");

    calls.clear();
    requestInterstitial(json("Inter-Show", "")).showInterstitial();
    idle();
    assertCalls("onAdLoaded", "onAdOpened", "onAdClosed");
  }

  @Test
  public void badServerParametersFailTheRequest() throws Exception {
    TellalinAds.stockAd(true, false, "Bad", 0);
    TellalinAds.stockAd(false, false, "Bad", 0);
    String noSecKey = "{\"TELLALIN_APP_ID\": \"app\", \"TELLALIN_SCREEN_NAME\": \"Bad\"}";
    // The inputs are empty text, cut-off JSON and JSON without TELLALIN_SEC_KEY; the ads stocked
    // above mean only the parameters can cause a failure. Three inputs times two adapters give the
    // six error logs counted below.
    for (String serverParameter : new String[] {"", "{\"TELLALIN_APP_ID\": ", noSecKey}) {
      requestInterstitial(serverParameter);
      MediationRewardedVideoAdAdapter rewarded = initializeRewarded(serverParameter);
      assertFalse(serverParameter, rewarded.isInitialized());
      assertCalls("onAdFailedToLoad 1", "onInitializationFailed " + ADAPTER + " 1");
      calls.clear();
    }
    assertEquals(6, ShadowLog.getLogs().stream()
        .filter(log -> log.type == Log.ERROR && log.msg.equals("Invalid details. Abort request"))
        .count());
  }

  @Test
  public void rewardedInitializeConfiguresSdkAndSkipTime() throws Exception {
    assertTrue(initializeRewarded(json("Reward-Init", ", \"TELLALIN_SKIP_TIME\": 7"))
        .isInitialized());
    assertCalls("onInitializationSucceeded " + ADAPTER);
    assertEquals("key", TellalinAds.secKey);
    assertEquals(7, TellalinAds.adPlayerViewConfig.defaultSkipTime);
  }

  @Test
  public void rewardedLoadReportsFillThenNoFill() throws Exception {
    TellalinAds.stockAd(true, true, "Reward-Load", 1);
    MediationRewardedVideoAdAdapter adapter = initializeRewarded(json("Reward-Load", ""));
    // Only one ad is stocked, so of these two loads only one can fill and the other reports 3.
    adapter.loadAd(null, null, null);
    adapter.loadAd(null, null, null);
    idle();

    assertCalls("onInitializationSucceeded " + ADAPTER, "onAdLoaded " + ADAPTER,
        "onAdFailedToLoad " + ADAPTER + " 3");
  }

  @Test
  public void rewardedShowRewardsTheNamedRewardCutToInt() throws Exception {
    // The value 2.9 must reach AdMob as 2, cut toward zero rather than rounded.
    TellalinAds.stockAd(true, true, "Reward-Show", 2.9);
    MediationRewardedVideoAdAdapter adapter =
        initializeRewarded(json("Reward-Show", ", \"TELLALIN_REWARD_NAME\": \"Runs\""));
    adapter.loadAd(null, null, null);
    idle();
    adapter.showVideo();
    idle();

    assertCalls("onInitializationSucceeded " + ADAPTER, "onAdLoaded " + ADAPTER,
        "onAdOpened " + ADAPTER, "onVideoStarted " + ADAPTER, "onRewarded " + ADAPTER + " Runs 2",
        "onAdClosed " + ADAPTER);
  }

  @Test
  public void showWithNothingCachedReportsClose() throws Exception {
    // Nothing is stocked under this name, so the request fails with 3. The interstitial's
    // onAdClosed lands after onInitializationSucceeded, which is reported at once, because it
    // waits for the idle below.
    requestInterstitial(json("Nothing", "")).showInterstitial();
    initializeRewarded(json("Nothing", "")).showVideo();
    idle();

    assertCalls("onAdFailedToLoad 3", "onInitializationSucceeded " + ADAPTER, "onAdClosed",
        "onAdClosed " + ADAPTER);
  }
}
