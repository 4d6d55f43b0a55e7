/*
 * Wraps a class that is loaded and instantiated by name through ReflectionBase. Its no-argument
 * methods are then called reflectively to fetch an API version and several string lists. The
 * constructor fixes whether the class was found and built. When it was not, every query returns a
 * fallback: UNKNOWN_VERSION or an empty list. Call failures are logged rather than thrown.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import android.content.Context;

import androidx.annotation.Nullable;

import app.log.TmoLog;

import app.valdenix.telephony.DeviceConstants;
import app.valdenix.telephony.ReflectionBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TmoDataMetricsReflection implements DeviceConstants {
    public enum ApiVersion {
        UNKNOWN_VERSION(-1, "0.9.3"),
        VERSION_1(1, "1");
        
        public final int intCode;
        public final String stringCode;
        
        private ApiVersion(int i, String s) {
            intCode = i;
            stringCode = s;
        }
        
        /**
         * Integers match on intCode and strings on stringCode. Null and any other type fall
         * through to UNKNOWN_VERSION. For example, 1 or "1" gives VERSION_1, while 2 gives
         * UNKNOWN_VERSION.
         */
        public static ApiVersion valueByCode(@Nullable Object code) {
            if ((code instanceof Integer)) {
                Integer value = (Integer)code;
                ApiVersion[] arrayOfApiVersion = values();
                int j = arrayOfApiVersion.length;
                for (int i = 0; i < j; i++) {
                    ApiVersion v = arrayOfApiVersion[i];
                    if (v.intCode == value.intValue()) {
                        return v;
                    }
                }
            } else if ((code instanceof String)) {
                String str = (String)code;
                ApiVersion[] arrayOfApiVersion = values();
                int j = arrayOfApiVersion.length;

                for (int i = 0; i < j; i++) {
                    ApiVersion v = arrayOfApiVersion[i];
                    if (v.stringCode.equals(str)) {
                        return v;
                    }
                }
            }
            return UNKNOWN_VERSION;
        }
    }

    private Class<?> dataMetricsClass;
    private Object dataMetricsInstance;
    /**
     * Set exactly once on each constructor path. It is true only if both the class lookup and the
     * instantiation succeeded.
     */
    private final boolean available;
    
    public TmoDataMetricsReflection(Context context) {
        this(context, "com.valsaro.echolocate.DataMetrics");
    }
    
    /**
     * Returns null in three cases: when unavailable, when the lookup or call throws (which is
     * logged), and when the method itself returns null. Callers cannot tell these cases apart.
     */
    @Nullable
    private Object invokeDataMetricsMethod(String methodName) {
        if (!available) {
            return null;
        }
        
        try {
            Method localMethod = ReflectionBase.findMethod(dataMetricsClass, methodName);
            Object result = ReflectionBase.invokeMethod(localMethod, dataMetricsInstance);
            TmoLog.d("%s returns: %s", new Object[] { methodName, result != null ? result : "null" });
            return result;
        } catch (Exception e) {
            ReflectionBase.logError("invokeDataMetricsMethodReturnObject", e);
        }
        return null;
    }
    
    /**
     * Maps null to an immutable empty list. A non-List result makes the cast below throw, which is
     * caught, logged and also turned into an empty list.
     */
    private List<String> invokeStringListMethod(String methodName) {
        try {
            Object value = invokeDataMetricsMethod(methodName);
            if (value == null) {
                return Collections.emptyList();
            }
            // The cast checks only that the value is a List, not the type of its elements.
            List<String> result = (List<String>)value;
            TmoLog.d("%s returns: %s", new Object[] { methodName, Arrays.toString(result.toArray()) });
            return result;
        } catch (Exception e) {
            ReflectionBase.logError("invokeDataMetricsMethodReturnStringList(" + methodName + ")", e);
        }
        return Collections.emptyList();
    }
    
    public ApiVersion getApiVersion() {
        // The raw result goes to valueByCode, so an Integer or String code is matched and anything
        // else yields UNKNOWN_VERSION.
        return ApiVersion.valueByCode(invokeDataMetricsMethod("getAPIversion"));
    }
    
    public List<String> getBearerConfiguration() {
        return invokeStringListMethod("getBearerConfiguration");
    }
    
    public List<String> getCommonRFConfiguration() {
        return invokeStringListMethod("getCommonRFConfiguration");
    }
    
    public List<String> getDataSetting() {
        return invokeStringListMethod("getDataSetting");
    }
    
    public List<String> getDownlinkCarrierInfo() {
        return invokeStringListMethod("getDownlinkCarrierInfo");
    }
    
    public List<String> getDownlinkRFConfiguration() {
        return invokeStringListMethod("getDownlinkRFConfiguration");
    }
    
    public List<String> getNetworkIdentity() {
        return invokeStringListMethod("getNetworkIdentity");
    }
    
    public List<String> getSignalCondition() {
        return invokeStringListMethod("getSignalCondition");
    }
    
    public List<String> getUplinkCarrierInfo() {
        return invokeStringListMethod("getUplinkCarrierInfo");
    }
    
    public List<String> getUplinkRFConfiguration() {
        return invokeStringListMethod("getUplinkRFConfiguration");
    }
    
    public boolean isDataMetricsAvailable() {
        return available;
    }

    /**
     * Each failure path logs the error, sets available to false and returns early, leaving
     * dataMetricsInstance null.
     */
    public TmoDataMetricsReflection(Context context, String clsName) {
        try {
            dataMetricsClass = ReflectionBase.findClassByName(clsName);
        } catch (ClassNotFoundException e) {
            ReflectionBase.logError("TmoDataMetrics(" + clsName + ")", e);
            available = false;
            return;
        }
        
        try {
            // Requires a public constructor that takes a single Context. A target without one is
            // treated as unavailable.
            Constructor<?> constructor = ReflectionBase.getConstructor(dataMetricsClass, Context.class);
            dataMetricsInstance = ReflectionBase.newInstance(constructor, new Object[] { context });
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            ReflectionBase.logError("TmoDataMetrics(" + clsName + ")", e);
            available = false;
            return;
        } 
        
        available = true;
    }
}
