package com.valsaro.tvisionsdk;

/*
  A utility class to map between property IDs and their names.
 */
public class BR {
  /**
   * Id 0 is the data-binding id meaning every property changed.
   */
  public static final int _all = 0;

  public static final int viewmodel = 1;
}
