/*
 * Exposes a machine's initial state name and its name for binding.
 */
package app.statemachine.bind;

public interface StateMachineInfo {

    String getInitialState();

    String getStateMachineName();
}
