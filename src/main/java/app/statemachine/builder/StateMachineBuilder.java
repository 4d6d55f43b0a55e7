/*
 * Builds a StateMachineSubscriber from an annotated StateMachineInfo instance and an EventBus,
 * scanning the instance's class by reflection. Callers set the instance with withClass and the bus
 * with withEventBus, then call build. build checks the name and initial state, maps
 * @StateTransition methods by "state:event" and @EntryState methods by state, creates a thread
 * pool scheduler named after the machine, and registers the configured subscriber on the bus. A
 * failed check throws InvalidStateMachineException before any subscriber is created or registered.
 */
package app.statemachine.builder;

import android.util.ArrayMap;

import com.valsaro.pr.androidcommon.statemachine.InvalidStateMachineException;

import androidx.annotation.NonNull;

import app.events.EventBus;
import app.statemachine.bind.EntryState;
import app.statemachine.bind.StateMachineInfo;
import app.statemachine.bind.StateMachineSubscriber;
import app.statemachine.bind.StateTransition;
import app.concurrent.ThreadFactoryBuilder;
import app.text.StringUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class StateMachineBuilder
{
    private EventBus eventBus;
    private StateMachineInfo stateMachine;

    private ArrayMap<String, Method> findEntryMethods(final StateMachineInfo stateMachine)
    {
        final ArrayMap<String, Method> entryStateMethods = new ArrayMap<>();

        if (stateMachine != null)
        {
            final Method[] methods = stateMachine.getClass().getDeclaredMethods();

            for (Method method : methods)
            {
                final EntryState methodAnnotation = method.getAnnotation(EntryState.class);

                if (methodAnnotation != null)
                {
                    final Class<?>[] parameterClasses = method.getParameterTypes();

                    // Entry methods are called with no event, so any declared parameter is
                    // rejected; a no-argument method reports an empty array here.
                    if (parameterClasses != null && parameterClasses.length != 0)
                    {
                        throw new InvalidStateMachineException("State entry method "
                                                               + method.getName()
                                                               + " must have no parameters.");
                    }

                    // A second method for the same state is rejected rather than silently
                    // replacing the first, so each state has exactly one entry method.
                    if (entryStateMethods.containsKey(methodAnnotation.state()))
                    {
                        throw new InvalidStateMachineException(
                                "Duplicate annotation. Must only have 1 @EnterState(state=\""
                                + methodAnnotation.state()
                                + "\").");
                    }

                    entryStateMethods.put(methodAnnotation.state(), method);
                }
            }
        }

        return entryStateMethods;
    }

    /**
     * Both a null instance and a null or empty initial state fail fast, because the subscriber is
     * started in this state.
     */
    private String requireInitialState(final StateMachineInfo stateMachine)
    {
        if (stateMachine == null)
        {
            throw new InvalidStateMachineException("Invalid state machine instance");
        }

        final String initialState = stateMachine.getInitialState();

        if (StringUtils.isNullOrEmpty(initialState))
        {
            throw new InvalidStateMachineException("StateMachine initialState cannot be null/empty String!");
        }

        return initialState;
    }

    // Key under which a transition handler is stored: "<current state>:<event>"
    public static String buildTransitionKey(final String currentState, final String eventName)
    {
        // Example: state "IDLE" and event "START" give "IDLE:START", the key findTransitions
        // stores the handler under.
        return currentState + ":" + eventName;
    }

    /**
     * build calls this first among the instance checks, so its null check also guards
     * findTransitions, which reads the instance's class without checking for null.
     */
    private String requireStateMachineName(final StateMachineInfo stateMachine)
    {
        if (stateMachine == null)
        {
            throw new InvalidStateMachineException("Invalid state machine instance");
        }

        final String stateMachineName = stateMachine.getStateMachineName();

        if (StringUtils.isNullOrEmpty(stateMachineName))
        {
            throw new InvalidStateMachineException("State Machine name cannot be null/empty String!");
        }

        return stateMachineName;
    }

    private Scheduler createExecutor(final String stateMachineName)
    {
        // Only spaces are replaced. "My Machine" gives pool threads named "My_Machine-" followed
        // by the number that fills %d.
        final String sanitizedName = stateMachineName.replaceAll(" ", "_");
        // A cached pool creates threads on demand and reuses idle ones, and each build call gets
        // its own pool.
        return Schedulers.from(Executors.newCachedThreadPool(new ThreadFactoryBuilder().setNameFormat(sanitizedName + "-%d").setPriority(Thread.NORM_PRIORITY).build()));
    }

    /**
     * Maps "currentState:event" keys to a TransitionHandler holding the method and its target
     * state. Every annotation field must be non-empty, and each key may appear only once.
     */
    private ArrayMap<String, TransitionHandler> findTransitions(final StateMachineInfo stateMachine)
    {
        ArrayMap<String, TransitionHandler> eventAnnotationHandlers = new ArrayMap<>();
        Method[] methods = stateMachine.getClass().getDeclaredMethods();

        for (Method method : methods)
        {
            StateTransition methodAnnotation = method.getAnnotation(StateTransition.class);

            if (methodAnnotation != null)
            {
                final Class<?>[] parameterClasses = method.getParameterTypes();

                // Only the parameter count is checked here: exactly one, because
                // TransitionHandler.invoke passes the event as the single argument.
                if (parameterClasses == null || parameterClasses.length != 1)
                {
                    throw new InvalidStateMachineException("Method "
                                                           + method.getName()
                                                           + " must have only 1 argument of type BusEvent.class.");
                }
                // The annotation's currentState is read into this variable and becomes the first
                // half of the key.
                String stateMachineName = methodAnnotation.currentState();

                if (StringUtils.isNullOrEmpty(stateMachineName))
                {
                    throw new InvalidStateMachineException("@Transition(currentState) cannot be null/empty String");
                }

                String eventName = methodAnnotation.event();

                if (StringUtils.isNullOrEmpty(eventName))
                {
                    throw new InvalidStateMachineException("@Transition(event) cannot be null/empty String");
                }

                String nextState = methodAnnotation.nextState();

                if (StringUtils.isNullOrEmpty(nextState))
                {
                    throw new InvalidStateMachineException("@Transition(nextState) cannot be null/empty String");
                }

                String transitionKey = buildTransitionKey(stateMachineName, eventName);

                // Two handlers for the same state and event would make dispatch ambiguous, so the
                // second one aborts the build.
                if (eventAnnotationHandlers.containsKey(transitionKey))
                {
                    throw new InvalidStateMachineException(
                            "Duplicate annotation. Must only have 1 @Transition for \""
                            + transitionKey
                            + "\".");
                }

                // Without this, invoking a private handler would raise IllegalAccessException,
                // which TransitionHandler.invoke logs before returning false.
                if (!method.isAccessible())
                {
                    method.setAccessible(true);
                }

                eventAnnotationHandlers.put(transitionKey, new TransitionHandler(method, nextState));
            }
        }

        return eventAnnotationHandlers;
    }

    public StateMachineSubscriber build()
        throws InvalidStateMachineException
    {
        // The bus is checked before any reflection, so a missing withEventBus call fails with a
        // direct message.
        if (eventBus == null)
        {
            throw new InvalidStateMachineException("Must call withEventBus() before build()!");
        }

        // These calls run in this order so that the null and empty checks finish before the class
        // is scanned and before a thread pool is created.
        String stateMachineName = requireStateMachineName(stateMachine);
        String initialState = requireInitialState(stateMachine);
        ArrayMap<String, TransitionHandler> eventHandlers = findTransitions(stateMachine);
        ArrayMap<String, Method> entryStateMethods = findEntryMethods(stateMachine);
        Scheduler scheduler = createExecutor(stateMachineName);
        StateMachineSubscriber subscriber = new StateMachineSubscriber();
        subscriber.setInstance(stateMachine);
        subscriber.setName(stateMachineName);
        subscriber.setCurrentState(initialState);
        subscriber.setEventHandlerArrayMap(eventHandlers);
        subscriber.setEntryMethods(entryStateMethods);
        // Registration comes after all setters, so the subscriber already has its state, handlers
        // and entry methods when it is handed to the bus.
        subscriber.addToEventBus(eventBus, scheduler);
        return subscriber;
    }

    /**
     * No check is made here; a null or invalid instance is reported only when build runs.
     */
    public StateMachineBuilder withClass(StateMachineInfo stateMachine)
    {
        this.stateMachine = stateMachine;
        return this;
    }

    public StateMachineBuilder withEventBus(@NonNull final EventBus eventBus)
    {
        this.eventBus = eventBus;
        return this;
    }
}
