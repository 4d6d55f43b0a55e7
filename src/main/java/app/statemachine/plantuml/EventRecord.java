/*
 * A mutable record of one event seen by a named state machine: when it arrived, its name and
 * payload text, the handler method, the states before and after, which component accepted it, and
 * whether it was delivered, plus a list of action names. compareTo orders records by timestamp,
 * which lets PlantUmlLogger sort a merged list into time order.
 */
package app.statemachine.plantuml;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class EventRecord
    implements Comparable
{
    /**
     * compareTo reads this field on both records, so sorting needs it non-null in every record.
     */
    private Date timestamp;
    private String eventName;
    private String eventPayload;
    private String methodName;
    private String nextState;
    private String currentState;
    private String eventAcceptor;
    private String stateMachineName;
    /**
     * Starts true; only the seven-argument constructor or setDelivered can mark a record
     * undelivered.
     */
    private boolean delivered = true;

    /**
     * Starts as an empty list that addAction appends to; setActions replaces this reference with
     * the caller's list.
     */
    private List<String> actions = new ArrayList<>();

    public EventRecord() { }

    /**
     * Leaves the machine name, acceptor and actions at their defaults; callers set the name
     * separately.
     */
    public EventRecord(final Date timestamp,
                       final String eventName,
                       final String eventPayload,
                       final String methodName,
                       final String currentState,
                       final String nextState)
    {
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.eventPayload = eventPayload;
        this.methodName = methodName;
        this.currentState = currentState;
        this.nextState = nextState;
    }

    /**
     * Same as the previous constructor, but without a payload, so the payload stays null.
     */
    public EventRecord(final Date timestamp,
                       final String eventName,
                       final String methodName,
                       final String currentState,
                       final String nextState)
    {
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.methodName = methodName;
        this.currentState = currentState;
        this.nextState = nextState;
    }

    public EventRecord(final Date timestamp,
                       final String eventName,
                       final String methodName,
                       final String currentState,
                       final String nextState,
                       final String eventAcceptor,
                       final boolean eventDelivered)
    {
        // Delegates the shared fields, then adds the acceptor and delivery flag on top.
        this(timestamp, eventName, methodName, currentState, nextState);

        this.eventAcceptor = eventAcceptor;
        this.delivered = eventDelivered;
    }

    public void addAction(String actionName)
    {
        actions.add(actionName);
    }

    public String getCurrentState()
    {
        return currentState;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    /**
     * Uses the raw Comparable type, so any object may be passed. Anything that is not an
     * EventRecord compares as equal (0).
     */
    @Override
    public int compareTo(@NonNull final Object obj)
    {
        if (obj instanceof EventRecord)
        {
            EventRecord record = (EventRecord) obj;
            // Example: a record at 10:00:01.000 compared with one at 10:00:02.000 gives a negative
            // result, so the earlier record sorts first.
            return timestamp.compareTo(record.getTimestamp());
        }

        return 0;
    }

    public String getEventName()
    {
        return eventName;
    }

    public String getEventPayload()
    {
        return eventPayload;
    }

    public String getNextState()
    {
        return nextState;
    }

    public String getStateMachineName()
    {
        return stateMachineName;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this record.
     */
    public List<String> getActions()
    {
        return actions;
    }

    public String getEventAcceptor()
    {
        return eventAcceptor;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public boolean isDelivered()
    {
        return delivered;
    }

    public void setDelivered(final boolean isDelivered)
    {
        this.delivered = isDelivered;
    }

    public void setCurrentState(final String currentState)
    {
        this.currentState = currentState;
    }

    public void setTimestamp(final Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setEventAcceptor(final String eventAcceptor)
    {
        this.eventAcceptor = eventAcceptor;
    }

    public void setEventName(final String eventName)
    {
        this.eventName = eventName;
    }

    public void setEventPayload(final String eventPayload)
    {
        this.eventPayload = eventPayload;
    }

    public void setNextState(final String nextState)
    {
        this.nextState = nextState;
    }

    public void setStateMachineName(final String stateMachineName)
    {
        this.stateMachineName = stateMachineName;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show up in this record.
     */
    public void setActions(final List<String> actions)
    {
        this.actions = actions;
    }

    public void setMethodName(final String methodName)
    {
        this.methodName = methodName;
    }
}
