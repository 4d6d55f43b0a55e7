package com.valsaro.pushhandlersdk;

/*
  A utility class to map between property IDs and their names (the ids of DataBinderMapperImpl's
  BrNameLookup).
 */
public class BR {
  public static final int _all = 0;

  public static final int bioViewModel = 1;

  public static final int viewModel = 2;
}
