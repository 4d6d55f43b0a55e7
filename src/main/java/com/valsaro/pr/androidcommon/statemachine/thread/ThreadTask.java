package com.valsaro.pr.androidcommon.statemachine.thread;

import app.concurrent2.BooleanCondition;
import app.concurrent2.ConditionWaiter;

/**
 * Runs action() in a loop while holding lock and waits whenever there is nothing to do, until
 * stop() is called. stopRequested is never reset, so running the task again skips the loop.
 */
public abstract class ThreadTask implements Runnable {
    public enum State {
        IDLE,
        STARTED,
        STOPPED
    }

    private State state = State.IDLE;
    private boolean stopRequested = false;

    private final Object lock = new Object();
    
    public String getThreadName() {
        return getClass().getSimpleName();
    }

    public final boolean isStarted() {
        synchronized (lock) {
            return state == State.STARTED;
        }
    }

    public final boolean isStopped() {
        synchronized (lock) {
            return state == State.STOPPED;
        }
    }

    public final void raiseEvent() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Called once when the thread starts 
     */
    public void onStart() {
    }
    
    /**
     * Called once when the thread stops 
     */
    public void onStop() {
    }

    /**
     * Called on error
     */
    public abstract void onError(RuntimeException e);

    /**
     * Perform action, return true if action performed, false otherwise.
     * If nothing to do, then the thread will be blocked until raiseEvent() or stop() is called.
     */
    public abstract boolean action();
    
    @Override
    public final void run() {
        Thread.currentThread().setName(getThreadName());
        RuntimeException lastError = null;

        // onStart, onError and onStop all run while holding lock. Other threads calling isStarted,
        // raiseEvent or stop block until these return.
        synchronized(lock) {
            state = State.STARTED;
            raiseEvent();
            onStart();
        }
        
        try {
            // The lock is held for each action and released between actions and while waiting, so
            // stop() from another thread takes effect between actions.
            while (true) {
                synchronized (lock) {
                    if (stopRequested) {
                        break;
                    }
                    boolean actionPerformed = action();
                    // The recheck catches stop() called from inside action() on this thread, which
                    // would otherwise wait with nothing left to wake it.
                    if (!actionPerformed && !stopRequested) {
                        ConditionWaiter.uncheckedWait(lock);
                    }
                }
            }
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; an Error leaves the state at STARTED.
            lastError = e;
        }
        
        synchronized(lock) {
            // STOPPED is set before onError and onStop run.
            state = State.STOPPED;
            if (lastError != null) {
                onError(lastError);
            }
            raiseEvent();
            onStop();
        }
    }

    public final void stop() {
        synchronized(lock) {
            stopRequested = true;
            raiseEvent();
        }
    }

    /**
     * Returns once run() has set STARTED, relying on the raiseEvent() notifications made in run().
     */
    public final void waitForStart() {
        ConditionWaiter.synchronizedUncheckedWaitForCondition(lock, new BooleanCondition() {
            @Override
            public boolean getAsBoolean() {
                return isStarted();
            }
        });
    }

    public final void waitForStop() {
        ConditionWaiter.synchronizedUncheckedWaitForCondition(lock, new BooleanCondition() {
            @Override
            public boolean getAsBoolean() {
                return isStopped();
            }
        });
    }
}
