package app.epg.guide;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;

import java.util.HashSet;
import java.util.List;

/**
 * Helpers of the guide's data: comparing channel lists and placeholder programs.
 */
public final class EpgUtils {

    private EpgUtils() {
    }

    /** Whether the two lists differ in any channel, ignoring order. */
    public static boolean hasChannelDataChanged(List<ChannelData> apiChannels, List<ChannelData> dbChannels) {
        return !new HashSet<>(apiChannels).equals(new HashSet<>(dbChannels));
    }

    /** A "to be announced" program that fills a channel's row where no program is known. */
    public static ProgramData createTbaProgramData(String channelId, long startTime, long duration) {
        ProgramData program = new ProgramData();
        program.id = "tba:" + channelId + ":" + startTime;
        program.channel_id = channelId;
        program.title = "TBA";
        program.start_time = startTime;
        program.end_time = startTime + duration;
        return program;
    }
}
