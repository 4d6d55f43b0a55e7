/*
 * Starts the app, takes the front activity, and opens FilterDialogs.showFilterDialog for the
 * screen key "guide" with two categories. Picking the second genre and clicking Apply reports
 * BUTTON_POSITIVE to the click listener and closes the dialog. It also writes the picks as JSON
 * under the screen key in FilterManager's preferences. Reopening with the same FilterSelection and
 * clicking Reset empties it.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import androidx.recyclerview.widget.RecyclerView;
import app.tv.client.connect.core.util.FilterManager;
import app.ui.filters.FilterSelection;
import app.ui.widgets.FilterDialogs;
import com.symerex.client.connect.core.filters.FilterCategory;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/**
 * The filter dialog over the screen the start opens: a column a category, an option picked, Apply
 * keeps the picks for the screen, Reset clears them. Nothing in the app opens it yet (the guide and
 * search screens that would are not in the build), so the test does.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogsTest {

    @Test
    public void appliedFiltersAreKeptForTheScreenAndResetClearsThePicks() throws Exception {
        NoExit.install();
        StubServer.start();
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        Activity front = Launcher.followStartedActivities(shell);
        List<FilterCategory> categories = Arrays.asList(
                new FilterCategory("genre", "Genre", Arrays.asList("Drama", "Comedy")),
                new FilterCategory("rating", "Rating", Arrays.asList("TV-G", "TV-14")));
        // One selection object is passed to both dialogs, so Reset is checked against the state
        // that Apply kept.
        FilterSelection selection = new FilterSelection();
        // Records the button code the dialog hands to clicked::set.
        AtomicInteger clicked = new AtomicInteger();

        Dialog dialog = FilterDialogs.showFilterDialog(front, "guide", clicked::set, selection, categories, d -> { });
        assertTrue(Launcher.pumpUntil(dialog::isShowing, 5_000));
        TableRow row = (TableRow) ((TableLayout) dialog.findViewById(R.id.table_layout)).getChildAt(0);
        // One column per category: two categories give two columns in the first table row.
        assertEquals(2, row.getChildCount());
        assertEquals(View.GONE, row.getChildAt(1).findViewById(R.id.divider).getVisibility());
        RecyclerView genres = row.getChildAt(0).findViewById(R.id.filter_list);
        // Waits for position 1 to be laid out. The result is not asserted, so a timeout shows up
        // as a null view holder on the next line.
        Launcher.pumpUntil(() -> genres.findViewHolderForAdapterPosition(1) != null, 5_000);
        // Position 1 of Drama and Comedy is Comedy.
        genres.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.dialog_filters_apply_btn).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
        assertFalse(dialog.isShowing());
        // Only genre is written, since rating had no pick; the value is stored under the screen
        // key passed to showFilterDialog.
        assertEquals("{\"genre\":[\"Comedy\"]}", front.getSharedPreferences(FilterManager.FILTER_SETTINGS, Context.MODE_PRIVATE)
                .getString("guide", null));

        Dialog again = FilterDialogs.showFilterDialog(front, "guide", clicked::set, selection, categories, d -> { });
        assertTrue(Launcher.pumpUntil(again::isShowing, 5_000));
        again.findViewById(R.id.dialog_filters_reset).performClick();
        // Reset empties the selection that Apply filled.
        assertTrue(selection.getSelected().isEmpty());
    }
}
