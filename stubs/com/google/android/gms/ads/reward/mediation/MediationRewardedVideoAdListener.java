// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: AdMob's listener for a
// rewarded-video adapter, with only the members the adapter calls.
package com.google.android.gms.ads.reward.mediation;

import com.google.android.gms.ads.reward.RewardItem;

public interface MediationRewardedVideoAdListener {
  void onInitializationSucceeded(MediationRewardedVideoAdAdapter adapter);

  void onInitializationFailed(MediationRewardedVideoAdAdapter adapter, int errorCode);

  void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

  void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode);

  void onAdOpened(MediationRewardedVideoAdAdapter adapter);

  void onVideoStarted(MediationRewardedVideoAdAdapter adapter);

  void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem rewardItem);

  void onAdClosed(MediationRewardedVideoAdAdapter adapter);
}
