package tv.content;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.leanback.widget.Presenter;
import app.tmo.client.ScreenNameProvider;
import app.tv.cards.CardViewBuilder;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.valsaro.TVision.R;
import core.data.DataSourceContainer;
import java.util.List;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A TV screen that shows the content its data source gives for the flow action (deeplink) it was
 * opened with: the title above, a row of cards (CardViewBuilder's card presenter), the empty
 * message when there is none and an error text when loading failed.
 */
public abstract class BaseContentFragment extends ScreenNameProvider {

    private static final String ARG_FLOW_ACTION_URI = "flow_action_uri";

    /** The flow action the screen was opened with; null without one. */
    protected FlowAction mFlowAction;

    private TextView message;
    private Subscription subscription;

    public abstract DataSourceContainer createDataSource();

    public abstract String getTitle();

    public abstract String getEmptyMessage();

    public abstract ContentInfo.ReferrerCategoryType getReferrerCategory();

    public abstract void onError(Throwable throwable);

    /** The flow action to open the screen with; it is kept in the arguments. */
    public void setFlowAction(FlowAction flowAction) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_FLOW_ACTION_URI, flowAction.getUri());
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getArguments() == null ? null : getArguments().getParcelable(ARG_FLOW_ACTION_URI);
        mFlowAction = uri == null ? null : new FlowAction(uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        ((TextView) view.findViewById(R.id.content_title)).setText(getTitle());
        message = view.findViewById(R.id.content_message);
        LinearLayout items = view.findViewById(R.id.content_items);
        DataSourceContainer source = createDataSource();
        @SuppressWarnings("unchecked")
        ContentDataSource<Object> dataSource = (ContentDataSource<Object>) source.getDataSource();
        subscription = dataSource.getData(source.getRequestData()).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> show(found, items), this::onError);
        return view;
    }

    private void show(List<ContentData> found, LinearLayout items) {
        if (found.isEmpty()) {
            showMessage(getEmptyMessage());
        }
        // no image size is named anywhere, so the builder's mode stays 0
        Presenter cards = new CardViewBuilder(0).build();
        for (ContentData item : found) {
            Presenter.ViewHolder card = cards.onCreateViewHolder(items);
            cards.onBindViewHolder(card, item);
            items.addView(card.view);
        }
    }

    /** Shows that the content could not be loaded. */
    protected void showError() {
        showMessage(getString(R.string.data_error_message));
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
