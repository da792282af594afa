// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: the interstitial custom
// event that AdMob creates by class name, with only the members the adapter overrides.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
  void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
                             String serverParameter, MediationAdRequest mediationAdRequest,
                             Bundle customEventExtras);

  void showInterstitial();

  void onDestroy();

  void onPause();

  void onResume();
}
