package app.statemachine;

import com.valsaro.pr.androidcommon.statemachine.StateMachineContext;

import androidx.annotation.NonNull;

import common.text.ModMath;

import java.util.List;

/**
 * Base for the actions a state machine runs. getName also serves as the display string.
 */
public abstract class StateAction<TContext extends StateMachineContext> {

    /**
     * The unique state action name.
     */
    public abstract String getName();

    /**
     * Performs the state action.
     *
     * @param stateMachine the state machine requesting the action
     * @param context      the context for the state action
     */
    public abstract void action(StateMachine stateMachine, TContext context);

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns a display-friendly string representation of an action list.
     *
     * @param actions the list of actions to display
     * @return the converted display-friendly string
     */
    public static <TAction extends StateAction<? extends StateMachineContext>>
    String toString(@NonNull List<TAction> actions) {
        // Entries are separated by ", " with no separator before the first. A null list throws
        // NullPointerException.
        StringBuilder buffer = ModMath.stringBuilder("{ ");

        boolean isFirst = true;
        for (TAction action : actions) {
            if (isFirst) isFirst = false;
            else buffer.append(", ");
            buffer.append(action.toString());
        }
        buffer.append(" }");
        return buffer.toString();
    }
}
