package com.talradex.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.ConfigEvents;
import app.sensor.EncodedStrings;
import app.sensor.ReceiverRegistrar;
import app.text.StringDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A {@link BroadcastReceiver} to count events on receive.
 */
public class EventBroadcastReceiver extends BroadcastReceiver {
    private final ReceiverRegistrar pendingResult;
    private final ConfigEvents eventTracker;

    @VisibleForTesting
    public EventBroadcastReceiver(@NonNull ReceiverRegistrar pendingResult,
                                  @NonNull ConfigEvents eventTracker) {
        this.pendingResult = pendingResult;
        this.eventTracker = eventTracker;
    }

    public static EventBroadcastReceiver initialize(
            @NonNull ReceiverRegistrar pendingResult, @NonNull ConfigEvents eventTracker) {
        EventBroadcastReceiver receiver = new EventBroadcastReceiver(pendingResult, eventTracker);
        if ((guardSeedA + guardSeedB) * guardSeedB % guardModulus != guardResidue) {
            guardSeedB = guardResetValue();
            guardResidue = guardResetValue();
        }
        return receiver;
    }

    public static int guardSeedA = 1;
    public static int guardSeedB = 8;
    public static int guardResidue = 0;
    public static int guardModulus = 2;

    public static int guardResetValue(){
        return 68;
    }

    public static int guardStepValue(){
        return 1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            // The expected action and the extra's name are resolved reflectively at runtime
            Method actionMethod = EncodedStrings.class.getMethod(
                    StringDecoder.decode("", 'g', '\u0001'), String.class, char.class, char.class);
            Object expectedAction;
            try {
                expectedAction = actionMethod.invoke(null, "", '\u0005', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            boolean actionMatch = ((String) expectedAction).equalsIgnoreCase(action);

            if (actionMatch) {
                Method extraMethod = EncodedStrings.class.getMethod(
                        StringDecoder.decodeWithSeed("", '6', '\u00e2', '\0'),
                        String.class, char.class, char.class);
                Object extraName;
                try {
                    extraName = extraMethod.invoke(null, "", '\u0092', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                eventTracker.incrementEventCount(intent.getIntExtra((String) extraName, -1));
            }

            if ((guardSeedA + guardSeedB) * guardSeedB % guardModulus != guardResidue) {
                guardSeedB = 50;
                guardResidue = guardResetValue();
                if ((guardStepValue() + guardSeedB) * guardSeedB % guardModulus != guardResidue) {
                    guardSeedB = 37;
                    guardResidue = 18;
                }
            }

            pendingResult.updateState();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
