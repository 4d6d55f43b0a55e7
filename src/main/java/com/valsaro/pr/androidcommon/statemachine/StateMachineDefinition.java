/*
 * Describes a state machine as a set of transitions and derives the rest from them when it is
 * constructed. The states are the endpoints of the transitions and the event names are the
 * transitions' event names. The constructor first checks that every wanted external event name and
 * every sticky event name is the event of some transition. When asked, it also checks for
 * duplicate state and transition names and for states the initial state cannot reach. It then
 * builds a lookup map keyed by StateMachine.buildTransitionKey and, when asked, logs a PlantUML
 * diagram. Any failed check throws InvalidStateMachineException out of the constructor.
 */
package com.valsaro.pr.androidcommon.statemachine;

import androidx.annotation.NonNull;

import app.log.TmoLog;

import app.statemachine.EventAcceptor;
import app.statemachine.State2;
import app.statemachine.StateAction;
import app.statemachine.Transition;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StateMachineDefinition<
            TContext extends StateMachineContext,
            TEventAcceptor extends EventAcceptor<TContext>,
            TAction extends StateAction<TContext>,
            TState extends State2<TContext, TAction>,
            TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>> {
        
    public final String name;
    public final Set<TTransition> transitions;
    public final TState initialState;
    /**
     * Null becomes an empty set. Otherwise every name in it must be the event of some transition,
     * or the constructor throws.
     */
    public final Set<String> wantedExternalEventNames;
    public final Set<String> stickyEventNames;
    public final Type contextType;
    public final TContext stateMachineContext;
    
    /**
     * Derived only from transition endpoints, so a state that appears in no transition is absent,
     * including an initial state with none.
     */
    public final Set<TState> states;
    public final Set<String> eventNames;
    public final Map<String, TTransition> transitionsByKey;

    public StateMachineDefinition(
                @NonNull String name,
                @NonNull Set<TTransition> transitions,
                TContext stateMachineContext,
                @NonNull TState initialState,
                Set<String> wantedExternalEventNames,
                Set<String> stickyEventNames,
                Type contextType,
                boolean debugValidate,
                boolean debugDumpPlantUml) {
            
        this.name = name;
        // A read-only view of the caller's set, not a copy.
        this.transitions = Collections.unmodifiableSet(transitions);
        this.stateMachineContext = stateMachineContext;
        this.initialState = initialState;

        this.wantedExternalEventNames = wantedExternalEventNames == null
                ? new HashSet<String>() {} 
                : Collections.unmodifiableSet(wantedExternalEventNames);
        this.stickyEventNames = stickyEventNames == null 
                ? new HashSet<>()
                : Collections.unmodifiableSet(stickyEventNames);
        this.contextType = contextType;

        // Both sets must exist before the checks below, which compare against eventNames and
        // states.
        states = collectStates();
        eventNames = collectEventNames();

        checkExternalEvents();
        checkStickyEvents();
        
        // Each check throws on the first problem it finds, so later checks do not run.
        if (debugValidate) {
            validate();
        }

        // Built only after all checks have passed. If two transitions yield the same key, the one
        // iterated later replaces the earlier.
        transitionsByKey = buildTransitionMap();

        if (debugDumpPlantUml) {
            TmoLog.d(toPlantUml());
        }
    }
    
    private Set<String> collectEventNames() {
        Set<String> result = new HashSet<>();
        for (TTransition t: transitions) {
            result.add(t.getEventName());
        }
        return result;
    }

    private Set<TState> collectStates() {
        Set<TState> result = new HashSet<>();
        for (TTransition t: transitions) {
            result.add(t.getInitialState());
            result.add(t.getFinalState());
        }
        return result;
    }

    private Map<String, TTransition> buildTransitionMap() {
        Map<String, TTransition> result = new HashMap<>();
        for (TTransition t: transitions) {
            String key = StateMachine.buildTransitionKey(t);
            result.put(key, t);
        }
        return result;
    }
    
    /**
     * Compares names rather than objects, so two distinct state objects that share a name fail
     * here.
     */
    private void checkDuplicateStates() throws InvalidStateMachineException {
        Set<String> stateNames = new HashSet<>();
        for (TState s: states) {
            String name = s.getName();
            if (!stateNames.add(name)) {
                throw new InvalidStateMachineException("Duplicate state: " + name);
            }
        }
    }

    private void checkDuplicateTransitions() throws InvalidStateMachineException {
        Set<String> transitionNames = new HashSet<>();
        for (TTransition t: transitions) {
            String name = t.getName();
            if (!transitionNames.add(name)) {
                throw new InvalidStateMachineException("Duplicate transition: " + name);
            }
        }
    }

    /**
     * Starts with every known state, removes each one reachable from initialState, and reports
     * what remains. For example, with A->B, B->C, D->C and initial A, the message is "Unreachable
     * states: D".
     */
    private void checkReachability() throws InvalidStateMachineException {
        List<TState> unreachableStates = new ArrayList<>(states);
        removeReachableStates(initialState, unreachableStates, transitions);
        if (!unreachableStates.isEmpty()) {
            StringBuilder sb = new StringBuilder("Unreachable states: ");
            boolean isFirst = true;
            for (TState s: unreachableStates) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");                
                }
                sb.append(s.toString());
            }
            throw new InvalidStateMachineException(sb.toString());
        }
    }
    
    private String toPlantUml() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("\n");
        sb.append("@startuml");
        sb.append("\n");
        sb.append("title ");
        sb.append("State machine diagram: ");
        sb.append(name);
        sb.append("\n");
        sb.append("[*] --> ");
        sb.append(initialState.getName());
        sb.append("\n");

        Map<String, ArrayList<String>> eventDescriptions = new HashMap<>();
        for (TTransition t: transitions) {
            String transitionStartState = t.getInitialState().getName();
            String transitionEndState = t.getFinalState().getName();
            String startAndEndState = transitionStartState + ":::" + transitionEndState;
            // Self-transitions are left out of the diagram, and names are compared ignoring case.
            if (transitionStartState.equalsIgnoreCase(transitionEndState)) {
                continue;
            }
            ArrayList<String> eventNames = eventDescriptions.get(startAndEndState);
            if (null == eventNames) {
                eventNames = new ArrayList<>();
                eventDescriptions.put(startAndEndState, eventNames);
            }
            eventNames.add(t.getEventName());
            // Sorting after each add keeps each list alphabetical, so the events on one arrow
            // appear in a fixed order.
            Collections.sort(eventNames);
        }
        
        // Arrows come out in HashMap iteration order. Each key is split back into its start and
        // end state names.
        for (String k : eventDescriptions.keySet()) {
            String[] startAndEndState = k.split(":::");
            sb.append(startAndEndState[0]);
            sb.append(" --> ");
            sb.append(startAndEndState[1]);
            sb.append(" : ");
            for (String event : eventDescriptions.get(k)) {
                sb.append(event);
                // Appends a literal backslash-n, which PlantUML renders as a line break inside the
                // label, putting one event per line.
                sb.append("\\n");
            }
            sb.append("\n");
        }
        
        sb.append("@enduml\n");
        return sb.toString();
    }

    private void validate() throws InvalidStateMachineException {
        checkDuplicateStates();
        checkDuplicateTransitions();
        checkReachability();
    }

    private void checkStickyEvents() throws InvalidStateMachineException {
        // Works on a copy because stickyEventNames is unmodifiable. Whatever survives removeAll
        // names an event that no transition uses.
        Set<String> stickyEventNamesCopy = new HashSet<>(stickyEventNames);
        stickyEventNamesCopy.removeAll(eventNames);
        if (!stickyEventNamesCopy.isEmpty()) {
            StringBuilder sb = new StringBuilder("Unknown sticky events: ");
            boolean isFirst = true;
            for (String n: stickyEventNamesCopy) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");                
                }
                sb.append(n);
            }
            throw new InvalidStateMachineException(sb.toString());
        }
    }

    private void checkExternalEvents() throws InvalidStateMachineException {
        // This local shadows the field, so removeAll changes only the copy.
        Set<String> wantedExternalEventNames = new HashSet<>(this.wantedExternalEventNames);
        wantedExternalEventNames.removeAll(eventNames);
        if (!wantedExternalEventNames.isEmpty()) {
            StringBuilder sb = new StringBuilder("Unknown external events: ");
            boolean isFirst = true;
            for (String n: wantedExternalEventNames) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");                
                }
                sb.append(n);
            }
            throw new InvalidStateMachineException(sb.toString());
        }
    }

    /**
     * Depth-first walk that removes each state it visits from statesToCheck. Before following
     * transitions out of currentState, it drops every transition that ends in currentState from
     * the set passed down, so a path never re-enters a state already on it and cycles terminate.
     * Trace with A->B, B->A, B->C from A: remove A, then recurse into B with {A->B, B->C}. There,
     * remove B and recurse into C with {B->C}, which removes C.
     */
    private void removeReachableStates(
                TState currentState, Collection<TState> statesToCheck, Collection<TTransition> transitionsToExamine) {
            
        statesToCheck.remove(currentState);
        
        List<TTransition> filteredTransitions = new ArrayList<>();
        
        for (TTransition t: transitionsToExamine) {
            if (t.getFinalState() != currentState) {
                filteredTransitions.add(t);
            }
        }
        
        // Iterates the unfiltered collection, so a self-transition still recurses once, but with
        // itself filtered out.
        for (TTransition t: transitionsToExamine) {
            if (t.getInitialState() == currentState) {
                removeReachableStates(t.getFinalState(), statesToCheck, filteredTransitions);
            }
        }
    }
}
