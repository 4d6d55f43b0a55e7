/*
 * Keeps one authenticator's state in a single private SharedPreferences file. Every value is
 * turned into UTF-8 bytes, encrypted with the CryptoModule and stored as unwrapped Base64 under a
 * fixed key, and read back the same way in reverse. Registrations are kept as a Gson JSON list
 * under a key built from the current authenticator index, so setAuthenticatorIndex decides which
 * list the registration methods read and change. Every change to a registration list reads the
 * whole list, edits it in memory and writes the whole list back.
 */
package com.dorrotro.android.uaf.asmcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garletra.android.framework.tm.core.prov.CryptoModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the ASM keeps for one authenticator: its registrations, the kernel's config, the ASM token
 * and the anti-hammering counters. Each value is encrypted with the authenticator's CryptoModule
 * and kept in the shared preferences named after the AAID; the registrations of each
 * authenticator index are kept apart.
 */
public class AuthenticatorDatabase {
    private static final String TAG = AuthenticatorDatabase.class.getSimpleName();
    /**
     * Keys of the single-valued entries. Registrations use registrationsKey() instead, so they
     * never clash with these.
     */
    private static final String AK_CONFIG = "akConfig";
    private static final String ASM_TOKEN = "asmToken";
    private static final String FAILED_ATTEMPTS = "ahFailedAttempts";
    private static final String FAILED_TIME = "ahFailedTime";

    private final SharedPreferences prefs;
    private final CryptoModule cryptoModule;
    private final Gson gson = new Gson();
    /**
     * Starts at 0 until it is set. It selects only the registration list; the config, token and
     * counters are shared by all indexes.
     */
    private short authenticatorIndex;

    /** One registration of a key: who registered it (caller and app) and its key handle. */
    public static class RegistrationRecord {
        public String callerID;
        public String appID;
        public String keyID;
        public String keyHandle;
        public String userID;
        public long timeStamp;
    }

    AuthenticatorDatabase(String aaid, CryptoModule cryptoModule, Context context) {
        // The file name is the AAID with '#' turned into '_', for example "ABCD#0001" gives
        // "AuthenticatorDatabase_ABCD_0001".
        this.prefs = context.getSharedPreferences("AuthenticatorDatabase_" + aaid.replace('#', '_'), Context.MODE_PRIVATE);
        this.cryptoModule = cryptoModule;
    }

