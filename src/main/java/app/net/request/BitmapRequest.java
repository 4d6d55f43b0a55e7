/*
 * Reads the whole response body through the parent's readBytes and decodes it into a Bitmap.
 */
package app.net.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Bitmap Request
 */

public class BitmapRequest extends ApiRequest<Bitmap>
{
    @Override
    public Bitmap parseResponse(HttpURLConnection connection) throws IOException
    {
        byte[] bytes = super.readBytes(connection);

        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
