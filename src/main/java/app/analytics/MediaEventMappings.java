/*
 * Holds three lookup tables, each turning an enum constant's ordinal into the case number a switch
 * branches on. They are filled once when the class initializes, and a slot left at Java's default
 * of 0 matches no numbered case.
 */
package app.analytics;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.mobile.analytics.AepAnalyticsProxy;

import kotlin.Metadata;

/**
 * Switch tables mapping enum ordinals to branch numbers.
 */
@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 1})
public final class MediaEventMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Calling values() makes the enum class initialize before its table is built; the returned
        // array is discarded.
        AepAnalyticsProxy.MediaSessionEvent.values();
        $EnumSwitchMapping$0 = new int[4];
        $EnumSwitchMapping$0[0] = 1; // NEW_PLAYBACK
        $EnumSwitchMapping$0[2] = 2; // LIVE_PROGRAM_CHANGED
        $EnumSwitchMapping$0[3] = 3; // END_OF_MEDIA
        $EnumSwitchMapping$0[1] = 4; // LIVE_PROGRAM_CHANGING
        MediaConstants.MEDIA_TYPE.values();
        $EnumSwitchMapping$1 = new int[3];
        $EnumSwitchMapping$1[1] = 1; // VOD
        $EnumSwitchMapping$1[0] = 2; // LIVE
        $EnumSwitchMapping$1[2] = 3; // RECORDING
        ContentData.ContentType.values();
        $EnumSwitchMapping$2 = new int[6];
        // Of the six slots, only ordinals 0 and 3 get a case number, so the other four read 0.
        $EnumSwitchMapping$2[0] = 1; // EPISODE
        $EnumSwitchMapping$2[3] = 2; // CLIP
    }
}
