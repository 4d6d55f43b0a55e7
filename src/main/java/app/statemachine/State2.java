package app.statemachine;

import com.valsaro.pr.androidcommon.statemachine.StateMachineContext;

import androidx.annotation.NonNull;

import common.text.ModMath;

import app.log.TmoLog;

/**
 * A named state with an optional entry action. A null action makes entering the state a no-op.
 */
public class State2<TContext extends StateMachineContext, TAction extends StateAction<TContext>> {

    private final String name;
    private final TAction action;

    public State2(String name) {
        // Creates a state with no entry action.
        this(name, null);
    }

    public State2(@NonNull String name, TAction action) {
        this.name = name;
        this.action = action;
    }

    /**
     * Returns the name of the state.
     *
     * @return the state name
     */
    public String getName() {
        return name;
    }

    /**
     * Performs the entry state action, if there is one, and logs it.
     *
     * @param stateMachine the state machine triggering the entry action
     * @param context      the state machine context to process (not read-only)
     */
    public void performEntryAction(@NonNull StateMachine stateMachine,
                                   @NonNull TContext context) {
        // The log line is written only when an action exists, so states without one leave no trace
        // on entry.
        if (action != null) {
            TmoLog.d(ModMath.stringBuilder("<").append(stateMachine.getName())
                    .append("> performing [").append(getName())
                    .append("] entry action: ").append(action.getName()).toString());
            action.action(stateMachine, context);
        }
    }

    @Override
    public String toString() {
        StringBuilder buffer = ModMath.charBuilder('[');
        buffer.append(getName());
        // The action name is appended only when an action is set.
        if (action != null) {
            buffer.append(" -> ").append(action.toString());
        }
        buffer.append(']');
        return buffer.toString();
    }
}
