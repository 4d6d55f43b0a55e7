/*
 * Holds what NetworkInfoCollector reads: the telephony network type code and the signal strength
 * in dBm as a string, both 0 when unavailable.
 */
package app.pageview.network;

public class NetworkInfo2 {
  private String networkStrength;
  private int networkType;

  public String getNetworkStrength() {
    return this.networkStrength;
  }

  public int getNetworkType() {
    return this.networkType;
  }

  public void setNetworkStrength(String networkStrength) {
    this.networkStrength = networkStrength;
  }

  public void setNetworkType(int networkType) {
    this.networkType = networkType;
  }
}
