package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.marketing.mobile.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import analytics.event.EventFactory;

/**
 * A page view the app records reaches Adobe (the ACP stand-in) as a tracked state, with the
 * analytics SDK set up from the app's Adobe settings (assets/adobe_config.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AdobePageViewTest {

    @Test
    public void pageViewIsTrackedAsAdobeState() {
        // the app's start set analytics up with its Adobe settings (assets/adobe_config.json)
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
