/*
 * Maps this module's only data-binding layout, out_of_country_vpn_alert, to
 * OutOfCountryPellaFenBindingImpl after checking the root view's tag; any other layout id or tag
 * gives null or 0.
 */
package com.valsaro.TVision;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.pellafen.OutOfCountryPellaFenBindingImpl;

/**
 * Resolves the app module's data-binding layouts (the out-of-country alert) to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_OUT_OF_COUNTRY_VPN_ALERT = "layout/out_of_country_vpn_alert_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutId != R.layout.out_of_country_vpn_alert) {
      return null;
    }
    Object tag = view.getTag();
    // A root view carrying any other tag is refused with an exception rather than bound to this
    // binding class.
    if (!TAG_OUT_OF_COUNTRY_VPN_ALERT.equals(tag)) {
      throw new IllegalArgumentException("The tag for out_of_country_vpn_alert is invalid. Received: " + tag);
    }
    return new OutOfCountryPellaFenBindingImpl(bindingComponent, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Layouts with several root views are not mapped, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG_OUT_OF_COUNTRY_VPN_ALERT.equals(tag) ? R.layout.out_of_country_vpn_alert : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0, "_all", has a name here.
    return localId == 0 ? "_all" : null;
  }
}
