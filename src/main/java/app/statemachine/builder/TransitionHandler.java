package app.statemachine.builder;

import app.events.Event;
import app.log.TmoLog;
import app.statemachine.bind.StateMachineInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TransitionHandler
{
    private String nextState;
    private Method method;

    public TransitionHandler(Method method, String nextState)
    {
        this.nextState = nextState;
        this.method = method;
    }

    public Method getMethod()
    {
        return method;
    }

    public void setMethod(Method method)
    {
        this.method = method;
    }

    public void setNextState(String nextState)
    {
        this.nextState = nextState;
    }

    public String getMethodName()
    {
        return method.getName();
    }

    public String getNextState()
    {
        return nextState;
    }

    /**
     * Calls the handler with the event as its single argument. Exceptions thrown by the handler
     * are logged and false is returned, so the caller sees the failure.
     */
    public boolean invoke(StateMachineInfo subscriberInstance, Event event)
    {
        try
        {
            method.invoke(subscriberInstance, event);
            return true;
        }
        catch (IllegalAccessException | InvocationTargetException ex)
        {
            TmoLog.e(ex);
            return false;
        }
    }
}
