/*
 * Supplies the list rows for a set of choices. getView reuses a recycled row or inflates the
 * layout passed to the constructor, fills in the choice's title and description, and then sets an
 * icon decoded from the Base64 part of the choice's icon URI.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorrotro.android.mfac.uaf.R;

import java.util.ArrayList;

/**
 * Rows of SelectAuthenticatorActivity: icon, title and description of each choice. The icon is a
 * "data:image/png;base64," URI as GetInfo reports it; a choice without one shows the default
 * authenticator icon.
 */
public class ArrayAdapterItem extends ArrayAdapter<SelectAuthenticatorActivity.Choice> {
    /**
     * Everything after the first occurrence of this marker is treated as the Base64 image data;
     * for "data:image/png;base64,XYZ" only "XYZ" is decoded.
     */
    private static final String DATA_URI_PREFIX = "base64,";
    private final int layoutResource;

    public ArrayAdapterItem(Context context, int layoutResource, ArrayList<SelectAuthenticatorActivity.Choice> choices) {
        super(context, layoutResource, choices);
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row already has the right layout, so only its contents are replaced; a new
        // row is inflated without attaching it, because the list view adds it to the parent
        // itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        SelectAuthenticatorActivity.Choice choice = getItem(position);
        ((TextView) row.findViewById(R.id.item_title)).setText(choice.getTitle());
        ((TextView) row.findViewById(R.id.item_description)).setText(choice.getDescription());
        ImageView icon = row.findViewById(R.id.item_icon);
        Bitmap bitmap = null;
        String uri = choice.getIcon();
        if (uri != null && uri.contains(DATA_URI_PREFIX)) {
            byte[] png = Base64.decode(uri.substring(uri.indexOf(DATA_URI_PREFIX) + DATA_URI_PREFIX.length()), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image it can read, and that
            // null leads to the default icon below.
            bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
        // Both a missing or marker-less URI and an image that cannot be decoded end up here with
        // bitmap still null.
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.nnl_asm_launcher_icon);
        }
        return row;
    }
}
