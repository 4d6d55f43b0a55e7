package com.talradex.domain;

/**
 * A config the device-signal SDK cannot use (ConfigManager hands it to the start's failure path).
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
