package app.statemachine;

import com.valsaro.pr.androidcommon.statemachine.StateMachineContext;

/**
 * Initializes the data of a state machine context.
 *
 * @param <TContext> the data that will be initialized
 */
public interface StateInitializer<TContext extends StateMachineContext> {

    /**
     * Initializes the state machine context.
     *
     * @param context the context object to initialize.
     */
    void initialize(TContext context);

}
