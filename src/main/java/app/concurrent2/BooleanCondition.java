package app.concurrent2;

/**
 * A functional interface which allows for the supply of a boolean condition.
 * <p>
 * Essentially the result of this method is used when checking to see if a wait() call should be done.
 * That is,
 * <code>
 * while(!condition.getAsBoolean()) {
 * * wait();
 * }
 * </code>
 */
@FunctionalInterface
public interface BooleanCondition {

    /**
     * May run many times: before the first wait and after every wake-up.
     */
    boolean getAsBoolean();
}
