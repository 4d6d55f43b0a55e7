package app.model;

/**
 * A tile shown as a button: its label, the query of the page it opens, that page's item template
 * and the ref types its search asks for.
 */
public class ActionButtonTile {
    private final String name;
    private final String tileQuery;
    private final String template;
    private final String searchRefTypes;

    public ActionButtonTile(String name, String tileQuery, String template, String searchRefTypes) {
        this.name = name;
        this.tileQuery = tileQuery;
        this.template = template;
        this.searchRefTypes = searchRefTypes;
    }

    public String getName() {
        return name;
    }

    public String getTileQuery() {
        return tileQuery;
    }

    public String getTemplate() {
        return template;
    }

    public String getSearchRefTypes() {
        return searchRefTypes;
    }
}
