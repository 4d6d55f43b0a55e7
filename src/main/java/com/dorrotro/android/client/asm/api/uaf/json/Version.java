/*
 * Holds a major.minor version whose equality, ordering and hash all derive from the two numbers.
 * The Gson-exposed boxed fields let the no-argument form hold nulls, which isValid reports.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.Logger;

import androidx.annotation.NonNull;

public class Version implements Comparable<Version> {

    private static final String logTag = Version.class.getSimpleName();

    @Expose
    public final Short major;
    @Expose
    public final Short minor;

    public Version() {
        major = null;
        minor = null;
    }

    public Version(short majorVersion, short minorVersion) {
        this.major = majorVersion;
        this.minor = minorVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Version))
            return false;
        else
            return compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the major.minor text, so versions that are equal under compareTo share a hash.
        return toString().hashCode();
    }


    /**
     * Check if the version structure is valid
     *
     * @return true if it is valid, false if not
     */
    public boolean isValid() {

        if (major == null || minor == null) {
            Logger.e(logTag, "Major or minor version is incorrect.");
            return false;
        } else
            return true;
    }


    @NonNull
    @Override
    public String toString() {
        return "" + major + "." + minor;
    }

    @Override
    public int compareTo(@NonNull Version obj) {
        // Majors decide first and minors are compared only when the majors are equal, so 2.0
        // against 1.5 gives 1 and 1.2 against 1.0 gives 2. Only the sign is meaningful.
        int diff = major.equals(obj.major) ? minor - obj.minor :
                major - obj.major;
        return diff;
    }
}
