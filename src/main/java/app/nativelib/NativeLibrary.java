package app.nativelib;

import com.comscore.util.log.Logger;
import com.comscore.util.setup.Setup;

/**
 * Base class for objects that use the native library.
 */
public abstract class NativeLibrary {

    // Set up the library before any subclass is used
    static {
        Setup.setUp();
    }

    /**
     * Counts the errors passed to logError() on this object, starting from zero.
     */
    public int getErrorCount() {
        return mErrorCount;
    }

    /**
     * Releases the object when it is collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // release() runs only after super.finalize() returns, on the collector's finalizer thread.
        release();
    }

    /**
     * Cleanup routine, called from finalize().
     */
    public abstract void release();

    public void logError(Throwable ex) {
        Logger.e("Error using the native library: ", ex);
        mErrorCount++;
    }

    private int mErrorCount = 0;
}
