package com.talradex.io;

import com.talradex.domain.Config;

import java.io.Serializable;

/**
 * The form in which the device-signal SDK's config is persisted (FilePersistence).
 */
public class ConfigInstance implements Serializable {

    private final Config config;

    public ConfigInstance(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
