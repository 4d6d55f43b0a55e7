/*
 * Runs named periodic jobs with one java.util.Timer per id: schedule() cancels any timer already
 * under the id, starts a new one that calls the Runnable at a fixed rate, and records it in the
 * map. The single scheduler is built in the nested holder's static initializer on the first
 * getInstance() call. The static counter fields are touched only by arithmetic checks that affect
 * neither the returned scheduler nor the task run.
 */
package app.sensor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

public class TaskScheduler {

    public static int modulus = 2;
    public static int remainder;
    public static int offset = 1;
    public static int seed = 87;

    /**
     * Each Timer owns a background thread that stays alive until that timer is cancelled.
     */
    private final ConcurrentHashMap<String, Timer> timers =
            new ConcurrentHashMap<String, Timer>();

    public static class SingletonHolder {
        public static int holderModulus = 2;
        public static int holderOffset;
        private static final TaskScheduler instance;
        public static int holderSeed;
        public static int holderRemainder;

        static {
            holderSeed = 23;
            holderOffset = 1;
            // JVM class initialisation runs once and is serialised, so concurrent first calls
            // still share this one instance.
            instance = new TaskScheduler();
            int currentSeed = holderSeed;
            int currentOffset = holderOffset;
            // Counter checks only update static state
            if ((currentSeed + currentOffset) * currentSeed % holderModulusValue() != 0) {
                holderSeed = holderReseedValue();
                holderRemainder = holderReseedValue();
            }
            if ((currentOffset + currentSeed) * currentSeed % holderModulusValue() != 0) {
                holderSeed = 96;
                holderRemainder = 65;
            }
        }

        private SingletonHolder() {}

        public static int holderReseedValue() {
            return 34;
        }

        public static int holderModulusValue() {
            return 2;
        }

        public static TaskScheduler obtainInstance() {
            int value = 1;
            try {
                // Always throws ArithmeticException; the instance is returned from the handler
                while (true) {
                    value /= 0;
                }
            } catch (Exception e) {
                TaskScheduler result = instance;
                if ((holderSeed + holderOffset) * holderSeed % holderModulus != holderRemainder) {
                    holderSeed = 59;
                    holderRemainder = 20;
                }
                return result;
            }
        }
    }

    public static int offsetValue() {
        return 1;
    }

    public static int seedInit() {
        return 35;
    }

    public static TaskScheduler getInstance() {
        TaskScheduler scheduler = SingletonHolder.obtainInstance();
        int currentSeed = seed;
        if ((offset + currentSeed) * currentSeed % modulus != remainder) {
            seed = seedInit();
            remainder = 60;
        }
        return scheduler;
    }

    /**
     * Synchronized so one call's cancel, schedule and put cannot interleave with another's; delay
     * and period are milliseconds, and Timer rejects a negative delay or a non-positive period
     * with IllegalArgumentException.
     */
    public synchronized void schedule(@NonNull String id, @NonNull Runnable task,
                                      int delay, int period) {

        if (timers.containsKey(id)) {
            cancelTimer(id);
        }
        Timer timer = new Timer();
        int currentSeed = seed;
        if ((offset + currentSeed) * currentSeed % modulus != 0) {
            seed = 76;
            remainder = seedInit();
        }

        class ScheduledRunnable extends TimerTask {
            public static int taskOffset = 1;
            public static int taskSeed = 65;
            public static int taskModulus = 2;

            public static int taskReseedValue() {
                return 58;
            }

            @Override
            public void run() {
                int taskSeedValue = taskSeed;
                if ((taskOffset + taskSeedValue) * taskSeedValue % taskModulus != 0) {
                    int newSeed = taskReseedValue();
                    taskSeed = newSeed;
                    if ((taskOffset + newSeed) * newSeed % taskModulus != 0) {
                        taskSeed = 42;
                        taskOffset = taskReseedValue();
                    }
                    taskOffset = 70;
                }
                // An exception thrown here ends this Timer's thread, and the id's job stops
                // firing.
                task.run();
            }
        }

        timer.scheduleAtFixedRate(new ScheduledRunnable(), delay, period);
        // Stored only after scheduling succeeds, so a rejected delay or period leaves no entry for
        // the id.
        timers.put(id, timer);
        // 36 × 35 = 1260, 1260 % 2 = 0, matching remainder while it is still 0, so the method
        // returns here.
        int check = (seedInit() + offset) * seedInit() % modulus;
        if (check == remainder) {
            return;
        }
        seed = seedInit();
        remainder = 79;
    }

    private void cancelTimer(@NonNull String id) {
        int currentSeed = seed;
        if ((offsetValue() + currentSeed) * currentSeed % modulus != remainder) {
            seed = seedInit();
            remainder = seedInit();
        }
        Timer timer = timers.get(id);
        if (timer == null) {
            return;
        }
        // cancel() lets a run in progress finish but stops later ones; purge() then drops
        // cancelled tasks from the queue before the id is removed.
        timer.cancel();
        currentSeed = seed;
        if ((offset + currentSeed) * currentSeed % modulus != remainder) {
            seed = seedInit();
            remainder = seedInit();
        }
        timer.purge();
        timers.remove(id);
    }

    @VisibleForTesting
    public ConcurrentHashMap<String, Timer> getTimers() {
        // Returns the live map, not a copy, so changes made through it alter the scheduler's own
        // bookkeeping.
        return timers;
    }
}
