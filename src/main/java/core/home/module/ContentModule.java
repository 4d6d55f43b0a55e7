package core.home.module;

import java.util.List;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A module (row) of a content screen: its key, its title, the template that picks its presenter,
 * and its items.
 */
public class ContentModule {
    private final String key;
    private final String title;
    private final String template;
    private final List<ContentData> data;
    private String preferredNetwork;

    public ContentModule(String key, String title, String template, List<ContentData> data) {
        this.key = key;
        this.title = title;
        this.template = template;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getTemplate() {
        return template;
    }

    public List<ContentData> getData() {
        return data;
    }

    public String getPreferredNetwork() {
        return preferredNetwork;
    }

    public void setPreferredNetwork(String preferredNetwork) {
        this.preferredNetwork = preferredNetwork;
    }

    /** A module of a network's own page (one network preferred). */
    public boolean isNetworkChildPage() {
        return preferredNetwork != null && !preferredNetwork.isEmpty();
    }
}
