package app.statemachine;

import app.events.EventData;

import androidx.annotation.NonNull;

import common.text.ModMath;

/**
 * State machine events.
 */
public final class StateMachineEvents {

    /**
     * The state machine event prefix.
     */
    private static final String EVENT_PREFIX = "statemachine.event";

    /**
     * State machine initialized.
     */
    public static final String INITIALIZED = EVENT_PREFIX + ".initialized";

    /**
     * Results of initialization.
     */
    public static final class InitializedEvent implements EventData {

        /**
         * The name of the state machine.
         */
        @NonNull
        public String name;

        @Override
        public String toString() {
            // Renders the event with its state machine name in single quotes; a null name appears
            // as "null".
            return ModMath.stringBuilder("Initialized{name='").append(name).append('\'').append('}').toString();
        }
    }

    /**
     * State machine stopped.
     */
    public static final String STOPPED = EVENT_PREFIX + ".stopped";

    /**
     * Payload for the STOPPED event, carrying the name of the state machine that stopped.
     */
    public static final class StoppedEvent implements EventData {

        /**
         * The name of the state machine.
         */
        @NonNull
        public String name;

        @Override
        public String toString() {
            return ModMath.stringBuilder("Stopped{name='").append(name).append('\'').append('}').toString();
        }
    }

    /**
     * Holds only constants and nested event types, so it is never instantiated.
     */
    private StateMachineEvents() {
        // NOP
    }
}
