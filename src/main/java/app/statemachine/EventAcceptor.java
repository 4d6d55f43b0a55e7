package app.statemachine;

import com.valsaro.pr.androidcommon.statemachine.StateMachineContext;

import app.events.Event;

/**
 * Determines if an event will cause a state transition for a state machine.
 *
 * @param <TContext> the data that will be tested
 */
public interface EventAcceptor<TContext extends StateMachineContext> {

    /**
     * Determines if the event passed to the state machine will cause it to transition to the next
     * state.
     *
     * @param context the context object to test.
     * @param event   the event object to test.
     * @return true if it should accept the event and transition, false otherwise.
     */
    boolean shouldAccept(TContext context, Event event);

}
