/*
 * Collects the settings of a state machine definition through chained setters and hands them all
 * to a new StateMachineDefinition when build is called. Each setter stores one value and returns
 * this builder. Setters may be called in any order and repeatedly, and the last value wins.
 * Validation defaults to on and PlantUML logging to off, while the two event name sets default to
 * null.
 */
package app.statemachine;

import com.valsaro.pr.androidcommon.statemachine.StateMachineContext;
import com.valsaro.pr.androidcommon.statemachine.StateMachineDefinition;

import java.lang.reflect.Type;
import java.util.Set;

public final class StateMachineDefinitionBuilder<TContext extends StateMachineContext,
        TEventAcceptor extends EventAcceptor<TContext>,
        TAction extends StateAction<TContext>,
        TState extends State2<TContext, TAction>,
        TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>> {

    // Configuration data
    private boolean shouldValidate = true;
    private boolean shouldLogPlantUml = false;
    /**
     * Both event name sets stay null unless set, and build passes them through exactly as given,
     * with no copy.
     */
    private Set<String> wantedExternalEventNames = null;
    private Set<String> stickyEventNames = null;

    // Instance specific data.
    private String name;
    /**
     * Stored by reference, so changes the caller makes to the context or the transition set before
     * build reach the definition.
     */
    private TContext stateMachineContext;
    private Set<TTransition> transitions;
    private TState initialState;
    /**
     * Java reflection Type, passed to the definition unchanged.
     */
    private Type restoreBundleType;

    /**
     * Each call creates a new definition from the current fields, so the builder can be reused;
     * object fields never set are passed as null.
     */
    public StateMachineDefinition<TContext, TEventAcceptor, TAction, TState, TTransition> build() {
        return new StateMachineDefinition<>(name, transitions, stateMachineContext, initialState, wantedExternalEventNames, stickyEventNames, restoreBundleType, shouldValidate, shouldLogPlantUml);
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setInitialState(TState initialState) {
        this.initialState = initialState;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setName(String name) {
        this.name = name;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setRestoreBundleType(Type restoreBundleType) {
        this.restoreBundleType = restoreBundleType;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setShouldLogPlantUml(boolean shouldLogPlantUml) {
        this.shouldLogPlantUml = shouldLogPlantUml;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setShouldValidate(boolean shouldValidate) {
        this.shouldValidate = shouldValidate;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setStateMachineContext(TContext stateMachineContext) {
        this.stateMachineContext = stateMachineContext;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setStickyEventNames(Set<String> stickyEventNames) {
        this.stickyEventNames = stickyEventNames;
        return this;
    }

    /**
     * Keeps the given set itself, not a copy.
     */
    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setTransitions(Set<TTransition> transitions) {
        this.transitions = transitions;
        return this;
    }

    public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> setWantedExternalEventNames(Set<String> wantedExternalEventNames) {
        this.wantedExternalEventNames = wantedExternalEventNames;
        return this;
    }
}
