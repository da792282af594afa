/*
 * Runs each adapter through the calls AdMob makes and prints every listener callback and Android
 * log line to standard output. Each scenario first stocks the SDK, then creates a fresh adapter by
 * class name through AdMobHost, then requests and shows an ad. The main looper is idled after each
 * step so that posted work runs before the next step. Stock and settings live in static fields, so
 * what the first scenario caches shapes what the second one finds.
 */
package com.tellalin.wrapper.thirdparty.AdMob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.tellalin.TellalinAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what AdMob does with both adapters, on Robolectric's Android, and prints each callback they
 * send and each line they log. Run it with: mvn -q test -Dtest=AdMobExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {
  private static final String CREDENTIALS =
      "\"TELLALIN_APP_ID\": \"example-app\", \"TELLALIN_SEC_KEY\": \"example-key\", "
          + "\"TELLALIN_THIRD_PARTY_USERID\": \"player-1\", \"TELLALIN_DEBUG\": true";

  @Test
  public void run() throws Exception {
    // Sends what Robolectric captures from android.util.Log to standard output, so the adapters'
    // log lines appear between the printed callbacks.
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String interstitialJson = "{" + CREDENTIALS + ", \"TELLALIN_SCREEN_NAME\": \"MatchEnd\"}";

    System.out.println("== Interstitial, a video stocked");
    // Caching takes an ad off the stock, so this video serves one request only, and the next
    // scenario finds just the interstitial.
    TellalinAds.stockAd(true, false, "MatchEnd", 0);
    interstitial(activity, interstitialJson);

    System.out.println("== Interstitial, only an interstitial stocked");
    TellalinAds.stockAd(false, false, "MatchEnd", 0);
    interstitial(activity, interstitialJson);

    System.out.println("== Rewarded video, worth 2.75");
    // The tests expect the reward amount to be cut to an int, so 2.75 should print as Coins 2.
    TellalinAds.stockAd(true, true, "ExtraLife", 2.75);
    Bundle serverParameter = new Bundle();
    // The rewarded adapter reads its JSON from the bundle key parameter, and the tests show that
    // TELLALIN_SKIP_TIME becomes the player's default skip time.
    serverParameter.putString("parameter", "{" + CREDENTIALS + ", \"TELLALIN_SCREEN_NAME\": "
        + "\"ExtraLife\", \"TELLALIN_REWARD_NAME\": \"Coins\", \"TELLALIN_SKIP_TIME\": 5}");
    MediationRewardedVideoAdAdapter rewarded = (MediationRewardedVideoAdAdapter)
        AdMobHost.createAdapter("com.tellalin.wrapper.thirdparty.AdMob.TellalinCustomRewardedVideo");
    rewarded.initialize(activity, null, null,
        AdMobHost.listener(MediationRewardedVideoAdListener.class, System.out::println),
        serverParameter, null);
    System.out.println("isInitialized " + rewarded.isInitialized());
    rewarded.loadAd(null, serverParameter, null);
    // Runs the work queued on the main looper; without this, callbacks posted there would not
    // print before showVideo.
    shadowOf(Looper.getMainLooper()).idle();
    rewarded.showVideo();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void interstitial(Activity activity, String serverParameter) throws Exception {
    CustomEventInterstitial interstitial = (CustomEventInterstitial)
        AdMobHost.createAdapter("com.tellalin.wrapper.thirdparty.AdMob.TellalinCustomInterstitial");
    interstitial.requestInterstitialAd(activity,
        AdMobHost.listener(CustomEventInterstitialListener.class, System.out::println),
        serverParameter, null, null);
    shadowOf(Looper.getMainLooper()).idle();
    interstitial.showInterstitial();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
