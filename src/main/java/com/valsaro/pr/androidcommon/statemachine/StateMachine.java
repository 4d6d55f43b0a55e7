/*
 * Runs a table-driven state machine whose worker task lives on a cached thread pool shared by all
 * instances. A subclass supplies states, transitions and event names through buildDefinition; the
 * constructor copies them, starts the worker, whose onStart subscribes to the global event bus,
 * and then enters the initial or a restored state. Events pass from the bus through
 * notifyExternal, or directly through reportEvent, into a sticky or an ordinary queue; the worker
 * drains them, looks up a transition by the key state:event, lets its acceptor veto it, runs its
 * actions and moves to its final state. When restore is enabled, every state entry serializes the
 * state name and context with Gson for the saveSerializedState hook, and construction can rebuild
 * both from loadSerializedState.
 */
package com.valsaro.pr.androidcommon.statemachine;

import com.google.gson.Gson;
import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields;
import com.valsaro.pr.androidcommon.statemachine.thread.ThreadTask;

import androidx.annotation.NonNull;

import app.concurrent.ThreadFactoryBuilder;
import app.events.Event;
import app.instance.InstanceRegistry;
import app.log.TmoLog;
import app.statemachine.EventAcceptor;
import app.statemachine.State2;
import app.statemachine.StateAction;
import app.statemachine.StateInitializer;
import app.statemachine.StateMachineDefinitionBuilder;
import app.statemachine.StateMachineEvents;
import app.statemachine.Transition;
import app.statemachine.plantuml.PlantUmlLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Scheduler;

/**
 * State machine.
 */
