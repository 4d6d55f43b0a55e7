/*
 * Holds one process-wide event bus: a single PublishSubject carries every BaseEvent, and mySubject
 * is public, so any code can push events into it. register returns a view filtered to one class
 * and cast to it. Subscribers see only events pushed after they subscribe.
 */
package com.valsaro.commonssdk.eventbus;

import com.valsaro.commonssdk.eventbus.event.BaseEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
   private static final RxBus instance = new RxBus();
   public final Subject<BaseEvent> mySubject = PublishSubject.create();

   private RxBus() {
   }

   public static synchronized RxBus getInstance() {
      return instance;
   }

   /**
    * Uses isInstance, so subclasses match too; register(BaseEvent.class) receives every event.
    */
   public <T> Observable<T> register(final Class<T> eventType) {
      return this.mySubject.filter(new Predicate<BaseEvent>() {
         @Override
         public boolean test(BaseEvent event) throws Exception {
            return eventType.isInstance(event);
         }
      }).map(new Function<BaseEvent, T>() {
         @Override
         public T apply(BaseEvent event) throws Exception {
            return eventType.cast(event);
         }
      });
   }
}
