// Stand-in for the Tellalin ads SDK, an ad service that no registry here serves: the video player's
// settings, with only the member the rewarded-video adapter calls.
package com.tellalin.sdk.models;

public class TellalinAdPlayerViewConfig {
  public int defaultSkipTime;

  public void setDefaultSkipTime(int defaultSkipTime) {
    this.defaultSkipTime = defaultSkipTime;
  }
}
