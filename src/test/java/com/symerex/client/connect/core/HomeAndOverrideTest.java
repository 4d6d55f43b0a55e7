package com.symerex.client.connect.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.core.aggregator.model.AggregatorModel;
import app.home.featured.FeaturedTiles;
import app.ui.home.HomeModel;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.mobile.LmaoDeeplinkDummyActivity;
import com.symerex.platform.identity.dto.Token;
import com.valsaro.TVision.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import rx.Observable;

/** The home screen's tiles and the debug-override deeplink. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndOverrideTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final List<String> screensAsked = new ArrayList<>();

    private AggregatorModel aggregatorServing(String... names) {
        return screen -> {
            screensAsked.add(screen);
            AggregatorTileListResponse.Tiles page = new AggregatorTileListResponse.Tiles();
            List<Tile> tiles = new ArrayList<>();
            for (String name : names) {
                Tile tile = new Tile();
                tile.name = name;
                tiles.add(tile);
            }
            page.setTiles(tiles);
            return Observable.just(page);
        };
    }

    @Test
    public void homeShowsTheFeaturedTilesInOrder() {
        HomeModel model = new HomeModel(aggregatorServing("News", "Sports"), context);
        View view = model.createView(android.view.LayoutInflater.from(context), null);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = view.findViewById(R.id.home_tiles);
        assertEquals(Arrays.asList("featured-screen"), screensAsked);
        assertEquals(2, rows.getChildCount());
        assertEquals("News", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Sports", ((TextView) rows.getChildAt(1)).getText().toString());
    }

    @Test
    public void overrideDeeplinkSwitchesTheFeaturedScreenAndClearsAuth() {
        new SharedPrefsAuthTokenStore(context).store(
                new AuthenticationInfo(new Token().accessToken("stored").expiresIn(3600), null), 0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lmao://override?enhanced_recommendation_api=true"))
                .putExtra(context.getString(R.string.key_clear_auth), true);
        Robolectric.buildActivity(LmaoDeeplinkDummyActivity.class, intent).setup();

        new FeaturedTiles(aggregatorServing(), context).tiles().subscribe();
        assertEquals(Arrays.asList("featured-screen-v2"), screensAsked);
        assertNull(new SharedPrefsAuthTokenStore(context).readAuthInfo());
    }
}
