/*
 * Encrypts and decrypts strings with RSA keys that arrive as PEM text, either read from the app's
 * assets or passed in directly. The PEM text has its BEGIN and END lines removed, is
 * Base64-decoded, and is parsed by KeyFactory as a PKCS#8 private key or an X.509 public key.
 * Encryption output is Base64 text, and decryption input is Base64-decoded before the cipher runs.
 * Each failure is logged through TmoLog and returned as null rather than thrown. Nothing is
 * cached, so each public call reads and parses its key again.
 */
package app.crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import app.log.TmoLog;

import java.io.BufferedInputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipher {
    /**
     * Size of each chunk read from an asset stream: 16384 bytes.
     */
    private static final int BUF_SIZE = 16384;// 16KB
    /**
     * Total capacity for one key file, 65536 bytes; a larger file overflows the buffer and the
     * read yields null.
     */
    private static final int MAX_BUF_SIZE = 4 * BUF_SIZE;// Max hard-coded limit
    private static final String ALGORITHM = "RSA";
    /**
     * Without MULTILINE, ^ anchors to the start of the whole text, so the BEGIN line is removed
     * only when the PEM starts with it.
     */
    private static final String BEGIN_HEADER_PATTERN = "^-+BEGIN.*KEY-+\n?";
    private static final String END_FOOTER_PATTERN = "\n?-+END.*KEY-+";

    private RsaCipher() {}

    /**
     * Base64-decodes the message and decrypts it with the given key in a single doFinal call. A
     * null key, or any exception in the catch list, is logged and gives null.
     */
    private static String decryptBase64(String base64Message, PrivateKey key) {
        if (key != null) {
            try {
                final Cipher cipher = Cipher.getInstance(ALGORITHM);

                cipher.init(Cipher.DECRYPT_MODE, key);

                // Malformed Base64 throws IllegalArgumentException, which the catch also covers.
                final byte[] cipherBytes = Base64.decode(base64Message, Base64.DEFAULT);
                // The whole ciphertext must fit one RSA block; longer input throws
                // IllegalBlockSizeException, which is logged and gives null.
                final byte[] bytes = cipher.doFinal(cipherBytes);
                final String message = new String(bytes);

                return message;
            } catch (NoSuchAlgorithmException |
                    InvalidKeyException |
                    NoSuchPaddingException |
                    BadPaddingException |
                    IllegalBlockSizeException |
                    IllegalArgumentException e) {
                TmoLog.e(e);
            }
        } else {
            TmoLog.e("Private key is null");
        }

        return null;
    }

    /**
     * Encrypts the UTF-8 bytes of the message and returns them as Base64.DEFAULT text, which
     * Android breaks into lines. The message must be non-null, because getBytes is called on it
     * outside the catch list.
     */
    private static String encryptToBase64(String message, PublicKey key) {
        if (key != null) {
            try {
                final Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, key);

                // A message whose UTF-8 bytes exceed what one RSA block holds makes doFinal throw
                // IllegalBlockSizeException, which is logged and gives null.
                final byte[] bytes = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);

            } catch (NoSuchAlgorithmException |
                    InvalidKeyException |
                    NoSuchPaddingException |
                    BadPaddingException |
                    IllegalBlockSizeException e) {
                TmoLog.e(e);
            }
        } else {
            TmoLog.e("Public key is null");
        }

        return null;
    }

    /**
     * Reads an asset into a fixed 64 KB buffer in 16 KB chunks, then turns it into a string
     * without the PEM header and footer. Returns null when the context or AssetManager is missing,
     * when the asset can't be opened or read, or when it is larger than MAX_BUF_SIZE.
     */
    private static String readPemFromAssets(final Context context, final String filename) {
        String result = null;

        if (context != null) {
            final AssetManager assetManager = context.getAssets();

            if (assetManager != null) {
                byte[] buf = new byte[BUF_SIZE];
                final ByteBuffer byteBuffer = ByteBuffer.allocate(MAX_BUF_SIZE);

                try (final BufferedInputStream stream
                             = new BufferedInputStream(assetManager.open(filename))) {

                    int n;

                    // Read the file into the ByteBuffer
                    while ((n = stream.read(buf, 0, BUF_SIZE)) >= 0) {
                        // Throws BufferOverflowException once the total passes 65536 bytes. For a
                        // 70000-byte file, four full chunks fill the buffer exactly, and the fifth
                        // chunk of 4464 bytes overflows.
                        byteBuffer.put(buf, 0, n);
                    }

                    // Remove the headers and footers
                    result = new String(byteBuffer.array())
                            .replaceAll(BEGIN_HEADER_PATTERN, "")
                            .replaceAll(END_FOOTER_PATTERN, "");

                } catch (final BufferOverflowException e) {
                    TmoLog.e(e);
                } catch (final Exception e) {
                    // Catches the rest, including IOException from open or read, for example when
                    // no asset has that name.
                    TmoLog.e(e);
                }
            } else {
                TmoLog.e("Could not obtain AssetManager.");
            }
        } else {
            TmoLog.e("Conext must be provided.");
        }

        return result;
    }

    /**
     * A null PEM from a failed read passes through parsePrivateKey, which also returns null for
     * it.
     */
    private static PrivateKey loadPrivateKey(final Context context, final String keyFile) {
        final String privateKeyPem = readPemFromAssets(context, keyFile);
        return parsePrivateKey(privateKeyPem);
    }

    /**
     * Decrypt a Base64-encoded encrypted message.
     *
     * @param context       The context from which the private key will be loaded as an asset.
     * @param base64Message The {@code String} to decrypt.
     * @param keyFileName   The file name of the private key in the assets directory.
     * @return The {@code String} that has been decrypted.
     */
    public static String decryptString(final Context context,
                                       final String base64Message,
                                       final String keyFileName) {
        if (context != null) {
            if (base64Message != null) {
                // The key file is read and parsed on every call.
                final PrivateKey privateKey = loadPrivateKey(context, keyFileName);

                if (privateKey != null) {
                    try {
                        final Cipher cipher = Cipher.getInstance(ALGORITHM);

                        cipher.init(Cipher.DECRYPT_MODE, privateKey);

                        final byte[] cipherBytes = Base64.decode(base64Message, Base64.DEFAULT);
                        final byte[] bytes = cipher.doFinal(cipherBytes);
                        final String message = new String(bytes);

                        return message;
                    } catch (NoSuchAlgorithmException |
                            InvalidKeyException |
                            NoSuchPaddingException |
                            BadPaddingException |
                            IllegalBlockSizeException |
                            IllegalArgumentException e) {
                        TmoLog.e(e);
                    }
                } else {
                    TmoLog.e("Could not read private key: " + keyFileName);
                }
            } else {
                TmoLog.e("Trying to decrypt a null string.");
            }
        } else {
            TmoLog.e("A valid context must be provided.");
        }

        return null;
    }

    /**
     * Expects the Base64 body of a PKCS#8 key with the header and footer already removed. Bad
     * Base64 or a key in another format throws; the exception is logged and null is returned.
     */
    private static PrivateKey parsePrivateKey(final String privateKeyPem) {
        if (privateKeyPem != null) {
            try {
                byte[] keyEncoded = Base64.decode(privateKeyPem, Base64.DEFAULT);

                final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyEncoded);
                final KeyFactory kf = KeyFactory.getInstance(ALGORITHM);

                return kf.generatePrivate(keySpec);
            } catch (Exception e) {
                TmoLog.e(e);
            }
        }

        return null;
    }

    /**
     * Loads the public key from the named asset and encrypts with it. When the key can't be
     * loaded, encryptToBase64 logs the null key and returns null.
     */
    public static String encryptString(final Context context,
                                       final String message,
                                       final String keyFile) {
        if (context != null) {
            final PublicKey key = loadPublicKey(context, keyFile);
            return encryptToBase64(message, key);
        } else {
            TmoLog.e("A valid context must be provided.");
        }

        return null;
    }

    private static PublicKey loadPublicKey(final Context context, final String keyFilePath) {
        String publicKeyPem = readPemFromAssets(context, keyFilePath);
        return parsePublicKey(publicKeyPem);
    }

    /**
     * Same steps as parsePrivateKey, but the decoded bytes are read as an X.509 public key. Null
     * input or any parse failure gives null.
     */
    private static PublicKey parsePublicKey(final String publicKeyPem) {

        if (publicKeyPem != null) {
            try {
                byte[] keyEncoded = Base64.decode(publicKeyPem, Base64.DEFAULT);

                final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyEncoded);
                final KeyFactory kf = KeyFactory.getInstance(ALGORITHM);

                return kf.generatePublic(keySpec);
            } catch (Exception e) {
                TmoLog.e(e);
            }
        }

        return null;
    }

    /**
     * Takes the public key as PEM text with or without its BEGIN and END lines, since removing
     * them is a no-op when they are absent.
     */
    public static String encryptString(final String message, String publicKeyPem) {
        if (message != null) {
            if (publicKeyPem != null) {
                // Format the PEM to remove the header and footer
                publicKeyPem = publicKeyPem
                        .replaceAll(BEGIN_HEADER_PATTERN, "")
                        .replaceAll(END_FOOTER_PATTERN, "");

                final PublicKey key = parsePublicKey(publicKeyPem);
                return encryptToBase64(message, key);
            } else {
                TmoLog.e("Public key is null");
            }
        } else {
            TmoLog.e("Trying to encrypt a null string.");
        }

        return null;
    }

    /**
     * Mirror of the PEM-text encryptString: strips the private key's header and footer, then
     * decrypts through decryptBase64. A null message or key is logged and gives null.
     */
    public static String decryptString(final String message, String privateKeyPem) {
        if (message != null) {
            if (privateKeyPem != null) {
                // Format the PEM to remove the header and footer
                privateKeyPem = privateKeyPem
                        .replaceAll(BEGIN_HEADER_PATTERN, "")
                        .replaceAll(END_FOOTER_PATTERN, "");

                final PrivateKey key = parsePrivateKey(privateKeyPem);
                return decryptBase64(message, key);
            } else {
                TmoLog.e("Private key is null");
            }
        } else {
            TmoLog.e("Trying to decrypt a null string.");
        }

        return null;
    }
}
