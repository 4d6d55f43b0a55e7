package app.concurrent;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds {@link ThreadFactory} instances with an optional thread name format,
 * priority and uncaught exception handler.
 */
public final class ThreadFactoryBuilder {
    private String nameFormat = null;
    private Integer priority = Thread.NORM_PRIORITY;
    private Thread.UncaughtExceptionHandler exceptionHandler = null;

    /**
     * The builder's fields are copied into locals, so changing the builder later does not affect
     * factories already built.
     */
    private static ThreadFactory createFactory(ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler exceptionHandler = builder.exceptionHandler;
        final ThreadFactory factory = Executors.defaultThreadFactory();
        // The counter exists only when a name format is set. It is shared by every thread from
        // this factory, so "foo-%d" gives foo-0, then foo-1, and so on.
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;

        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads start from the default factory, and only the settings that were given
                // are overridden.
                Thread newThread = factory.newThread(r);

                if (nameFormat != null) {
                    newThread.setName(formatName(nameFormat, count.getAndIncrement()));
                }
                // The setter takes an int and the field starts at NORM_PRIORITY, so every thread
                // gets a priority set.
                if (priority != null) {
                    newThread.setPriority(priority);
                }
                if (exceptionHandler != null) {
                    newThread.setUncaughtExceptionHandler(exceptionHandler);
                }
                return newThread;
            }
        };
    }

    private static String formatName(String nameFormat, Object... args) {
        // Locale.US keeps number formatting the same whatever the device locale is. A bad format
        // throws when a thread is created, not when the format is set.
        return String.format(Locale.US, nameFormat, args);
    }

    /**
     * Creates a new ThreadFactory.
     */
    public ThreadFactory build() {
        return createFactory(this);
    }

    /**
     * Sets the format for the thread name. Uses <tt>String.format</tt>
     * formatting with a per-factory counter as argument, for example
     * {@code new ThreadFactoryBuilder().setNameFormat("foo-%d").build() }.
     * Otherwise, the default thread name will be used.
     *
     * @param nameFormat The field value.
     * @return This object.
     */
    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    /**
     * Sets the priority of the thread. Defaults to {@link Thread#NORM_PRIORITY}.
     *
     * @param priority The priority.
     * @return This object.
     */
    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Sets the {@link Thread.UncaughtExceptionHandler} for all threads.
     */
    public ThreadFactoryBuilder setUncaughtExceptionHandler(@NonNull Thread.UncaughtExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }
}
