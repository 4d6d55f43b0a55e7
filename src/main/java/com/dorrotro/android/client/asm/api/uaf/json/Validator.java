/*
 * Static checks for UAF JSON fields: a base64url character-and-length check, an AAID pattern
 * check, and a server challenge check built on the base64url one. Each failure logs an error and
 * returns false instead of throwing.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import android.util.Base64;

import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

/**
 * Validator class - static functions to validate JSON structure elements
 */

public class Validator {

    private static final String logTag = Validator.class.getSimpleName();

    public static boolean isValidBase64Format (String str, int min, int max){
        // Only letters, digits, '-' and '_' pass, so standard base64 '+', '/' and '=' padding are
        // rejected before decoding.
        for (char c : str.toCharArray()){
            if ((!Character.isLetterOrDigit(c)) && c != '-' && c != '_'){
                Logger.e(logTag, "The data is not a valid UAF-base64url-encoded string");
                return false;
            }
        }

        byte[] bytes;
        try {
            bytes = Base64.decode(str.getBytes(Charsets.utf8Charset), Base64.URL_SAFE);
        }
        catch (IllegalArgumentException e){
            Logger.e(logTag, "The data is not a valid base64-encoded string.");
            return false;
        }


        // The range applies to decoded bytes with both ends inclusive: a 43-character challenge
        // decodes to 32 bytes, and the 8-byte minimum needs at least 11 characters.
        if (bytes.length < min || bytes.length > max){
            Logger.e(logTag, "The data length is not in the range [" + min + "..." + max + "].");
            return false;
        }

        return true;
    }


    public static boolean isValidAAID(String aaid) {
        // Accepts exactly four hex digits, '#', then four hex digits in either case, e.g.
        // 00AB#12cd; null is rejected.
        return ((aaid != null) && (aaid.matches("^[0-9A-Fa-f]{4}#[0-9A-Fa-f]{4}$")));
    }

    public static boolean isValidServerChallenge(String serverChallenge) {

        // Check if the server challenge is present and not empty
        if(serverChallenge == null || serverChallenge.equals("")) {
            Logger.e(logTag, "Server Challenge is missing.");
            return false;
        }

        // Check if the message is in base64 URL format
        if(!isValidBase64Format(serverChallenge, 8, 64)) {
            Logger.e(logTag, "Server Challenge format is incorrect.");
            return false;
        }

        return true;
    }

}
