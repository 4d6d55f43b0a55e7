/*
 * Keeps only the fetched programs that are airing at a fixed time on the requested channels, then
 * passes them to EpgChannelRepository.appendPlaceholderPrograms along with copies of the stored
 * programs and channel ids. It is used as an Rx map function, so the constructor fixes the time
 * and both lists before call runs.
 */
package app.epg.guide;

import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

import static app.tv.client.core.base.support.TimeSegments.pointWithinSegment;

/**
 * Joins the stored programs with the fetched ones that run at the given time; channels left
 * without a program get a placeholder.
 */
public class ProgramMerger implements Func1<List<ProgramData>, List<ProgramData>> {
    private final List<ProgramData> storedPrograms;
    private final List<String> fetchedChannelIds;
    private final long time;

    public ProgramMerger(List<ProgramData> storedPrograms, List<String> fetchedChannelIds, long time) {
        this.storedPrograms = storedPrograms;
        this.fetchedChannelIds = fetchedChannelIds;
        this.time = time;
    }

    @Override
    public List<ProgramData> call(List<ProgramData> fetchedPrograms) {
        List<ProgramData> current = new ArrayList<>();
        for (ProgramData program : fetchedPrograms) {
            // Null entries and programs whose channel is not in fetchedChannelIds are dropped.
            // pointWithinSegment decides whether time falls between start_time and end_time.
            if (program != null && fetchedChannelIds.contains(program.channel_id)
                && pointWithinSegment(time, program.start_time, program.end_time)) {
                current.add(program);
            }
        }
        // The helper gets fresh copies, so whatever it does with its lists leaves this merger's
        // fields as they were constructed.
        return EpgChannelRepository.appendPlaceholderPrograms(new ArrayList<>(storedPrograms), new ArrayList<>(fetchedChannelIds), time, current);
    }
}
