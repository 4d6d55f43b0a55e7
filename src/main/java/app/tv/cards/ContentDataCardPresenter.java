package app.tv.cards;

import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import com.symerex.client.connect.core.datasources.ContentData;
import java.util.List;

/**
 * The card of one content item in a TV row, as {@link CardViewBuilder#build()} sets it up: an
 * image card in the builder's card style with the item's title and, unless the builder asks for
 * the compact info view, the next line of its metadata.
 */
public class ContentDataCardPresenter extends Presenter {

    private final CardViewBuilder builder;

    public ContentDataCardPresenter(CardViewBuilder builder) {
        this.builder = builder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(new ContextThemeWrapper(parent.getContext(), builder.getCardViewStyle()));
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ContentData data = (ContentData) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(data.getTitle());
        List<String> lines = data.formatMetadata();
        card.setContentText(!builder.getEnableCompactInfoView() && lines.size() > 1 ? lines.get(1) : null);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
