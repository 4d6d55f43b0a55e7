package app.epg.guide;

import java.util.List;

import rx.Observable;

/**
 * What the guide screen reads: the channels of its line-up and the programs of what it shows.
 */
public interface OrientationSensor {

    interface ChannelsListener {
        void onChannelsUpdated();
    }

    interface ChannelsSource {
        Observable<List<Channel>> getChannels();

        void subscribeForChannelUpdate(ChannelsListener channelsListener);

        void unsubscribeFromChannelsUpdate();
    }

    interface ProgramsSource {
        interface ProgramsListener {
            /** One list of slots per channel. */
            void onProgramsLoaded(List<List<ProgramSlot>> programSlots);
        }

        void subscribeForPrograms(ProgramsListener programsListener);

        void unsubscribeFromPrograms();

        /** Called when the guide shows other channels or times. */
        void onViewportChanged(EpgViewport newViewport);

        /** Forgets which batches were shown, so they are loaded and handed on again. */
        void resetDataUsage();
    }
}
