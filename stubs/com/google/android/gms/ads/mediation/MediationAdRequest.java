// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: the request AdMob hands
// to a mediation adapter. The adapters only pass it on, so it has no members.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
