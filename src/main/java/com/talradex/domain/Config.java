package com.talradex.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The device-signal SDK's config: the script it runs (kernel and its id), the URL its updates come
 * from (picked from updateURLs by the SDK's update key) and the update's timeout in milliseconds.
 */
public class Config implements Serializable {

    private static final long DEFAULT_UPDATE_TIMEOUT = 10000L;

    private String kernel;
    private String kernelId;
    private String updateURL;
    private Map<String, String> updateURLMap;
    private long updateTimeout = DEFAULT_UPDATE_TIMEOUT;

    public static Config getDefaultConfig() {
        return new Config();
    }

    /**
     * The JSON's fields over those of base; a config without a kernel is refused.
     */
    public static Config parseConfig(String json, Config base) throws JSONException, ConfigException {
        JSONObject object = new JSONObject(json);
        Config config = new Config();
        config.kernel = object.optString("kernel", base.kernel);
        config.kernelId = object.optString("kernelId", base.kernelId);
        config.updateURL = object.optString("updateURL", base.updateURL);
        config.updateTimeout = object.optLong("updateTimeout", base.updateTimeout);
        config.updateURLMap = base.updateURLMap;
        JSONObject urls = object.optJSONObject("updateURLs");
        if (urls != null) {
            config.updateURLMap = new HashMap<>();
            for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.updateURLMap.put(key, urls.getString(key));
            }
        }
        if (config.kernel == null || config.kernel.isEmpty()) {
            throw new ConfigException("config has no kernel");
        }
        return config;
    }

    public String getKernel() {
        return kernel;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    public String getKernelId() {
        return kernelId;
    }

    public void setKernelId(String kernelId) {
        this.kernelId = kernelId;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

    public Map<String, String> getUpdateURLMap() {
        return updateURLMap;
    }

    public long getUpdateTimeout() {
        return updateTimeout;
    }
}
