// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: the rewarded-video
// adapter that AdMob creates by class name, with only the members the adapter overrides.
package com.google.android.gms.ads.reward.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface MediationRewardedVideoAdAdapter {
  void initialize(Context context, MediationAdRequest mediationAdRequest, String parameter,
                  MediationRewardedVideoAdListener listener, Bundle serverParameter,
                  Bundle mediationExtras);

  void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameter, Bundle mediationExtras);

  void showVideo();

  boolean isInitialized();

  void onDestroy();

  void onPause();

  void onResume();
}
