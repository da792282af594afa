// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: AdMob's listener for an
// interstitial custom event, with only the members the adapter calls.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
  void onAdLoaded();

  void onAdFailedToLoad(int errorCode);

  void onAdOpened();

  void onAdClosed();
}
