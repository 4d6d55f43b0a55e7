package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dorrotro.android.client.core.ConfirmationActivity;

import java.util.HashMap;

/**
 * Makes the UI that shows a transaction text or image and asks the user to confirm it. The UI is
 * ConfirmationActivity.
 */
public final class TransactionUIFactory {
    private static final TransactionUIFactory instance = new TransactionUIFactory();

    public interface TransactionUI {
        /**
         * @param data        the transaction content, URL-safe Base64
         * @param contentType text/plain or image/png
         * @param args        KEY_SHOW_WHEN_LOCKED: "true" to show over the lock screen
         * @return SUCCESS when confirmed, CANCELED or SYSTEM_CANCELED otherwise
         */
        Outcome openUI(Context context, String data, String contentType, HashMap<String, String> args);
    }

    private TransactionUIFactory() {
    }

    public static TransactionUIFactory getInstance() {
        return instance;
    }

    public TransactionUI createTransactionUIInstance() {
        return new TransactionUI() {
            @Override
            public Outcome openUI(Context context, String data, String contentType, HashMap<String, String> args) {
                Intent intent = new Intent(context, ConfirmationActivity.class);
                intent.putExtra(ConfirmationActivity.TRANSACTION_TYPE, contentType);
                intent.putExtra(ConfirmationActivity.KEY_SHOW_WHEN_LOCKED, args != null && Boolean.parseBoolean(args.get("KEY_SHOW_WHEN_LOCKED")));
                if ("image/png".equals(contentType)) {
                    intent.putExtra(ConfirmationActivity.KEY_PROMPT_IMG_64, data);
                } else {
                    intent.putExtra(ConfirmationActivity.KEY_PROMPT_TEXT,
                            new String(Base64.decode(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), Charsets.utf8Charset));
                }
                Object result = ActivityStarter.startActivityForResult(context, intent, null, 60000);
                return result == null ? Outcome.SYSTEM_CANCELED : (Outcome) result;
            }
        };
    }
}
