package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.adobe.marketing.mobile.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import analytics.event.EventFactory;

/**
 * A page view the app records reaches Adobe (the ACP stand-in) as a tracked state, with the
 * analytics SDK set up from the app's Adobe settings (assets/adobe_config.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AdobePageViewTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void pageViewIsTrackedAsAdobeState() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        String settings;
        try (InputStream in = app.getAssets().open("adobe_config.json")) {
            settings = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        AnalyticsManager.initialize(app, settings);
        MobileCore.clearCalls();

        EventFactory.pageViewAdobe("home", "home_page").build();

        List<Object> state = null;
        for (List<Object> call : MobileCore.calls()) {
            if ("MobileCore.trackState".equals(call.get(0))) {
                state = call;
            }
        }
        assertTrue(MobileCore.calls().toString(), state != null);
        Map<?, ?> data = (Map<?, ?>) state.get(2);
        assertEquals("analytics.activity.page_view_adobe", data.get("adobe_app_event.event_type"));
    }
}
