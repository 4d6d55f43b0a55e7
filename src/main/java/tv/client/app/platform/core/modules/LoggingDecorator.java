package tv.client.app.platform.core.modules;

import core.home.module.ContentModule;

/** What the item binders log an item's view and click against: the module it sits in. */
public class LoggingDecorator {
    private final ContentModule moduleData;

    public LoggingDecorator(ContentModule moduleData) {
        this.moduleData = moduleData;
    }

    public ContentModule getModuleData() {
        return moduleData;
    }
}
