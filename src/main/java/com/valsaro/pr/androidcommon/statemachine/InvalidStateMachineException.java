package com.valsaro.pr.androidcommon.statemachine;

/**
 * StateMachine exception.
 */
public class InvalidStateMachineException extends RuntimeException {

	/**
	 * Constructs a new {@code InvalidStateMachineException} that includes the current
	 * stack trace.
	 */
	public InvalidStateMachineException() {
	}

	/**
	 * Constructs a new {@code InvalidStateMachineException} with the current stack
	 * trace and the specified detail message.
	 *
	 * @param detailMessage the detail message for this exception.
	 */
	public InvalidStateMachineException(String detailMessage) {
		// This extends RuntimeException, so it is unchecked and can be thrown without a throws
		// clause.
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code InvalidStateMachineException} with the current stack
	 * trace, the specified detail message and the specified cause.
	 *
	 * @param detailMessage the detail message for this exception.
	 * @param throwable		the cause of this exception.
	 */
	public InvalidStateMachineException(String detailMessage, Throwable throwable) {
		// The cause is kept for getCause(). The detail message is used as given.
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new {@code InvalidStateMachineException} with the current stack
	 * trace and the specified cause.
	 *
	 * @param throwable the cause of this exception.
	 */
	public InvalidStateMachineException(Throwable throwable) {
		// With only a cause, the detail message becomes the cause's toString(), or null when the
		// cause is null.
		super(throwable);
	}

}
