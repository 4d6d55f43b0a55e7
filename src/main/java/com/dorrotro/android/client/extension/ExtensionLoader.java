/*
 * Holds one process-wide loader that creates the fixed list of extension processors by class name,
 * in the order listed, and skips and logs any that can't be created.
 */
package com.dorrotro.android.client.extension;

import android.content.Context;

import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the client's extension processors (location, SafetyNet, Wi-Fi name). Each one decides from
 * its mfac_config mode whether it sends anything. A processor whose library is missing is left
 * out.
 */
public final class ExtensionLoader {
    private static final String TAG = ExtensionLoader.class.getSimpleName();
    private static final String[] PROCESSORS = {
            "com.dorrotro.android.client.extension.LocationTracker",
            "com.dorrotro.android.client.extension.SafetyNetHelper",
            "com.dorrotro.android.client.extension.WifiNameExtProc"
    };
    /**
     * Created on the first getInstance call; later calls return it and ignore their context.
     */
    private static ExtensionLoader instance;
    private final Context context;

    private ExtensionLoader(Context context) {
        this.context = context;
    }

    public static synchronized ExtensionLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ExtensionLoader(context.getApplicationContext());
        }
        return instance;
    }

    public List<IExtensionProcessor> loadExtensions() {
        List<IExtensionProcessor> processors = new ArrayList<>();
        for (String className : PROCESSORS) {
            try {
                // Each class needs a public constructor taking a Context. LinkageError is caught
                // too, so a processor whose classes or dependencies are absent, for example a
                // NoClassDefFoundError, is skipped rather than failing the whole load.
                processors.add((IExtensionProcessor) Class.forName(className).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException | LinkageError e) {
                Logger.w(TAG, "Extension processor not loaded: " + className, e);
            }
        }
        return processors;
    }
}
