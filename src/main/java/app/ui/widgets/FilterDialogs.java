/*
 * Builds a filter dialog in which every list edits one shared FilterSelection. An optional
 * expandable list and an optional table with one RecyclerView column per category both edit it.
 * Apply saves and logs the selection through FilterManager and reports BUTTON_POSITIVE, Cancel
 * only dismisses, and Reset clears the selection and refreshes every list. The content view is set
 * and the dialog shown in a later main-thread message, so the returned Dialog is not yet showing
 * when the method returns. If the activity is destroyed by then, FilterManager.closeCurrentDialog
 * is called instead.
 */
package app.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.filters.FilterCategory;

import app.buildinfo.ResourceIds;
import app.ui.filters.FilterListAdapter;
import app.ui.filters.FilterSelection;
import app.tv.client.connect.core.util.FilterManager;
import app.ui.widgets.dialog.FilterDialogCallbacks;
import app.util.delay.AccessibilityTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  This java file sets up the filter dialog.
 */



public class FilterDialogs {
    /**
     * Handler bound to the main looper, so the deferred setup and show step runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Dialog showFilterDialog(final Activity activity,
                                          final String source,
                                          final FilterDialogCallbacks.Callback callback,
                                          final FilterSelection selection,
                                          final List<FilterCategory> categories,
                                          final DialogInterface.OnDismissListener listener) {


        final Dialog dialog = new Dialog(activity, ResourceIds.AppStyles.FilterDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceIds.AppLayouts.dialog_filter, null);

        Button btnApply = (Button) view.findViewById(ResourceIds.AppIds.dialog_filters_apply_btn);
        if (btnApply != null) {
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings are saved before the callback runs and before dismissal, so the
                    // dismiss listener fires only after the save.
                    FilterManager.getInstance().saveAndLogFilterSettings(source, selection);
                    if (callback != null) {
                        callback.onDialogButtonClicked(DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
        }

        final ExpandableListView expandableList = (ExpandableListView) view.findViewById(
                ResourceIds.AppIds.dialog_filters_container);
        // Assigned exactly once in both branches so the reset click listener can capture it as a
        // final variable.
        final FilterExpandableAdapter expandableAdapterRef;
        if (expandableList != null) {
            final FilterExpandableAdapter expandableAdapter =
                    new FilterExpandableAdapter(activity, selection, categories, btnApply);
            expandableList.setAdapter(expandableAdapter);
            expandableAdapterRef = expandableAdapter;
        } else {
            expandableAdapterRef = null;
        }

        // Keeps every column adapter so Reset can refresh each one after clearing the selection.
        final List<FilterListAdapter> adapterList = new ArrayList<>();
        final TableLayout tableLayout = (TableLayout) view.findViewById(
                                            ResourceIds.AppIds.table_layout);
        if (tableLayout != null && AccessibilityTextUtils.hasFirstItem(categories)) {
            // All categories go into a single TableRow, so they lay out as side-by-side columns.
            TableRow row = new TableRow(activity.getApplicationContext());
            row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

            FilterListAdapter currentAdapter;
            for (int i = 0, size = categories.size(); i < size; i++) {

                FilterCategory category = categories.get(i);

                View listColumn = inflater.inflate(
                        ResourceIds.AppLayouts.filter_overlay_column, row, false);
                TextView categoryTitle = ((TextView) listColumn.findViewById(ResourceIds.AppIds.filter_category));
                categoryTitle.setText(category.getDisplayName());
                // Only the last column hides its divider; with three categories, index 2 (size -
                // 1) loses it.
                if (i == size - 1) {
                    listColumn.findViewById(ResourceIds.AppIds.divider).setVisibility(View.GONE);
                }

                RecyclerView tmp = (RecyclerView) listColumn.findViewById(ResourceIds.AppIds.filter_list);
                LinearLayoutManager llm = new LinearLayoutManager(activity.getApplicationContext());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                tmp.setLayoutManager(llm);
                // Every column adapter shares the same selection object, so a change in one column
                // is visible to the others after a refresh.
                currentAdapter = new FilterListAdapter(selection, category, btnApply);
                tmp.setAdapter(currentAdapter);
                adapterList.add(currentAdapter);

                row.addView(listColumn);
            }
            tableLayout.addView(row);
        }

        Button btnCancel = (Button) view.findViewById(ResourceIds.AppIds.dialog_filters_cancel_btn);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        Button resetButton = (Button) view.findViewById(ResourceIds.AppIds.dialog_filters_reset);
        // Reset clears the shared selection, redraws each list so its checked states match, and
        // restores the Apply button's normal colours.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //Clear FilterSelection
                selection.clearAll();

                // Update expandable list's UI
                if (expandableList != null && expandableAdapterRef != null) {
                    // clearChoices drops the list view's own checked positions, which clearing the
                    // selection does not touch.
                    expandableList.clearChoices();
                    expandableAdapterRef.notifyDataSetChanged();
                }

                // Update flat list's UI
                for (RecyclerView.Adapter adapter : adapterList) {
                    adapter.notifyDataSetChanged();
                }

                // Update Apply Button
                btnApply.setBackgroundColor(activity.getResources().getColor(
                        ResourceIds.AppColors.filter_btn_apply_norm));
                btnApply.setTextColor(activity.getResources().getColor(
                        ResourceIds.AppColors.filter_btn_apply_textColor_normal));
            }
        });

        // The caller's listener is set directly, so it runs on every dismissal: Apply, Cancel, the
        // back key or any other path.
        dialog.setOnDismissListener(listener);

        // Deferring the show lets the caller hold the dialog first; the activity is checked again
        // when the message runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancels dialog when back buttons is pressed
                DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Back dismisses instead of cancelling, and returning true consumes the
                        // key; every other key falls through to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            return true;
                        }
                        return false;
                    }
                };

                dialog.setContentView(view);
                dialog.setOnKeyListener(onKeyListener);

                // A destroyed activity cannot host the window, so the dialog is not shown in that
                // case.
                if (!activity.isDestroyed()) {
                    dialog.show();
                } else {
                    FilterManager.getInstance().closeCurrentDialog();
                }
            }
        });

        return dialog;
    }
}
