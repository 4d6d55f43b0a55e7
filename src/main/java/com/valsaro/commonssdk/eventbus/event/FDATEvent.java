package com.valsaro.commonssdk.eventbus.event;

import util.log.Logger2;

/**
 * Logs its name and data at verbose level on each construction.
 */
public class FDATEvent extends BaseEvent {
   public FDATEvent(String name, String data) {
      super(name, data);
      Logger2.v("FDATEvent name " + name + " Data " + data, new Object[0]);
   }
}
