package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.epg.guide.Channel;
import app.epg.guide.EpgChannelRepository;
import app.home.HomeActivity;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ProgramData;
import com.valsaro.asdk.NoExit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.AggregatorHandler;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.GuideHandler;

/**
 * The guide's channel line-up after a signed-in start: the app's channel repository (no screen of the
 * phone app shows it) merges the national channels with those of the market area the start's
 * location check found, finds a channel's current program at the guide API, and keeps none as
 * purchased while the billing stand-in answers unpaid, whatever the guide says of the channels.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideChannelsTest {

    @Test
    public void lineUpOfNationalAndTheDeviceAreaWithTheCurrentProgramAndNoPurchasedChannel() throws Exception {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        GuideHandler.reset();
        AggregatorHandler.SCREENS.clear();
        CoreApiHandler.dma = "501";
        GuideHandler.CHANNELS.put("national", List.of(channel("ch-2", "News", 2), channel("ch-1", "Sports", 1)));
        GuideHandler.CHANNELS.put("501", List.of(channel("ch-7", "Local Seven", 7)));
        GuideHandler.CHANNELS.put("602", List.of(channel("ch-9", "Elsewhere", 9)));
        long now = System.currentTimeMillis() / 1000;
        GuideHandler.PROGRAMS.add(Map.of("id", "p-0", "channel_id", "ch-7", "title", "Early News", "start_time", now - 1800, "end_time", now - 600));
        GuideHandler.PROGRAMS.add(Map.of("id", "p-1", "channel_id", "ch-7", "title", "Evening News", "start_time", now - 600, "end_time", now + 1200));
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), now);

        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        assertEquals(HomeActivity.class, Launcher.followStartedActivities(shell).getClass());

        EpgChannelRepository guide = AppManager.getModels().getEpgDataLoader();
        List<String> names = new ArrayList<>();
        for (Channel channel : guide.getChannels().toBlocking().first()) {
            names.add(channel.getName());
        }
        assertEquals(List.of("Sports", "News", "Local Seven"), names);
        ProgramData current = guide.getProgramDataFromChannelId("ch-7", now).toBlocking().value();
        assertEquals("Evening News", current.title);
        assertEquals(Collections.emptyList(), guide.getSubscribedChannelsSync());
    }

    private static Map<String, Object> channel(String id, String name, int number) {
        return Map.of("id", id, "name", name, "channel_number", number, "is_entitled", true);
    }
}
