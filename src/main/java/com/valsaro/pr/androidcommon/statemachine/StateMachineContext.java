package com.valsaro.pr.androidcommon.statemachine;

/**
 * Marker for the data a state machine carries from state to state. StateMachine keeps it with
 * Gson, so an implementation holds plain serializable fields.
 */
public interface StateMachineContext {
}