public abstract class StateMachine<
        TContext extends StateMachineContext,
        TEventAcceptor extends EventAcceptor<TContext>,
        TAction extends StateAction<TContext>,
        TState extends State2<TContext, TAction>,
        TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>
        >
        implements app.statemachine.StateMachine {

    private static final ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setNameFormat("StateMachine-%d")
            .setPriority(Thread.NORM_PRIORITY)
            .build();

    /**
     * One cached pool hosts every machine's worker and, through scheduler, all event-bus
     * callbacks; idle threads are reused and new ones created on demand.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

    private static Scheduler scheduler = io.reactivex.schedulers.Schedulers.from(executor);
    /**
     * Set true on the first state entry and never cleared here; while false, hasTransitionFor
     * finds nothing, so an ordinary event drained before the first state is entered is discarded,
     * while sticky ones stay queued.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private final String name;
    private final Set<TTransition> transitions;
    private final Map<String, TTransition> transitionMap;
    private final Set<TState> states;
    private final Set<String> externalEventNames;
    private final TState initialState;
    private final Type bundleType;
    /**
     * Each queue is guarded by synchronizing on itself, because reportEvent can run on any thread
     * while the worker polls.
     */
    private final Queue<Event> eventQueue = new LinkedList<>();
    private final Set<String> eventNames;
    private final Set<String> stickyEventNames;
    private final Queue<Event> stickyEventQueue = new LinkedList<>();
    private final boolean restoreEnabled;
    /**
     * Written by the constructor for the first state and by the worker on each transition.
     */
    public TState currentState;
    public final TContext context;
    private io.reactivex.disposables.Disposable eventSubscription;

    /**
     * Worker labelled with the machine's name; its start and stop callbacks open and close the
     * event-bus subscription.
     */
    private final ThreadTask taskRunner = new ThreadTask() {

        @Override
        public String getThreadName() {
            return StateMachine.this.getName();
        }

		@Override
		public boolean action() {
			// Sticky events are tried first; returns true when an event was taken from either
			// queue and false only when neither yielded one.
			return processStickyEvent() || processEvent();
		}

        private boolean processEvent() {
            Event event;
            boolean hasEvent;
            // Only the poll is locked, so reportEvent is not blocked while a transition's actions
            // run.
            synchronized (eventQueue) {
                event = eventQueue.poll();
                hasEvent = event != null;
            }

            if (!hasEvent) {
                return false;
            }

            // An event with no transition from the current state is dropped silently; the log
            // below is reached only when a transition exists but its acceptor rejected the event,
            // and either way the event is consumed.
            if (!hasTransitionFor(event) || triggerTransition(event)) {
                return true;
            }

			TmoLog.d("<" + StateMachine.this.getName() + "> in state [" + (currentState == null ? "NOT_SET" : currentState.getName()) + "] ignoring event: " + event.getName());

			return true;
		}

		private boolean processStickyEvent() {
            Event event;
            boolean hasEvent;
            synchronized (stickyEventQueue) {
                event = null;
                // Takes the first sticky event, in arrival order, that the current state can
                // handle; the rest stay queued until some later state has a transition for them.
                for (Event stickyEvent : stickyEventQueue) {
                    if (hasTransitionFor(stickyEvent)) {
                        event = stickyEvent;
						stickyEventQueue.remove(stickyEvent);
                        break;
                    }
                }

                hasEvent = event != null;
            }

            if (!hasEvent) {
                return false;
            }

            // The result is ignored, so a sticky event rejected by its acceptor is still removed.
            triggerTransition(event);
            return true;
        }

        @Override
        public void onError(RuntimeException e) {
            handleError(e);
        }

        @Override
        public void onStart() {
            // Because the constructor waits for this start, the bus subscription exists before any
            // state is entered.
            observeEvents();
        }

        @Override
        public void onStop() {
            stopObserving();
        }
    };

	@Override
	@SuppressWarnings("unchecked")
	public void broadcastEvent(@NonNull Event event) {
		// Goes to the global bus; this machine only gets it back if the name is among its wanted
		// external events.
		InstanceRegistry.eventBus().broadcast(event);
	}

    //<editor-fold desc="Constructors">


    public StateMachine(StateInitializer<TContext> stateInitializer) {
        // Restore stays disabled, so states are never saved.
        this(stateInitializer, false, false);
    }

    /**
     * This enables saving on every state entry; restoreState only decides whether construction
     * tries to load a saved state.
     */
    public StateMachine(StateInitializer<TContext> stateInitializer, boolean restoreState) {
        this(stateInitializer, restoreState, true);
    }

    public StateMachine(boolean restoreState) {
        this(null, restoreState, true);
    }

    public StateMachine() {
        this(null, false, false);
    }

    public StateMachine(StateInitializer<TContext> stateInitializer, boolean restoreState, boolean restoreEnabled) {
        this.restoreEnabled = restoreEnabled;

        // Called from the constructor, so it runs before the subclass's own field initializers and
        // cannot rely on them.
        StateMachineDefinition<TContext, TEventAcceptor, TAction, TState, TTransition> stateMachineDefinition = buildDefinition();

        name = stateMachineDefinition.name;
        transitions = stateMachineDefinition.transitions;
        initialState = stateMachineDefinition.initialState;
        states = stateMachineDefinition.states;
        eventNames = stateMachineDefinition.eventNames;
        transitionMap = stateMachineDefinition.transitionsByKey;
        externalEventNames = stateMachineDefinition.wantedExternalEventNames;
        stickyEventNames = stateMachineDefinition.stickyEventNames;
        bundleType = stateMachineDefinition.contextType;

        // From here on events may already be queued, before any state is entered.
        executor.execute(taskRunner);
		taskRunner.waitForStart();

        try {
            TContext stateMachineContext = stateMachineDefinition.stateMachineContext;

            // The initializer first runs on the definition's own context, which restoreState then
            // hands to loadSerializedState.
            if (stateInitializer != null) {
                stateInitializer.initialize(stateMachineContext);
            }

            if (restoreEnabled && restoreState) {
                final RestoreBundle<TContext, TState> restoreBundle = restoreState(stateMachineContext);
                if (restoreBundle == null) {
					TmoLog.d("Starting fresh.");
					context = stateMachineContext;
					enterState(initialState);
                } else {
					TmoLog.d("Restoring state.");
					context = restoreBundle.stateMachineContext;
					// Gson built a new context from the saved JSON, so the initializer runs again
					// on it; with a successful restore it runs twice.
					if (stateInitializer != null) {
                        stateInitializer.initialize(context);
                    }
                    enterState(restoreBundle.state);
                }
            } else {
                context = stateMachineContext;
                enterState(initialState);
            }
        } catch (RuntimeException e) {
            taskRunner.stop();
            throw e;
        }

		// Broadcast only after the first state's entry action has run.
		notifyInitialized();
	}

	//</editor-fold>

	private boolean hasTransitionFor(@NonNull Event event) {
		if (!ready.get()) {
			return false;
		}

		// State IDLE with event start gives the key IDLE:start.
		final String transitionKey = buildTransitionKey(currentState, event.getName());
        return transitionMap.containsKey(transitionKey);
    }

    //<editor-fold desc="Private Methods">

    private void enterState(@NonNull TState state) {
		TmoLog.d("<" + getName() + "> entering state: " + state.getName());

		currentState = state;

		// Saved before the entry action, so the stored state is the one being entered even if that
		// action throws.
		if (restoreEnabled) {
            saveState();
        }

        ready.set(true);
        currentState.performEntryAction(this, context);
    }

    private void transitionState(@NonNull TState initialState, @NonNull TState finalState) {
		// A self-transition, such as IDLE to IDLE, saves again but skips the entry action further
		// down.
		if (initialState != finalState) {
			TmoLog.d("<" + getName() + "> entering state: " + finalState.getName());
		} else {
			TmoLog.d("<" + getName() + "> staying in state: " + finalState.getName());
		}

		currentState = finalState;

		if (restoreEnabled) {
            saveState();
        }

        ready.set(true);
        if (initialState != finalState) {
            currentState.performEntryAction(this, context);
        }
    }

    private void notifyExternal(Event event) throws Exception {
        // Bus events outside the wanted external names are ignored; the rest still pass the
        // eventNames check in reportEvent.
        if (externalEventNames.contains(event.getName())) {
            reportEvent(event);
        }
    }

    private RestoreBundle<TContext, TState> restoreState(TContext stub) {
        // The default loadSerializedState returns null, so without an override construction always
        // starts fresh.
        String serializedState = loadSerializedState(stub);
        if (serializedState == null) {
            return null;
        }

        Gson gson = new Gson();

		// bundleType comes from the definition's contextType and must describe the whole
		// RestoreBundle with concrete type arguments for Gson to rebuild the context.
		RestoreBundle<TContext, TState> restoreBundle = gson.fromJson(serializedState, bundleType);

		// A bundle missing its name or context counts as nothing saved, and the caller starts
		// fresh.
		if (restoreBundle == null) {
			TmoLog.d("restoreBundle is null!");
            return null;
        } else if (restoreBundle.stateName == null) {
			TmoLog.d("stateName is null!");
			return null;
		} else if (restoreBundle.stateMachineContext == null) {
			TmoLog.d("context is null!");
			return null;
		}

        // state is transient and never in the JSON, so it is resolved by name among the defined
        // states, then through findStateByName, whose default finds nothing.
        for (TState state : states) {
			if (state.getName().equals(restoreBundle.stateName)) {
				restoreBundle.state = state;
				break;
			}
		}

		if (restoreBundle.state == null) {
			TState state = findStateByName(restoreBundle.stateName);
			if (state != null) {
				restoreBundle.state = state;
			} else {
				TmoLog.d("No match found for state: " + restoreBundle.stateName);
				return null;
			}
		}

		return restoreBundle;
	}

	private void saveState() {
		// Rebuilt on every state entry, self-transitions included; the default saveSerializedState
		// discards the string, so persistence needs an override.
		RestoreBundle<TContext, TState> restoreBundle = new RestoreBundle<>();
		restoreBundle.stateName = currentState.getName();
		restoreBundle.stateMachineContext = context;

		Gson gson = new Gson();

		String serializedState = gson.toJson(restoreBundle, bundleType);

		saveSerializedState(context, serializedState);
	}

    @SuppressWarnings("unchecked")
	private boolean triggerTransition(@NonNull Event event) {
        String transitionKey = buildTransitionKey(currentState, event.getName());
        TTransition transition = transitionMap.get(transitionKey);
		if (transition == null) {
			return false;
		}
		TmoLog.d("<" + getName() + "> event triggered: " + event.toString());
		TEventAcceptor eventAcceptor = transition.getEventAcceptor();
        // A null acceptor accepts every event; a rejection returns false with no action run and no
        // state change.
        if (eventAcceptor != null && !eventAcceptor.shouldAccept(context, event)) {
            TmoLog.d("<" + getName() + "> event rejected by acceptor: " + event.getName());
			PlantUmlLogger.appendEventRejected(name, currentState.getName(), event.getName(), event.toString(), eventAcceptor.getClass().getSimpleName());
			return false;
		}
		TmoLog.d("<" + getName() + "> transitioning: " + transition.toString());
		List<String> actionNames = new ArrayList<>();
		// Actions run in order before currentState changes, so they still see the old state; if
		// one throws, later actions are skipped and the state stays as it was.
		for (TAction action : transition.getActions()) {
			TmoLog.d("<" + getName() + "> performing action: " + action.getName());
			action.action(this, context);
			actionNames.add(action.getName());
		}
		PlantUmlLogger.appendWithActions(name, event, transition.getInitialState().getName(), transition.getFinalState().getName(), actionNames);
		transitionState(transition.getInitialState(), transition.getFinalState());
		return true;
    }

    //</editor-fold>

    public void notifyInitialized() {
        StateMachineEvents.InitializedEvent event = new StateMachineEvents.InitializedEvent();
        event.name = getName();
        InstanceRegistry.eventBus().broadcast(new Event("statemachine.event.initialized", event));
    }

    //<editor-fold desc="Overridden Methods">


	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isStopped() {
		return taskRunner.isStopped();
	}

	//</editor-fold>

	public StateMachineDefinitionBuilder<TContext, TEventAcceptor, TAction, TState, TTransition> createDefinitionBuilder() {
        return new StateMachineDefinitionBuilder<>();
    }

    /**
     * Called once from the constructor; its fields become this machine's fixed tables.
     */
    public abstract StateMachineDefinition<TContext, TEventAcceptor, TAction, TState, TTransition> buildDefinition();
    public abstract void handleError(RuntimeException e);

    public void observeEvents() {
        // Bus callbacks run on the shared scheduler, not on the worker; notifyExternal only queues
        // the event for the worker.
        eventSubscription = InstanceRegistry.eventBus().observeOn(event -> {
            notifyExternal(event);
        }, scheduler);
    }

	public void stopObserving() {
		// The stop is announced before the subscription is disposed; if observeEvents never ran,
		// only the broadcast happens.
		StateMachineEvents.StoppedEvent event = new StateMachineEvents.StoppedEvent();
		event.name = getName();
		InstanceRegistry.eventBus().broadcast(new Event("statemachine.event.stopped", event));
		if (eventSubscription != null) {
			TmoLog.d("StateMachine " + getName() + " stopped. Removing from event bus");
			eventSubscription.dispose();
		}
	}

	@Override
	public void reportEvent(@NonNull Event inEvent) {
		// Names outside the definition's events are logged and dropped; sticky names go to the
		// sticky queue, others to the ordinary one, and raiseEvent wakes the worker for either.
		if (eventNames.contains(inEvent.getName())) {
			if (stickyEventNames.contains(inEvent.getName())) {
				synchronized (stickyEventQueue) {
					TmoLog.d("<%s> queueing sticky event: %s to state: %s", getName(), inEvent.toString(), currentState == null ? "NOT_SET" : currentState.getName());
					stickyEventQueue.offer(inEvent);
				}
            } else {
                synchronized (eventQueue) {
                    TmoLog.d("<%s> queueing event: %s to state: %s", getName(), inEvent.toString(), currentState == null ? "NOT_SET" : currentState.getName());
                    if (!eventQueue.offer(inEvent)) {
						TmoLog.e("<%s> queueing event: %s to state: %s, NOT QUEUED!", getName(), inEvent.toString(), currentState == null ? "NOT_SET" : currentState.getName());
                    }
                }
            }
            taskRunner.raiseEvent();
        } else {
			TmoLog.d("Unknown event: " + inEvent.getName());
		}
	}

	@Override
	public void stop() {
		taskRunner.stop();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append('<');
		builder.append(getName());
		builder.append('>');
		builder.append("\n");

		for (TState state : states) {
			// '*' marks the current state and '!' the initial one, so a state printed as IDLE
			// shows as *!IDLE while the machine is still in its initial state; each state's
			// outgoing transitions follow, indented four spaces.
			if (state == currentState) {
				builder.append('*');
			}
			if (state == initialState) {
				builder.append('!');
			}
			builder.append(state.toString());
			builder.append("\n");

			for (TTransition transition : transitions) {
				if (transition.getInitialState() == state) {
					builder.append("    ");
					builder.append(transition.toString());
					builder.append("\n");
				}
			}
		}

		return builder.toString();
	}

	public void waitForStop() {
		taskRunner.waitForStop();
	}

    public static <TContext extends StateMachineContext,
			TAction extends StateAction<TContext>,
			TState extends State2<TContext, TAction>>
	String buildTransitionKey(@NonNull TState state, @NonNull String eventName) {
		return state.getName() + ":" + eventName;
	}

    public static <TContext extends StateMachineContext,
            TEventAcceptor extends EventAcceptor<TContext>,
            TAction extends StateAction<TContext>,
            TState extends State2<TContext, TAction>,
            TTransition extends Transition<TContext, TEventAcceptor, TAction, TState>>
    String buildTransitionKey(@NonNull TTransition transition) {
        // Produces the same state:event form that hasTransitionFor and triggerTransition look up,
        // using the transition's initial state.
        return buildTransitionKey(transition.getInitialState(), transition.getEventName());
    }

    /**
     * Fallback for restoreState when no defined state has the saved name; returning null makes
     * construction start fresh.
     */
    public TState findStateByName(String stateName) {
        return null;
    }

    public void saveSerializedState(TContext context, String serializedState) {
        // do nothing here
    }

    /**
     * Receives the context after the initializer has run; returning null means nothing saved.
     */
    public String loadSerializedState(TContext context) {
        return null;
    }

    /**
     * Only stateName and stateMachineContext are serialized; restoreState fills in the transient
     * state afterwards.
     */
    public static final class RestoreBundle<TContext extends StateMachineContext, TState extends State2<TContext, ? extends StateAction<TContext>>> implements DontObfuscateFields {
        public String stateName;
        public TContext stateMachineContext;

        public transient TState state = null;

    }

}
