package app.statemachine.bind;

import android.util.ArrayMap;

import app.events.Event;
import app.events.EventBus;
import app.log.TmoLog;
import app.statemachine.builder.StateMachineBuilder;
import app.statemachine.builder.TransitionHandler;
import app.statemachine.plantuml.PlantUmlLogger;

import common.text.ModMath;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * Internal implementation class that connects an annotated state machine to an event bus.
 */
public final class StateMachineSubscriber {

    /**
     * Non-null only while attached to an event bus.
     */
    private Disposable subscription;
    /**
     * Entry methods keyed by state name. When this map is null, no entry method runs.
     */
    private ArrayMap<String, Method> entryMethods;
    /**
     * Keyed by StateMachineBuilder.buildTransitionKey(state, event name). It is null after
     * shutdown, which makes onEvent drop every event.
     */
    private ArrayMap<String, TransitionHandler> eventHandlers;
    private StateMachineInfo instance;
    private String name;
    private String currentState;

    /**
     * Callback when an event occurs.
     *
     * @param event the event
     */
    private void onEvent(Event event) {
        // A null handler map, as after shutdown, is dropped with the same warning as a null event.
        if ((event == null) || (eventHandlers == null)) {
            TmoLog.w("Ignoring null event received on event bus");
            return;
        }

        // Get the transition handler
        String transitionKey = StateMachineBuilder.buildTransitionKey(currentState, event.getName());
        // An event with no handler for the current state is ignored and leaves the state
        // unchanged.
        final TransitionHandler handler = eventHandlers.get(transitionKey);
        if (handler != null) {
            TmoLog.d(currentState + " -> " + event.getName() + " -> " + handler.getMethodName() + " -> " + handler.getNextState());

            // Preserve the transition state action for use in the plantuml.
            PlantUmlLogger.append(name, currentState, event.getName(), handler.getMethodName(), handler.getNextState());

            // Invoke the handler method and then transition to the next state.
            // The handler runs before the state changes, so it still sees the old state. If it
            // throws, the state is not advanced.
            if (handler.invoke(instance, event)) {
                enterState(handler.getNextState());
            }
        }
    }

    /**
     * Performs the entry method of the new state (if one exists).
     *
     * @param newState the new state name
     */
    private void enterState(String newState) {
        // Transition to the new state.
        boolean stateChanged = !currentState.equals(newState);
        // currentState must be set before the first event, or the equals call throws
        // NullPointerException. The state is always updated, but the entry method fires only on an
        // actual change, so self-transitions do not re-run it.
        currentState = newState;

        if (stateChanged && (entryMethods != null)) {
            Method entryMethod = entryMethods.get(newState);
            if (entryMethod != null) {
                try {
                    TmoLog.d("State entry method: " + entryMethod.getName());
                    // Entry methods are called with no arguments. Exceptions they throw arrive
                    // wrapped in InvocationTargetException and are logged, and the state change
                    // stays in place.
                    entryMethod.invoke(instance);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    TmoLog.e(e);
                }
            }
        }
    }

    /**
     * Removes the state machine from the event bus.
     */
    private void unsubscribe() {
        if (subscription != null) {
            subscription.dispose();
            // Cleared so that later unsubscribe calls do nothing.
            subscription = null;
            TmoLog.d(ModMath.stringBuilder("Removed from event bus: ").append(name).toString());
        }
    }

    /**
     * Adds the state machine to an event bus, removing it from any existing event bus first.
     *
     * @param eventBus  the eventBus
     * @param scheduler the scheduler the events are observed on
     */
    public void addToEventBus(EventBus eventBus, Scheduler scheduler) {
        // Re-adding disposes the earlier subscription first, so this subscriber never receives
        // each event twice.
        if (subscription != null) {
            unsubscribe();
        }
        // Events reach onEvent on the given scheduler.
        subscription = eventBus.observeOn(this::onEvent, scheduler);
        TmoLog.d(ModMath.stringBuilder("Added to event bus: ").append(name).toString());
    }

    /**
     * Returns the current state for the state machine.
     *
     * @return the current state for the state machine
     */
    public String getCurrentState() {
        return currentState;
    }

    public ArrayMap<String, Method> getEntryMethods() {
        return entryMethods;
    }

    /**
     * Returns the event handler map.
     */
    public ArrayMap<String, TransitionHandler> getEventHandlerArrayMap() {
        return eventHandlers;
    }

    /**
     * Returns the state machine instance.
     */
    public Object getInstance() {
        return instance;
    }

    /**
     * Returns the state machine name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the current state for the state machine.
     *
     * @param currentState the new current state
     */
    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    /**
     * Sets the entry methods for the state machine.
     *
     * @param entryMethods the entry methods
     */
    public void setEntryMethods(ArrayMap<String, Method> entryMethods) {
        this.entryMethods = entryMethods;
    }

    /**
     * Sets the event handler map.
     *
     * @param eventHandlers the event handler map
     */
    public void setEventHandlerArrayMap(ArrayMap<String, TransitionHandler> eventHandlers) {
        this.eventHandlers = eventHandlers;
    }

    /**
     * Sets the state machine instance.
     *
     * @param instance the instance.
     */
    public void setInstance(StateMachineInfo instance) {
        this.instance = instance;
    }

    /**
     * Sets the state machine name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shuts down and removes the state machine from the system.
     */
    public void shutdown() {
        unsubscribe();
        // entryMethods is left in place. Once eventHandlers is null, onEvent stops handling
        // events.
        instance = null;
        name = null;
        currentState = null;
        // eventHandlers may already be null here, after an earlier shutdown or before
        // setEventHandlerArrayMap. clear empties the map object that
        // was passed in, so any other holder of it sees it empty too.
        if (eventHandlers != null) {
            eventHandlers.clear();
        }
        eventHandlers = null;
    }
}
