/*
 * Immutable event made of a name and a string payload; RxBus filters its subtypes by class.
 */
package com.valsaro.commonssdk.eventbus.event;

public class BaseEvent {
   private String data;
   private String name;

   public BaseEvent(String name, String data) {
      this.name = name;
      this.data = data;
   }

   public String getData() {
      return this.data;
   }

   public String getName() {
      return this.name;
   }
}
