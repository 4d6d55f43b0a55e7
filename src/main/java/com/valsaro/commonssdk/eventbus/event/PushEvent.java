/*
 * BaseEvent subtype that logs its name and data at verbose level when constructed.
 */
package com.valsaro.commonssdk.eventbus.event;

import app.log.TmoLog;

public class PushEvent extends BaseEvent {
   public PushEvent(String name, String data) {
      super(name, data);
      TmoLog.v("PushEvent name " + name + " Data " + data, new Object[0]);
   }
}
