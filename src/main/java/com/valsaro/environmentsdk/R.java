package com.valsaro.environmentsdk;

public final class R {

  public static final class string {
    public static final int app_name = app.buildinfo.ResourceIds.string.app_name;
  }

  public static final class id {
    public static final int buttonPanel = app.buildinfo.ResourceIds.id.buttonPanel;
  }
}
