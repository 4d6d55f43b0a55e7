/*
 * Contract for a named event-driven machine: report or broadcast events, query stop state, stop.
 */
package app.statemachine;

import app.events.Event;

public interface StateMachine {

    String getName();

    void reportEvent(Event event);

    void broadcastEvent(Event event);

    boolean isStopped();

    void stop();
}
