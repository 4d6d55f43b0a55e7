/*
 * Fills a title TextView with formatted content text plus a status tag. The tag is either a
 * scheduled-recording time with a trailing icon, an upcoming-program time, or, for long info, a
 * recording expiry shown in italics and highlighted when under three days away. resolveRecording
 * decides which completed recording, if any, the item maps to, and that choice decides whether
 * upcoming or expiry text can appear. Tag names are appended in braces to the caller's
 * StringBuilder, and ContentTextFormatter turns them into text.
 */
package app.ui.widgets;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.buildinfo.ResourceIds;
import app.prefs.ChannelPlaybackRules;
import app.ui.util.FeatureFlags2;
import app.ui.util.format.ContentTextFormatter;
import app.util.delay.AccessibilityTextUtils;
import app.util.delay.DateTimeUtil;

import java.util.List;

public class RecordingStatusText {


    private static final String ICON_TAG = "<icon/>";

    /**
     * Cases are checked in order. A completed individual recording is returned directly. A
     * shared_ref item gets its highest-expiry shared recording only when playable non-recording
     * content exists. Any other item gets its completed individual recording by id only when no
     * such content exists. Every remaining case returns null.
     */
    private static Recording resolveRecording(ContentData contentData) {
        if(contentData.getType().equals(ContentData.Type.INDIVIDUAL_RECORDING) &&
                RecordingUtils.INSTANCE.isCompletedRecording(contentData)) {
            return contentData.getRecordingData();
        } else if (contentData.getRefType().equals("shared_ref")) {
            if(ChannelPlaybackRules.hasNonRecordingPlayableContent(contentData)) {
                return RecordingUtils.INSTANCE.getHighestExpiryRecordingForSharedContent(contentData.getSharedId());
            }
        } else if(!ChannelPlaybackRules.hasNonRecordingPlayableContent(contentData)) {
            return RecordingUtils.INSTANCE.getCompletedIndividualRecording(contentData.getId());
        }
        return null;
    }


    /**
     * The tags builder is mutated, so callers see the appended tag text after this returns.
     */
    public static void bindWithUpcomingProgramOrRecordingInfo(TextView titleView,
                                                              ContentData contentData,
                                                              StringBuilder tags,
                                                              boolean longInfo ) {

        Recording recording = resolveRecording(contentData);
        List<ProgramData> upcomingPrograms = null;
        boolean hasLive = false;

        if(contentData.getRefType().equals("shared_ref")){
            hasLive = RecordingUtils.INSTANCE.hasLiveContent(contentData.getSharedRefAssets());
            upcomingPrograms = RecordingUtils.INSTANCE.getUpcomingProgramsFromSharedRefSorted(contentData);
        }

        boolean addRecordingIcon = false;
        // Live shared content suppresses both the recording icon and any upcoming tag.
        if(!hasLive) {
            long nextScheduledRecordingDate = RecordingUtils.INSTANCE.getNextScheduledRecordingDate(contentData);
            // Both sides are in seconds; a scheduled date equal to the current second counts as
            // past.
            addRecordingIcon = nextScheduledRecordingDate > DateTimeUtil.getCurrentTimeSeconds();
            String nextUpcomingTag = "";
            if(addRecordingIcon) {
                nextUpcomingTag = longInfo ? "recording_scheduled_date_start_end_time" : "recording_scheduled_date_time";
            } else if((AccessibilityTextUtils.hasFirstItem(upcomingPrograms) || contentData.isFutureProgram()) && recording == null) {
                nextUpcomingTag = longInfo ? "upcoming_start_end_time" : "upcoming_time";
            }

            if(AccessibilityTextUtils.isValid(nextUpcomingTag)) {
                // For example, tag upcoming_time appends " • {upcoming_time}".
                tags.append(' ').append("•" ).append(" {").append(nextUpcomingTag).append('}');
            }

        }
        String text = String.format("%s%s", FeatureFlags2.getFormattedLanguage(contentData), ContentTextFormatter.formatContentData(contentData, tags.toString()));
        if(addRecordingIcon) {

                // The placeholder marks the range the image span will cover; its seven characters
                // are drawn as the icon.
                String recordingIndicatedText = text + " " + ICON_TAG;
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                int recordingIcon = RecordingUtils.INSTANCE.isSeriesRecordingScheduled(contentData) ? ResourceIds.AppDrawables.series_icon : ResourceIds.AppDrawables.icon_recorded;
                IconImageSpan recordingImageSpan = new IconImageSpan(titleView.getContext(), recordingIcon, -12);
                int start = recordingIndicatedText.indexOf(ICON_TAG);
                ssBuilder.append(recordingIndicatedText);
                ssBuilder.setSpan(
                        recordingImageSpan, // Span to add
                        start, // Start of the span (inclusive)
                        start + ICON_TAG.length(), // End of the span (exclusive)
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                titleView.setText(ssBuilder);

        } else if(longInfo && recording != null && recording.expiry_time != 0) {
            tags.append("• {recording_expiration_time} ");
            String expiringRecordingText = String.format("%s%s", FeatureFlags2.getFormattedLanguage(contentData), ContentTextFormatter.formatContentData(contentData, tags.toString()));
            // The expiry text is formatted on its own so its position in the full string can be
            // found for styling; indexOf uses the first match.
            String expiryDateTag = TokenTranslationMaps.formatContentData("recording_expiration_time", contentData);
            SpannableString spannableString = new SpannableString(expiringRecordingText);
            // expiry_time is in seconds and is scaled to milliseconds; an expiry two days out is
            // highlighted, while one four days out is not.
            if(DateTimeUtil.getNumOfDaysFromNow(recording.expiry_time * 1000) < 3) {
                int highlightColor = FeatureFlags2.getColor(titleView.getContext(), ResourceIds.AppColors.highlight);
                ForegroundColorSpan spanRed = new ForegroundColorSpan(highlightColor);
                spannableString.setSpan(spanRed, expiringRecordingText.indexOf(expiryDateTag), expiringRecordingText.indexOf(expiryDateTag) + expiryDateTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Italics apply to the expiry date however far away it is.
            StyleSpan italic = new StyleSpan(Typeface.ITALIC);
            spannableString.setSpan(italic, expiringRecordingText.indexOf(expiryDateTag),  expiringRecordingText.indexOf(expiryDateTag) + expiryDateTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
            titleView.setText(text);
        }
    }

}
