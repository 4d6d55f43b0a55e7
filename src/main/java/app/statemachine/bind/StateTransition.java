package app.statemachine.bind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a state transition method. The annotation's purpose is to identify that an event must
 * cause a method to be invoked because a state transition must occur.
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface StateTransition {

    /**
     * Returns the current state that the event must transition from. Required.
     */
    String currentState();

    /**
     * Returns the name of the event. Required.
     */
    String event();

    /**
     * Returns the next state that the event must transition to. Required.
     */
    String nextState();

}
