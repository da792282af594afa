// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: the reward that a
// rewarded-video adapter hands to AdMob.
package com.google.android.gms.ads.reward;

public interface RewardItem {
  String getType();

  int getAmount();
}
