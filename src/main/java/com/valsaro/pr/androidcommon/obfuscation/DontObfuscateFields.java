package com.valsaro.pr.androidcommon.obfuscation;

/**
 * Marker for classes whose fields are read and written by name (Gson): their field names must
 * stay as written.
 */
public interface DontObfuscateFields {
}
