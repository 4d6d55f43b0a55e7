/*
 * Reads the current telephony network type and cell signal strength and packs them into a
 * NetworkInfo2. getNetworkInformation calls the two private readers in turn and writes into the
 * one NetworkInfo2 this collector holds. Each call therefore overwrites and returns the same
 * object that earlier calls returned.
 */
package app.pageview.network;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public class NetworkInfoCollector {
  private NetworkInfo2 networkInfo = new NetworkInfo2();

  /**
   * Returns the dBm of the first WCDMA, GSM or LTE entry in getAllCellInfo's list, skipping other
   * cell kinds. It returns 0 when the permission check does not return 0, when getAllCellInfo
   * throws SecurityException, or when the list is null, empty or has no matching entry.
   */
  private static int getSignalStrength(Context context) {
    TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
    int PERMISSION_GRANTED = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");


    if (PERMISSION_GRANTED == 0) {
      List<CellInfo> cellinfo;
      try {
        cellinfo = tm.getAllCellInfo();
      } catch (SecurityException e) {
        return 0;
      }
      if (cellinfo != null && cellinfo.size() > 0) {
        for (int i = 0; i < cellinfo.size(); i++) {
          if (cellinfo.get(i) instanceof CellInfoWcdma)
            return ((CellInfoWcdma)cellinfo.get(i)).getCellSignalStrength().getDbm();
          if (cellinfo.get(i) instanceof CellInfoGsm)
            return ((CellInfoGsm)cellinfo.get(i)).getCellSignalStrength().getDbm();
          if (cellinfo.get(i) instanceof CellInfoLte)
            return ((CellInfoLte)cellinfo.get(i)).getCellSignalStrength().getDbm();
        }
        return 0;
      }
      return 0;
    }
    return 0;
  }

  /**
   * Passes codes 1 to 16 through unchanged and maps any other value, or a missing
   * TelephonyManager, to 0.
   */
  private int getNetworkType(Context context) {
    TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
    switch (tm != null ? tm.getNetworkType() : 0) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 12:
        return 12;
      case 3:
        return 3;
      case 13:
        return 13;
      case 4:
        return 4;
      case 5:
        return 5;
      case 6:
        return 6;
      case 9:
        return 9;
      case 7:
        return 7;
      case 8:
        return 8;
      case 10:
        return 10;
      case 11:
        return 11;
      case 14:
        return 14;
      case 15:
        return 15;
      case 16:
        return 16;
    }
    return 0;
  }


  public NetworkInfo2 getNetworkInformation(Context context) {
      this.networkInfo.setNetworkType(getNetworkType(context));
      this.networkInfo.setNetworkStrength(Integer.toString(getSignalStrength(context)));
    return this.networkInfo;
  }
}
