package app.recordings.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.options.OptionsItemMetadata;
import core.recordings.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A recording row reads title, secondary text, quality, rating, channel and the purchased-item
 * word in that order; without a channel name no "on" is read, an unpurchased item has no "button".
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingAccessibilityBinderTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void rowDescriptionNamesItsPartsInOrder() {
        RecordingAccessibilityBinder binder = new RecordingAccessibilityBinder();
        binder.setContext(context);
        View row = new View(context);
        ItemViewHolder vh = new ItemViewHolder(row);

        binder.bind(vh, metadata(true, "CNX"));
        assertEquals("Dune S1 E2 HD rated TV-14 on CNX button", row.getContentDescription().toString());

        binder.bind(vh, metadata(false, ""));
        assertEquals("Dune S1 E2 HD rated TV-14", row.getContentDescription().toString());
    }

    private static OptionsItemMetadata metadata(boolean purchased, String channelName) {
        return new OptionsItemMetadata(false, purchased, "Dune", "S1 E2", "HD", channelName, "", "TV-14", "");
    }
}
