/*
 * Holds discovery data: the authenticators found and the UAF versions supported. Versions compare
 * by their major and minor numbers. Only availableAuthenticators carries @Expose, so a Gson set to
 * exclude fields without @Expose skips supportedUAFVersions.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryInfo
{
    @Expose
    public List<AuthInfo> availableAuthenticators;
    public List<Version> supportedUAFVersions;
    /**
     * Structure indicating versions supported above the UAF Client Interface
     */
    public static class Version
    {
        public int major;
        public int minor;

        @Override
        public boolean equals(Object obj)
        {
            if ((obj instanceof Version) && ((Version) obj).major == this.major && ((Version) obj).minor == this.minor)
            {
                return true;
            } else
            {
                return false;
            }
        }

        @Override
        public int hashCode()
        {
            // The hash is taken from the "major.minor" text, so versions that are equal under
            // equals hash alike; 1.0 hashes as the string "1.0".
            return toString().hashCode();
        }

        @NonNull
        @Override
        public String toString()
        {
            return major + "." + minor;
        }
    }

    public DiscoveryInfo()
    {
        // Only the authenticator list starts empty; supportedUAFVersions stays null until
        // assigned.
        availableAuthenticators = new ArrayList<>();
    }
}