    public void setAuthenticatorIndex(short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    private String registrationsKey() {
        // For example, index 2 gives "registrations.2".
        return "registrations." + authenticatorIndex;
    }

    /**
     * A missing key gives null. A value that fails to decrypt or is not valid Base64 is logged and
     * also gives null, so callers see corrupt data the same way as absent data.
     */
    private synchronized String read(String key) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            return new String(cryptoModule.decrypt(Base64.decode(stored, Base64.NO_WRAP)), Charsets.utf8Charset);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e(TAG, "Stored value can't be read: " + key, e);
            return null;
        }
    }

    /**
     * A null value removes the key instead of storing it. apply() updates the in-memory
     * preferences at once, so a following read sees the new value before it reaches disk.
     */
    private synchronized void write(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            prefs.edit().putString(key, Base64.encodeToString(cryptoModule.encrypt(value.getBytes(Charsets.utf8Charset)), Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            // Unlike read, a failure to encrypt is not swallowed; it surfaces as an unchecked
            // exception.
            throw new IllegalStateException("Value can't be stored: " + key, e);
        }
    }

    public List<RegistrationRecord> getRegistrations() {
        String json = read(registrationsKey());
        // A missing or unreadable entry, or JSON that parses to null, becomes a new empty mutable
        // list, so callers can add to it and store it back.
        List<RegistrationRecord> records = json == null ? null
                : gson.<List<RegistrationRecord>>fromJson(json, new TypeToken<List<RegistrationRecord>>() {}.getType());
        return records == null ? new ArrayList<RegistrationRecord>() : records;
    }

    private void storeRegistrations(List<RegistrationRecord> records) {
        // The whole list is rewritten. An empty list is stored as "[]" rather than removed.
        write(registrationsKey(), gson.toJson(records));
    }

    public boolean hasRegistrations() {
        // Decrypts and parses the whole list on each call.
        return !getRegistrations().isEmpty();
    }

    public List<RegistrationRecord> getRegistrations(String callerID) {
        List<RegistrationRecord> result = new ArrayList<>();
        for (RegistrationRecord record : getRegistrations()) {
            // Matches the exact caller ID, case-sensitive.
            if (record.callerID.equals(callerID)) {
                result.add(record);
            }
        }
        return result;
    }

    /** The caller's registrations for the app; with key IDs given, only those keys. */
    public List<RegistrationRecord> getRegistrations(String callerID, String appID, List<String> keyIDs) {
        List<RegistrationRecord> result = new ArrayList<>();
        for (RegistrationRecord record : getRegistrations(callerID)) {
            // A null or empty keyIDs keeps every key of the app. For example, ["k1"] keeps only
            // the record whose keyID is "k1".
            if (record.appID.equals(appID) && (keyIDs == null || keyIDs.isEmpty() || keyIDs.contains(record.keyID))) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Synchronized so that two changes on this instance can't both read the old list and lose one
     * of the updates. Duplicates are not checked, so adding the same record twice stores it twice.
     */
    public synchronized void addRegistration(RegistrationRecord record) {
        List<RegistrationRecord> records = getRegistrations();
        records.add(record);
        storeRegistrations(records);
    }

    /**
     * Removes every record that matches, not only the first, and stores the list even when nothing
     * matched.
     */
    public synchronized void removeRegistration(String callerID, String appID, String keyID) {
        List<RegistrationRecord> records = getRegistrations();
        for (Iterator<RegistrationRecord> it = records.iterator(); it.hasNext(); ) {
            RegistrationRecord record = it.next();
            if (record.callerID.equals(callerID) && record.appID.equals(appID) && record.keyID.equals(keyID)) {
                it.remove();
            }
        }
        storeRegistrations(records);
    }

    /**
     * Drops all keys of the caller for that app.
     */
    public synchronized void removeRegistrations(String callerID, String appID) {
        List<RegistrationRecord> records = getRegistrations();
        for (Iterator<RegistrationRecord> it = records.iterator(); it.hasNext(); ) {
            RegistrationRecord record = it.next();
            if (record.callerID.equals(callerID) && record.appID.equals(appID)) {
                it.remove();
            }
        }
        storeRegistrations(records);
    }

    /**
     * Moves what a matcher stashed under the temporary key ID of an enrolment to the new record.
     * No matcher of this app stashes data, so there is nothing to move.
     */
    public void transferStashedData(String temporaryKeyID, RegistrationRecord record) {
    }

    /** Drops the registrations whose user the matcher no longer knows. */
    public synchronized void validateUserRegistrations(IMatcher matcher) {
        List<RegistrationRecord> records = getRegistrations();
        boolean changed = false;
        for (Iterator<RegistrationRecord> it = records.iterator(); it.hasNext(); ) {
            RegistrationRecord record = it.next();
            // The user ID is kept as Base64 and decoded with the DEFAULT flag before the matcher
            // checks it. Records without a user ID are always kept.
            if (record.userID != null && !matcher.isUserIDValid(Base64.decode(record.userID, Base64.DEFAULT))) {
                Logger.w(TAG, "Registration of an unknown user dropped: " + record.keyID);
                it.remove();
                changed = true;
            }
        }
        // The list is written back only when at least one record was dropped.
        if (changed) {
            storeRegistrations(records);
        }
    }

    public String getAKConfig() {
        return read(AK_CONFIG);
    }

    public void storeAKConfig(String config) {
        write(AK_CONFIG, config);
    }

    public String getASMToken() {
        return read(ASM_TOKEN);
    }

    public void storeASMToken(String token) {
        write(ASM_TOKEN, token);
    }

    /**
     * The counter and the time are stored as strings, and the caller formats and parses them. Null
     * means that no value was ever stored.
     */
    public String getAntiHammeringFailedAttempts() {
        return read(FAILED_ATTEMPTS);
    }

    public void storeAntiHammeringFailedAttempts(String attempts) {
        write(FAILED_ATTEMPTS, attempts);
    }

    public String getAntiHammeringFailedTime() {
        return read(FAILED_TIME);
    }

    public void storeAntiHammeringFailedTime(String time) {
        write(FAILED_TIME, time);
    }

    public synchronized void eraseDatabase() {
        // Clears the whole file: the registrations of every index, the config, the token and the
        // counters.
        prefs.edit().clear().apply();
    }
}
