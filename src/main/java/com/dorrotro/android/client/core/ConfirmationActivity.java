/*
 * Shows a presence-confirmation screen with an authorize and a decline button, and reports the
 * user's choice through ActivityStarter against the launching intent. onCreate branches on the
 * state ActivityStarter reports for that intent. A New intent registers this activity and fills in
 * the optional prompt text and base64 image. A Started one only registers again, and a Completed
 * one closes at once. A click, Back, or a pause after the window is attached each record an
 * Outcome and finish the activity.
 */
package com.dorrotro.android.client.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotro.android.asmsdk.R;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.ShowWhenLocked;

import androidx.fragment.app.FragmentActivity;

/**
 * Class which asks the user to authorize or decline presence confirmation.
 *
 */
public class ConfirmationActivity extends FragmentActivity implements View.OnClickListener
{
    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Members
    private boolean attached = false;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Logging Variables
    private static final String TAG = ConfirmationActivity.class.getSimpleName();

    //////////////////////////////////////////////////////////////////////////////////////////
    // Public Constants

    public final static String KEY_PROMPT_TEXT = "KEY_PROMPT_TEXT";
    /**
     * Extra holding the prompt image as URL-safe base64 without padding or line wraps; onCreate
     * decodes it with exactly those flags.
     */
    public final static String KEY_PROMPT_IMG_64 = "KEY_PROMPT_IMG_64";
    /**
     * Boolean extra; when true, onCreate calls ShowWhenLocked.enable before looking at the
     * ActivityStarter state.
     */
    public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
    public static final String TRANSACTION_TYPE = "TRANSACTION_TYPE";


    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // From here on, any onPause records SYSTEM_CANCELED and finishes the activity.
        attached = true;
    }

    /**
     *
     * Handle the case when the OS Back button is pressed. Corresponds to operation cancellation.
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        Logger.i(TAG, "BACK button is pressed");
        // Back counts as the user cancelling, so CANCELED is recorded rather than the
        // SYSTEM_CANCELED used in onPause.
        ActivityStarter.setResult(getIntent(), Outcome.CANCELED);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // A result is recorded only while the intent is Started. In Completed state a click just
        // finishes, and a click on any other view while Started also finishes without setting a
        // result.
        if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started)
        {
            if (v.getId() == R.id.asm_presence_authorize_button)
            {
                ActivityStarter.setResult(getIntent(), Outcome.SUCCESS);
            }
            else if (v.getId() == R.id.asm_presence_decline_button)
            {
                Logger.d(TAG, "'Decline' button pressed, canceling");
                ActivityStarter.setResult(getIntent(), Outcome.CANCELED);
            }
        }
        else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New)
        {
            // New means onCreate has not registered this activity with ActivityStarter, so a click
            // here breaks the required call order.
            throw new IllegalStateException("Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.v(TAG, "onCreate");
        setContentView(R.layout.nnl_asmsdk_cor_conf_confirmation_layout);

        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false))
        {
            ShowWhenLocked.enable(this);
        }

        ActivityStarter.State state = ActivityStarter.getState(intent);
        switch (state)
        {
        case New:
            // Registration must come before any click, since onClick throws while the state is
            // still New.
            ActivityStarter.setActivity(this, intent);
            Intent intent2 = getIntent();

            TextView textView = (TextView) findViewById(R.id.asm_presence_text_view);
            // Both prompt views start hidden and become visible only when their extra yields
            // content.
            textView.setVisibility(android.view.View.INVISIBLE);

            ImageView imageView = (ImageView) findViewById(R.id.transaction_content);
            imageView.setVisibility(android.view.View.INVISIBLE);

            Button authorizeButton = (Button) findViewById(R.id.asm_presence_authorize_button);
            authorizeButton.setOnClickListener(this);

            Button declineButton = (Button) findViewById(R.id.asm_presence_decline_button);
            declineButton.setOnClickListener(this);

            if (intent2.hasExtra(KEY_PROMPT_IMG_64))
            {
                String btmImage64 = intent2.getStringExtra(KEY_PROMPT_IMG_64);
                if (btmImage64 != null)
                {
                    // The flags must match how the sender encoded the image; Base64.decode throws
                    // IllegalArgumentException on input that is not valid base64.
                    byte[] decodedString = Base64.decode(btmImage64, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    if (decodedString.length == 0)
                    {
                        Logger.e(TAG, "Nothing to display");
                        // This break leaves the whole switch, so an empty image also skips the
                        // prompt text block below and the text view stays hidden.
                        break;
                    }

                    Bitmap photo = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imageView.setImageBitmap(photo);
                    imageView.setVisibility(android.view.View.VISIBLE);
                }
            }

            if (intent2.hasExtra(KEY_PROMPT_TEXT))
            {
                String str = intent2.getStringExtra(KEY_PROMPT_TEXT);
                textView.setText(str);
                textView.setVisibility(android.view.View.VISIBLE);
            }

            break;

        // A recreated activity whose intent is already Started only registers again; this branch
        // sets no click listeners and no prompt content.
        case Started:
                ActivityStarter.setActivity(this, intent);
            break;

        case Completed:
            // A Completed intent already carries a result, so the recreated screen is closed
            // without showing anything.
            Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
            finish();
            break;
        }
    }

    @Override
    public void onPause()
    {
        Logger.i(TAG, "onPause called");
        super.onPause();
        // isFinishing covers a pause caused by finish() before the window was attached. Otherwise
        // any pause after attachment, such as leaving the screen, is treated as a system cancel.
        if (isFinishing() || attached)
        {
            ActivityStarter.setResult(getIntent(), Outcome.SYSTEM_CANCELED);
            finish();
        }
    }
}
