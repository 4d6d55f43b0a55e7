/*
 * BaseEvent subtype that logs its name and data at verbose level when constructed.
 */
package com.valsaro.commonssdk.eventbus.event;

import app.log.TmoLog;

public class FDATEvent extends BaseEvent {
   public FDATEvent(String name, String data) {
      super(name, data);
      TmoLog.v("FDATEvent name " + name + " Data " + data, new Object[0]);
   }
}
