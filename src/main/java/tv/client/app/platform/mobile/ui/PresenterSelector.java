package tv.client.app.platform.mobile.ui;

/** Picks the item delegate for an item; this one serves every item with the same delegate. */
public class PresenterSelector {
    private final ItemDelegate<?, ?> delegate;

    public PresenterSelector(ItemDelegate<?, ?> delegate) {
        this.delegate = delegate;
    }

    public ItemDelegate<?, ?> getPresenter(Object item) {
        return delegate;
    }
}
