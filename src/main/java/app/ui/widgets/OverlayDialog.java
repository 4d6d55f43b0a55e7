package app.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.buildinfo.ResourceIds;

/**
 * Holds one dialog at a time. The visible field follows the framework's show and dismiss
 * callbacks.
 */
public class OverlayDialog {
	private Dialog dialog;
	private boolean visible = false;
	
	/**
	 * The core method to show the appropriate dialog and to link
	 * listeners to the buttons
	 * @param activity The caller Activity
	 * @param view The view contain the buttons
	 * @param styleId The dialog style ID
	 * @param positiveBtnId The positive button
	 * @param negativeBtnId Negative button
	 * @param onClickListener Click listener
	 * @param cancelListener Cancel listener
	 */
	private void showDialog(
			final Activity activity,
			final View view,
			final int styleId,
			final int positiveBtnId,
			final int negativeBtnId,
			final DialogInterface.OnClickListener onClickListener,
			final DialogInterface.OnCancelListener cancelListener,
			final DialogInterface.OnShowListener showListener,
			final DialogInterface.OnDismissListener dismissListener,
			final int checkBoxId,
			final CompoundButton.OnCheckedChangeListener checkListener) {
		// Ensure Dialog runs on Main Thread
		if (Looper.myLooper() == null || Looper.getMainLooper() == null) {
			// Also thrown when the calling thread has no looper.
			throw new IllegalThreadStateException("Looper is null");
		}
		if (!Looper.myLooper().equals(Looper.getMainLooper())) {
			throw new IllegalThreadStateException("Show method should be called from main thread");
		}
		// A second show while the dialog is visible is ignored. The public show methods still
		// inflate and return a new view that is never displayed.
		if (visible) {
			return;
		}

		// Each show replaces the dialog field, so dismissOverlayDialog only reaches the latest
		// one.
		dialog = new Dialog(activity, styleId);
		// One listener serves both buttons and maps them by id to BUTTON_POSITIVE or
		// BUTTON_NEGATIVE. Without an onClickListener the buttons neither report nor dismiss.
		View.OnClickListener btnPositiveListener = new View.OnClickListener() {
            public void onClick(View v) {
            	if ( onClickListener != null) {
            		if (v.getId() == positiveBtnId) {
	                    onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	            	} else if (v.getId() == negativeBtnId) {
	            		onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	            	}
	            	dialog.dismiss();
	            }
            }
        };
        // -1 means the layout has no such button. Any other id must exist in the view.
        if ( positiveBtnId != -1) {
        	view.findViewById(positiveBtnId).setOnClickListener(btnPositiveListener);
        }
        if ( negativeBtnId != -1) {
        	view.findViewById(negativeBtnId).setOnClickListener(btnPositiveListener);
        }
        if (checkBoxId != -1) {
            ((CheckBox)view.findViewById(checkBoxId)).setOnCheckedChangeListener(checkListener);
        }

        // Register show and dismiss listeners to keep the visible field up to date
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The flag is set before the caller's listener runs, so that listener already sees
				// isVisible() as true.
				visible = true;
				if (showListener != null) {
					showListener.onShow(dialogInterface);
				}
			}
		});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Cleared before the caller's listener runs, so that listener already sees
				// isVisible() as false.
				visible = false;
				if (dismissListener != null) {
					dismissListener.onDismiss(dialogInterface);
				}
			}
		});
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (cancelListener != null) {
					cancelListener.onCancel(dialogInterface);
				}
			}
		});

		dialog.setContentView(view);
		// A destroyed activity gets no show. visible stays false, so a later call is not blocked.
		if (!activity.isDestroyed()) {
			dialog.show();
		}else{
			visible = false;
		}
	}
	
	/**
	 * Dismiss this dialog, if it's active on the screen
	 */
	public void dismissOverlayDialog() {
		// Does nothing when no dialog was built or when it is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns true if the overlay dialog is being shown
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/*
	 * Convenience methods to show different types of dialogs
	 */
	
	/**
	 * Create a dialog from the layout, and show it if the layout ID is not -1
	 * @param activity The caller Activity
	 * @param layoutId The layout ID
	 * @param positiveBtnId The positive button
	 * @param negativeBtnId Negative button
	 * @param onClickListener Click listener
	 * @param cancelListener Cancel Listener
	 * @param showListener Show Listener
	 * @param dismissListener Dismiss Listener
	 * @return The built view, if a new layout was created; null otherwise
	 */
	public View show(
			final Activity activity,
			final int layoutId,	
			final int positiveBtnId,
			final int negativeBtnId,
			final DialogInterface.OnClickListener onClickListener,
			final DialogInterface.OnCancelListener cancelListener,
			final DialogInterface.OnShowListener showListener,
			final DialogInterface.OnDismissListener dismissListener
			) {
		View view = null;
        if (layoutId != -1) {
	        LayoutInflater inflater = LayoutInflater.from(activity);
	        view = inflater.inflate(layoutId, null);
	        // This overload always uses the OverlayDialog style and has no checkbox.
	        showDialog(activity, view, ResourceIds.AppStyles.OverlayDialog, positiveBtnId, negativeBtnId, onClickListener, cancelListener, showListener, dismissListener, -1,null);
        }

        return view;
	}

    /**
     * Create a dialog from the layout with CheckBox in its view, and show it if the layout ID is not -1
     *
     *
     * @param activity       The caller Activity
     * @param layoutId       The layout ID
     * @param positiveBtnId  The positive button
     * @param checkBoxId     The CheckBox Id inside the View
     * @param onClickListener Click listener
     * @param cancelListener Cancel Listener
     * @param showListener   Show Listener
     * @param dismissListener Dismiss Listener
     * @param checkListener   CheckListener
     *
     * @return The built view, if a new layout was created; null otherwise
     */
    public View showCheckBoxDialog(
            final Activity activity,
            final int layoutId,
            final int positiveBtnId,
            final int checkBoxId,
            final DialogInterface.OnClickListener onClickListener,
            final DialogInterface.OnCancelListener cancelListener,
            final DialogInterface.OnShowListener showListener,
            final DialogInterface.OnDismissListener dismissListener,
            final CompoundButton.OnCheckedChangeListener checkListener
    ) {
        View view = null;
        if(layoutId != -1)
        {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(layoutId, null);
            // Checkbox dialogs have no negative button.
            showDialog(activity,view,ResourceIds.AppStyles.OverlayDialog,positiveBtnId, -1,
                    onClickListener, cancelListener, showListener, dismissListener,checkBoxId,checkListener);
        }

        return view;
    }
	
	/**
	 * Create a dialog from the layout, and show it if the layout ID is not -1
	 * @param activity The caller Activity
	 * @param layoutId The layout ID
	 * @param styleId The style ID
	 * @param positiveBtnId The positive button
	 * @param negativeBtnId Negative button
	 * @param onClickListener Click listener
	 * @param cancelListener Cancel listener
	 * @param showListener Show Listener
	 * @param dismissListener Dismiss Listener
	 * @return The built view, if a new layout was created; null otherwise
	 */
	public View show(
			final Activity activity,
			final int layoutId,
			final int styleId,	
			final int positiveBtnId,
			final int negativeBtnId,
			final DialogInterface.OnClickListener onClickListener,
			final DialogInterface.OnCancelListener cancelListener,
			final DialogInterface.OnShowListener showListener,
			final DialogInterface.OnDismissListener dismissListener
			) {
		View view = null;
        if (layoutId != -1) {
	        LayoutInflater inflater = LayoutInflater.from(activity);
	        view = inflater.inflate(layoutId, null);
	        showDialog(activity, view, styleId, positiveBtnId, negativeBtnId, onClickListener, cancelListener, showListener, dismissListener, -1,null);
        }

        return view;
	}
}
