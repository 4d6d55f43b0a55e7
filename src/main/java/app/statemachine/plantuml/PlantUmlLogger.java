/*
 * Keeps EventRecords per state machine name in a static map while the enabled flag is set, and
 * renders them as PlantUML sequence-diagram text with RxBus as the sender. The three append
 * methods add records under one shared ReentrantLock. The rejected-event and action variants also
 * queue a rewrite of plantuml.txt in the app's external cache directory. The rewrite runs on a
 * single low-priority thread that renders every machine through toPlantUml(). toPlantUml(name)
 * renders one machine in insertion order, while toPlantUml() merges all machines and sorts them by
 * timestamp.
 */
package app.statemachine.plantuml;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import app.collections.CollectionUtils;
import app.concurrent.ThreadFactoryBuilder;
import app.device.StorageUtils;
import app.events.Event;
import app.log.TmoLog;
import app.text.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class PlantUmlLogger
{
    private static final String LOG_FILE_NAME = "plantuml.txt";
    /**
     * Payload pieces longer than this are cut to 99 characters plus "...", giving 102 characters.
     */
    private static final int MAX_LEN = 100;
    private static Context context;
    private static final boolean isOutputEventPayload = true;
    /**
     * SimpleDateFormat keeps internal state. It is used only from appendEvents, which always runs
     * while the lock is held, so its calls never overlap.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static boolean enabled = false;

    /**
     * Read and written only while the lock is held; each list is created together with its first
     * record, so a stored list is never empty.
     */
    private static final Map<String, LinkedList<EventRecord>> eventsByStateMachine = new HashMap<>();
    private static final ReentrantLock lock = new ReentrantLock();
    private static final ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("PlantUML-%d").setPriority(Thread.MIN_PRIORITY).build();
    /**
     * One worker thread means file rewrites run one at a time, in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);

    /**
     * Writes one arrow per record and a note with its time, plus a "...N ms later..." line between
     * neighbours. Example: records at 1000 ms and 1250 ms give "...250 ms later...". Each gap is
     * made positive with abs, so unsorted input still adds to the total.
     */
    private static void appendEvents(final StringBuilder builder,
                                     final LinkedList<EventRecord> events)
    {
        Date prev = null;
        long timeEscapedTotal = 0;

        for (EventRecord event : events)
        {
            if (prev != null)
            {
                long t = event.getTimestamp().getTime() - prev.getTime();
                t = Math.abs(t);

                builder.append("...");
                builder.append(t);
                builder.append(" ms later...");
                builder.append("\n");
                timeEscapedTotal += t;
            }

            prev = event.getTimestamp();

            builder.append("rnote over ")
                   .append("RxBus")
                   .append(" #f1f1f1: ")
                   .append(DATE_FORMAT.format(event.getTimestamp()))
                   .append("\n");
            // Green arrows mark delivered events; red arrows ending in x mark rejected ones.
            String arrow = " -[#green]> ";

            if (!event.isDelivered())
            {
                arrow = " -[#red]>x ";
            }

            builder.append("RxBus")
                   .append(arrow)
                   .append(event.getStateMachineName())
                   .append(" : ");

            if (!StringUtils.isNullOrEmpty(event.getEventPayload()))
            {
                // The payload is split at commas, and the pieces are joined with a literal
                // backslash-n so that PlantUML breaks the label into lines. Example: "a=1,b=2"
                // becomes "a=1\nb=2" on a single text line.
                final StringTokenizer tokenizer = new StringTokenizer(event.getEventPayload(), ",");

                while (tokenizer.hasMoreTokens())
                {
                    String token = tokenizer.nextToken();

                    if (token.length() > MAX_LEN)
                    {
                        token = token.substring(0, MAX_LEN - 1);

                        token = token + "...";
                    }

                    builder.append(token);

                    if (tokenizer.hasMoreTokens())
                    {
                        builder.append("\\n");
                    }
                }
            }

            builder.append("\n");

            // The state note is drawn only when the state changes, compared ignoring case, so
            // "Idle" to "IDLE" draws nothing. currentState must be non-null here.
            if (!event.getCurrentState()
                      .equalsIgnoreCase(event.getNextState()))
            {
                builder.append("hnote over ")
                       .append(event.getStateMachineName())
                       .append(" : ")
                       .append(event.getNextState())
                       .append("\n");
            }

            builder.append("\n");
        }

        // TimeUnit.convert truncates. Example: 1999 ms of gaps prints "1 sec".
        builder.append("== ")
               .append(" TOTAL TIME: ")
               .append(TimeUnit.SECONDS.convert(timeEscapedTotal, TimeUnit.MILLISECONDS))
               .append(" sec ==")
               .append("\n");
    }

    /**
     * Records a transition without a payload, so its arrow gets an empty label. Unlike the other
     * two append methods, it does not trigger a file rewrite.
     */
    public static void append(String stateMachineName,
                              String currentState,
                              String eventName,
                              String methodName,
                              String nextState)
    {
        if (enabled)
        {
            lock.lock();

            try
            {
                final EventRecord event = new EventRecord(new Date(),
                                                          eventName,
                                                          methodName,
                                                          currentState,
                                                          nextState);
                event.setStateMachineName(stateMachineName);

                LinkedList<EventRecord> events = eventsByStateMachine.get(stateMachineName);

                if (events == null)
                {
                    events = new LinkedList<>();
                    eventsByStateMachine.put(stateMachineName, events);
                }

                events.add(event);
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    /**
     * nextState is set to currentState, so no state note is drawn, and delivered=false gives a red
     * arrow.
     */
    public static void appendEventRejected(String stateMachineName,
                                           String currentState,
                                           String eventName,
                                           String eventPayload,
                                           String eventAcceptor)
    {
        if (enabled)
        {
            lock.lock();

            try
            {
                final EventRecord event = new EventRecord();
                event.setStateMachineName(stateMachineName);
                event.setTimestamp(new Date());
                event.setEventName(eventName);
                event.setEventPayload(eventPayload);
                event.setCurrentState(currentState);
                // Setting nextState to currentState keeps the state-change comparison in
                // appendEvents from drawing a state note for a rejected event.
                event.setNextState(currentState);
                event.setDelivered(false);
                event.setEventAcceptor(eventAcceptor);
                addRecord(stateMachineName, event);
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    /**
     * The payload label comes from event.toString(), which appendEvents splits at commas.
     */
    public static void appendWithActions(String stateMachineName,
                                         Event event,
                                         String currentState,
                                         String nextState,
                                         List<String> actions)
    {
        if (enabled)
        {
            lock.lock();

            try
            {
                final EventRecord eventRecord = new EventRecord();
                eventRecord.setStateMachineName(stateMachineName);
                eventRecord.setTimestamp(new Date());
                eventRecord.setEventName(event.getName());
                eventRecord.setEventPayload(event.toString());
                eventRecord.setCurrentState(currentState);
                eventRecord.setNextState(nextState);
                eventRecord.setDelivered(true);
                eventRecord.setActions(actions);
                addRecord(stateMachineName, eventRecord);
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    /**
     * Callers must already hold the lock. The queued write calls toPlantUml() on the worker
     * thread, which waits for the lock until this caller releases it.
     */
    @SuppressLint("MissingPermission")
    private static void addRecord(String stateMachineName, EventRecord event)
    {
        LinkedList<EventRecord> events = eventsByStateMachine.get(stateMachineName);

        if (events == null)
        {
            events = new LinkedList<>();
            eventsByStateMachine.put(stateMachineName, events);
        }

        events.add(event);
        // Every added record re-renders and rewrites the whole file; with no context set the
        // rewrite is skipped.
        writeLogFile(context);
    }

    /**
     * Only the in-memory records are dropped; the file keeps its last contents until the next
     * record triggers a rewrite.
     */
    public static void clear()
    {
        lock.lock();

        try
        {
            eventsByStateMachine.clear();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Returns early when storage is not writable or no context is set. The file work itself runs
     * later on the executor thread.
     */
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    private static void writeLogFile(final Context context)
    {
        if (!StorageUtils.isWritable())
        {
            return;
        }

        if (context == null)
        {
            return;
        }

        executor.submit(() ->
        {
            final File logFile = new File(context.getExternalCacheDir(), LOG_FILE_NAME);

            // The file is created on first use; a creation failure is logged, and that rewrite is
            // abandoned.
            if (!logFile.exists())
            {
                try
                {
                    final boolean fileCreated = logFile.createNewFile();
                    TmoLog.d("plantuml file creation result: " + fileCreated);
                }
                catch (IOException ex)
                {
                    TmoLog.w("Cannot create plantuml log file: " + ex.getLocalizedMessage());
                    return;
                }
            }

            if (!logFile.canWrite())
            {
                TmoLog.w("Cannot write to plantuml log file");
                return;
            }

            // Opening with append=false truncates the file, so it always holds one full current
            // diagram rather than a growing history.
            try (final Writer writer = new BufferedWriter(new FileWriter(logFile, false), 8192))
            {
                writer.write(PlantUmlLogger.toPlantUml());
                writer.write("\n");
            }
            catch (Exception ex)
            {
                TmoLog.e(ex);
            }
        });
    }

    /**
     * Until a context is set, records are still kept in memory, but no file is written.
     */
    public static void setContext(final Context context)
    {
        PlantUmlLogger.context = context;
    }

    /**
     * Renders a single machine. A missing entry gives the "NO EVENTS RECEIVED" block. Otherwise
     * the first record's currentState is drawn as the starting state, followed by every record in
     * insertion order.
     */
    public static String toPlantUml(final String stateMachineName)
    {
        lock.lock();

        try
        {
            final StringBuilder builder = new StringBuilder();

            builder.append("@startuml\n");
            builder.append("title ")
                   .append("State machine diagram: ")
                   .append(stateMachineName)
                   .append("\n\n");

            builder.append("participant RxBus")
                   .append("\n");
            builder.append("participant ")
                   .append(stateMachineName)
                   .append("\n");

            final LinkedList<EventRecord> events = eventsByStateMachine.get(stateMachineName);

            if (CollectionUtils.isNullOrEmpty(events))
            {
                builder.append("=== NO EVENTS RECEIVED ===")
                       .append("\n");
                builder.append("\n@enduml\n");
                return builder.toString();
            }

            final EventRecord initialState = events.peekFirst();

            if (initialState != null)
            {
                builder.append("hnote over ")
                       .append(stateMachineName)
                       .append(" : ")
                       .append(initialState.getCurrentState())
                       .append("\n");
            }

            if (isOutputEventPayload)
            {
                appendEvents(builder, events);
            }

            builder.append("\n@enduml\n");
            return builder.toString();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Participants appear in HashMap key order, which is unspecified. The events list is empty
     * only when nothing has been recorded since the last clear.
     */
    public static String toPlantUml()
    {
        lock.lock();

        try
        {
            final StringBuilder builder = new StringBuilder();

            builder.append("@startuml\n");
            builder.append("participant RxBus")
                   .append("\n");

            final LinkedList<EventRecord> allEvents = new LinkedList<>();

            final Set<String> nameSet = eventsByStateMachine.keySet();

            for (String name : nameSet)
            {
                final LinkedList<EventRecord> events = eventsByStateMachine.get(name);
                allEvents.addAll(events);

                builder.append("participant ")
                       .append(name)
                       .append("\n");
            }

            builder.append("\n");

            for (String stateMachineName : nameSet)
            {
                // Each machine's earliest stored record supplies the starting state drawn for it.
                final EventRecord initialState = eventsByStateMachine.get(stateMachineName).peekFirst();

                if (initialState != null)
                {
                    builder.append("hnote over ")
                           .append(stateMachineName)
                           .append(" : ")
                           .append(initialState.getCurrentState())
                           .append("\n");
                }
            }

            builder.append("\n");

            // Merges all machines into time order. Collections.sort is stable, so records with
            // equal timestamps keep their insertion order, and the gaps in appendEvents then span
            // records of different machines.
            Collections.sort(allEvents);

            if (CollectionUtils.isNullOrEmpty(allEvents))
            {
                builder.append("=== NO EVENTS RECEIVED ===")
                       .append("\n");
            }
            else
            {
                appendEvents(builder, allEvents);
            }

            builder.append("\n@enduml\n");
            return builder.toString();
        }
        finally
        {
            lock.unlock();
        }
    }
}
