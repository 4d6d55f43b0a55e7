package app.statemachine;

import com.valsaro.pr.androidcommon.statemachine.StateMachineContext;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An edge from initialState to finalState fired by the named event. It is optionally gated by an
 * acceptor and runs its actions in list order.
 */
public class Transition<TContext extends StateMachineContext,
        TEventAcceptor extends EventAcceptor<TContext>,
        TAction extends StateAction<TContext>,
        TState extends State2<TContext, TAction>> {

    private final TState initialState;
    private final TState finalState;
    private final String eventName;
    private final TEventAcceptor eventAcceptor;
    private final List<TAction> actions;

    /**
     * Constructor.
     *
     * @param initialState  the current state
     * @param eventName     the event triggers the transition
     * @param eventAcceptor the event acceptor
     * @param actions       the ordered actions performed on transition; may be empty
     * @param finalState    the final state
     */
    public Transition(@NonNull TState initialState,
                      @NonNull String eventName,
                      TEventAcceptor eventAcceptor,
                      @NonNull List<TAction> actions,
                      @NonNull TState finalState) {
        this.initialState = initialState;
        this.eventName = eventName;
        this.eventAcceptor = eventAcceptor;
        // The list is stored as given, not copied. Depending on the constructor used it may be
        // mutable or unmodifiable.
        this.actions = actions;
        this.finalState = finalState;
    }

    /**
     * Returns the ordered list of transition actions.  The list may be empty.
     *
     * @return the ordered transition actions
     */
    public List<TAction> getActions() {
        return actions;
    }

    /**
     * Returns the event acceptor that will accept the event.
     *
     * @return the event acceptor
     */
    public TEventAcceptor getEventAcceptor() {
        return eventAcceptor;
    }

    /**
     * Returns the event that triggers this transition.
     *
     * @return the triggering event name
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Returns the final state of this transition.
     *
     * @return the final state
     */
    public TState getFinalState() {
        return finalState;
    }

    /**
     * Returns the initial state of this transition.
     *
     * @return the initial state
     */
    public TState getInitialState() {
        return initialState;
    }

    /**
     * Returns the unique transition name.
     *
     * @return the transition name
     */
    public String getName() {
        // The name has the form "initial:event:final", for example "Idle:start:Running". Two
        // transitions with the same states and event get the same name.
        return getInitialState().getName() + ':' + getEventName() + ':' + getFinalState().getName();
    }

    public Transition(TState initialState, String eventName, TEventAcceptor eventAcceptor, TAction action, TState finalState) {
        // A null action gives an empty mutable list; otherwise the list is an unmodifiable
        // single-element one. Callers of getActions must therefore not assume they can add to it.
        this(initialState, eventName, eventAcceptor, action == null ? new ArrayList<>() : Collections.unmodifiableList(Collections.singletonList(action)), finalState);
    }

    public Transition(TState initialState, String eventName, TEventAcceptor eventAcceptor, TState finalState) {
        this(initialState, eventName, eventAcceptor, new ArrayList<>(), finalState);
    }

    public Transition(TState initialState, String eventName, List<TAction> actions, TState finalState) {
        // Passes a null acceptor, so this transition has none.
        this(initialState, eventName, null, actions, finalState);
    }

    public Transition(TState initialState, String eventName, TAction action, TState finalState) {
        // Passes a null acceptor; a null action still yields an empty list.
        this(initialState, eventName, null, action, finalState);
    }

    public Transition(TState initialState, String eventName, TState finalState) {
        // A transition with no acceptor and no actions.
        this(initialState, eventName, new ArrayList<>(), finalState);
    }

    /**
     * Returns a descriptive string name of this transition.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getInitialState().toString());
        sb.append(" -> ").append(getEventName());

        List<TAction> actions = getActions();
        // Output reads initial -> event -> actions -> final, with the actions part left out when
        // the list is empty.
        if (!actions.isEmpty()) {
            sb.append(" -> ").append(StateAction.toString(actions));
        }

        sb.append(" -> ").append(getFinalState().toString());
        return sb.toString();
    }

}
