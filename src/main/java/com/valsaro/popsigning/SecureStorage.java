package com.valsaro.popsigning;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import app.log.TmoLog;

/**
 * This class provides secure storage mechanism {@link SharedPreferences}.
 * The Encryption uses Android Key Store for storing keys.
 */
public class SecureStorage {

	/**
	 * Passed to SecureRandom.getInstance, so only that named algorithm is requested and no
	 * fallback is tried.
	 */
	private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

	/**
	 * AES key length in bits, so 256 / 8 = 32 key bytes.
	 */
	private static final int ENCRYPTION_KEY_SIZE = 256;
	private static final String RSA_CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String RSA_ALGORITHM = "RSA";

	private static final String AES_CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String AES_ALGORITHM = "AES";
    
	/**
	 * Default iv bytes. Contains the default Initialization Vector(iv) to be
	 * used in Cipher.init() for decryption.
	 */
	public byte[] ivBytes = "1234567812345678".getBytes(Charset.forName("ASCII"));

    /**
     * Default locale saved
     */
    private Locale savedLocale;
    /**
     * Validity period of the key pair in milliseconds, counted from the
     * moment it is created
     */
    private static final long KEY_LIFETIME = 15768000000000L;
    /**
     * True to enable debugging ... should not be in release builds.
     */
    private final static boolean DEBUG = false;
    
	/**
	 * Alias name to create and retrieve key from the KeyStore
	 **/
	private static final String KEY_ALIAS_NAME = "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage_KEY_ALIAS";

	/**
	 * KEY_NAME where you want to store into SharedPreferences
	 **/
	private static final String ENCRYPTION_KEY_PREF_NAME = "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage_ENCRYPTION_KEY";

	/**
	 * IV KEY_NAME where you want to store into SharedPreferences
	 **/
	private static final String ENCRYPTION_IV_PREF_NAME = "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage_ENCRYPTION_IV";

	private String prefsName;
	/**
	 * One cipher serves both wrap and unwrap, so every use calls init with the mode and key it
	 * needs first.
	 */
	private Cipher rsaCipher;
	private Context context;
	/**
	 * Static, so the single retry in the key pair loaders is spent once for the whole process,
	 * across all instances.
	 */
	private static int retryCount = 0;

	/** Init secure storage */
	public SecureStorage(final String prfsName, final Context ctx) throws ASDKException {
		// All instances lock one shared object, so key creation and loading don't interleave
		// between them.
		synchronized (LockClass.getInstance()){
			this.context = ctx;
			try {
				// The default locale is switched to English for the KeyStore work and put back on
				// both the normal and the failing path.
				savedLocale = Locale.getDefault();
				applyLocale(Locale.ENGLISH);
				prefsName = prfsName;
				rsaCipher = Cipher.getInstance(RSA_CIPHER_TRANSFORMATION);

				// Check if the Alias name is already exists in the key store,
				// if not then create a new one.

	            KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
	            // The AndroidKeyStore must be loaded, with no stream, before containsAlias or any
	            // other query.
	            keystore.load(null);
	            
				// A wrapped AES key in preferences can only be unwrapped by the private key of
				// this alias. Without the alias, every stored value is unreadable, so the whole
				// preferences file is cleared.
				if (!keystore.containsAlias(KEY_ALIAS_NAME)) {
					// no key pair in the KeyStore: clear the stored data and
					// create a new entry in the KeyStore
					SharedPreferences dataStore = context.getSharedPreferences(
							prefsName, Context.MODE_PRIVATE);
					// Removes every entry in this file, including values stored under custom
					// aliases.
					dataStore.edit().clear().apply();

					createKeyStoreEntry(this.context, KEY_ALIAS_NAME);
				}
				// Load or create the symetric key in secure storage
				try {
					// Returns null when either the wrapped key or its IV preference is absent, and
					// only then is a new key generated.
					SecretKey base64key = loadDefaultSecretKey();
					if (base64key == null) {
						generateAndStoreDefaultKey();
					}
				} catch (InvalidKeyException iEx) {
					// the stored key pair cannot be used: replace it
					// with a new one
					TmoLog.e("Error initializing encryption key. Retrying...", iEx);
					// InvalidKeyException reaches this block only from generateAndStoreDefaultKey,
					// because loadDefaultSecretKey declares only ASDKException. The key pair is
					// replaced and loading or generating runs once more. A second failure goes to
					// the outer catch.
					keystore.deleteEntry(KEY_ALIAS_NAME);

					createKeyStoreEntry(this.context, KEY_ALIAS_NAME);
					TmoLog.d("Removed old keyPair & Generate new KeyPair....");

					SecretKey base64key = loadDefaultSecretKey();
					if (base64key == null) {
						generateAndStoreDefaultKey();
					}
				}

				// the check is done just to make sure alias is stored
				loadDefaultKeyPair();
			} catch (ASDKException ex) {
				applyLocale(savedLocale);
				throw ex;
			} catch (NoSuchPaddingException | CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | NullPointerException |
					IllegalBlockSizeException | InvalidKeyException ex ) {
				// Restored here too, because the throw skips the restore after the try.
				applyLocale(savedLocale);
				TmoLog.e("Secure storage failed at initialization", ex);
				throw ExceptionHandler.getInstance().getSystemException(ex, "SecureStorage failed at initialization");
			}
			applyLocale(savedLocale); // restore locale
		}
	}

	/** Generates an AES key. */
	private Key generateAesKey() throws ASDKException {
		// Returns null instead of a key when AES or the random algorithm is unavailable and the
		// handler does not throw.
		try {
			// Generate a 256-bit AES key.
			final KeyGenerator kgen;
			// Do *not* seed secureRandom! Automatically seeded from system
			// entropy.
			final SecureRandom random = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
			kgen = KeyGenerator.getInstance(AES_ALGORITHM);
			kgen.init(ENCRYPTION_KEY_SIZE, random);
			return kgen.generateKey();
		} catch (NoSuchAlgorithmException ex) {
			TmoLog.e("Bad algorithm", ex);
			ExceptionHandler.getInstance().handleSystemException(ex, "Bad algorithm");
		}
		// Callers pass this straight to wrap without a null check.
		return null;
	}



	/**
	 * Encrypts data with the default key and stores it in preferences
	 * 
	 * @param name
	 *            The name of the preference the encrypted value is stored under
	 * @param data
	 *            value to be encrypted
	 */
	private void storeDefaultValue(final String name, final byte[] data) throws ASDKException {
		// Rejects the name that holds the wrapped default key, so a value cannot be written over
		// it.
		if(name == null || name.isEmpty() || data == null ){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"missing name or data, please make to use a valid name and data");
		} else if (ENCRYPTION_KEY_PREF_NAME.equals(name)){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
		}
		try {
			// Must run before the IvParameterSpec is built: loading sets this.ivBytes to the
			// stored IV, and values are encrypted with that IV.
			SecretKey secretKey = loadDefaultSecretKey();
			// Use SharedPreferences to save the encrypted value against the KEY
			// NAME
			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = dataStore.edit();

			final Cipher c = Cipher.getInstance(AES_CIPHER_TRANSFORMATION);
			final IvParameterSpec iv = new IvParameterSpec(this.ivBytes);
			c.init(Cipher.ENCRYPT_MODE, secretKey, iv);

			// PKCS5 padding rounds up to 16-byte blocks. For example, 20 data bytes become 32
			// cipher bytes, or 44 Base64 characters on one line.
			String finalEncryptionData = Base64.encodeToString(c.doFinal(data),
					Base64.NO_WRAP);
			prefsEditor.putString(name, finalEncryptionData);
			prefsEditor.apply();
		} catch (InvalidKeyException | NoSuchAlgorithmException | 
				InvalidAlgorithmParameterException | IllegalBlockSizeException |
				BadPaddingException | NoSuchPaddingException exception) {
			TmoLog.e("Failed writing key to preferences", exception);
			throw ExceptionHandler.getInstance().getSystemException(exception, "Failed writing key to preferences");
		}
	}

	/**
	 * Encrypts data with the key of the given alias and stores it in
	 * preferences
	 * 
	 * @param name
	 *            key value of type String under which the data is stored
	 * @param data
	 *            byte[] to be encrypted
	 * @param alias
	 *            key value of type String that is used to fetch the appropriate
	 *            key pair
	 */
	private void storeValueForAlias(final String name, final byte[] data,
			final String alias) throws ASDKException {
		if(name == null || name.isEmpty() || data == null || alias == null || alias.isEmpty()){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, 
					"Check name, data or alias, all of those parameters should be valid");
		}
		// Values for an alias are stored under alias + name. For example, alias "a" and name "b"
		// give the key "ab".
		if ("_ENCRYPTION_KEY".equals(name) ) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
		}
		try {
			// Use SharedPreferences to save the encrypted value against the KEY
			// NAME
			SecretKey secretKey = loadSecretKey(alias);

			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = dataStore.edit();

			final Cipher c = Cipher.getInstance(AES_CIPHER_TRANSFORMATION);
			// this.ivBytes was set by loadSecretKey just above, so this is the IV stored for this
			// alias.
			final IvParameterSpec iv = new IvParameterSpec(this.ivBytes);
			c.init(Cipher.ENCRYPT_MODE, secretKey, iv);

			String finalEncryptionData = Base64.encodeToString(c.doFinal(data),
					Base64.NO_WRAP);
			prefsEditor.putString((alias+name), finalEncryptionData);
			prefsEditor.apply();
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| InvalidAlgorithmParameterException
				| IllegalBlockSizeException | BadPaddingException
				| NoSuchPaddingException exception) {
			TmoLog.e("Failed writing key to preferences", exception);
			throw ExceptionHandler.getInstance().getSystemException(exception, "Failed writing key to preferences");
		}
	}

	/** Load the default encryption key from secure storage */
	private SecretKey loadDefaultSecretKey() throws ASDKException  {

		// Returns null, not an exception, when the key or IV preference is missing. As a side
		// effect it replaces this.ivBytes with the stored IV.
		synchronized (LockClass.getInstance()){
			KeyPair rsaKeyPair = loadDefaultKeyPair();

			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);

			String base64EncodedKey = dataStore
					.getString(ENCRYPTION_KEY_PREF_NAME, null);

			if (base64EncodedKey == null) {
				return null;
			}
			String iVbyte = dataStore.getString(ENCRYPTION_IV_PREF_NAME, null);

			if (iVbyte == null)
				return null;

			// From here on, every cipher built from this.ivBytes uses the stored IV.
			this.ivBytes = Base64.decode(iVbyte, Base64.NO_WRAP);
			SecretKey secretKey;
			try {



				// The RSA private key stays inside the AndroidKeyStore. Only the wrapped AES key
				// is kept in preferences.
				rsaCipher.init(Cipher.UNWRAP_MODE, rsaKeyPair.getPrivate());
				secretKey = (SecretKey) rsaCipher.unwrap(
						Base64.decode(base64EncodedKey, Base64.NO_WRAP),
						AES_ALGORITHM, Cipher.SECRET_KEY);


			} catch (NoSuchAlgorithmException |
					InvalidKeyException ex) {
				TmoLog.e("Check unwrap methods, something is wrong with key", ex);
				ExceptionHandler.getInstance().handleSystemException(ex, "Check unwrap methods, something is wrong with key");
				secretKey = null;
			}

			return secretKey;
		}
	}

	/**
	 * Loads the encryption key stored for the given alias.
	 * 
	 * @param alias
	 *            the KeyStore alias whose key pair unwraps the stored key
	 * @return the key, or {@code null} if none is stored
	 * @throws ASDKException 
	 */
	private SecretKey loadSecretKey(final String alias)
			throws ASDKException  {
		// The default alias reads the fixed preference names. Any other alias reads alias +
		// "_ENCRYPTION_KEY" and alias + "_ENCRYPTION_IV". Like the default loader, it overwrites
		// this.ivBytes.
		SecretKey secretKey = null;
		try {
			KeyPair rsaKeyPair = loadKeyPair(alias);

			
			SharedPreferences dataStore = context.getSharedPreferences(
					prefsName, Context.MODE_PRIVATE);

			String base64EncodedKey = null;
			if (!alias.equals(getDefaultAlias())) {
				base64EncodedKey = dataStore.getString(
					(alias+"_ENCRYPTION_KEY"), null);
			} else {
				base64EncodedKey = dataStore.getString(
						ENCRYPTION_KEY_PREF_NAME, null);
			}

			if (base64EncodedKey == null) {
				return null;
			}
			String iVbyte = null;
			if (!alias.equals(getDefaultAlias())) {
				iVbyte = dataStore.getString(
					(alias+"_ENCRYPTION_IV"), null);
			} else {
				iVbyte = dataStore.getString(
						ENCRYPTION_IV_PREF_NAME, null);
			}

			if (iVbyte == null)
				return null;

			this.ivBytes = Base64.decode(iVbyte, Base64.NO_WRAP);

			rsaCipher.init(Cipher.UNWRAP_MODE, rsaKeyPair.getPrivate());
			secretKey = (SecretKey) rsaCipher.unwrap(
					Base64.decode(base64EncodedKey, Base64.NO_WRAP),
					AES_ALGORITHM, Cipher.SECRET_KEY);
		} catch (NoSuchAlgorithmException | InvalidKeyException ex) {
			TmoLog.e("Invalid Key or bad algorithm", ex);
			ExceptionHandler.getInstance().handleSystemException(ex, "Invalid Key or bad algorithm");
		}
		return secretKey;
	}

	/** Load existing public/private key pair. */
	private KeyPair loadDefaultKeyPair() throws ASDKException {
		// Returns null when a KeyStore or IO failure is passed to the handler and the handler does
		// not throw.
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			// A missing alias, or an alias that is not a key entry, is turned into a
			// KeyStoreException so it follows the same handling as other KeyStore failures.
			if (!keyStore.containsAlias(KEY_ALIAS_NAME) ||
					!keyStore.isKeyEntry(KEY_ALIAS_NAME)) {
				throw new KeyStoreException("Alias not found in keystore");
			}

			// AndroidKeyStore entries take no password, hence the null.
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS_NAME,
					null);
			Certificate certificate  = keyStore.getCertificate(KEY_ALIAS_NAME);
			PublicKey publicKey = certificate.getPublicKey();
			return new KeyPair(publicKey, privateKey);
		} catch (KeyStoreException | CertificateException |
				UnrecoverableKeyException | NoSuchAlgorithmException e) {
			TmoLog.e("Error creating the keypair", e);
			ExceptionHandler.getInstance().handleSystemException( e, e.getMessage());
		} catch (NullPointerException e) {
			// A null certificate surfaces as a NullPointerException here. One retry after 200 ms
			// is allowed per process, because retryCount is never reset.
			TmoLog.e("Exception in fetching public key" + e);
			try {
				if(retryCount == 0){
					retryCount++;
					Thread.sleep(200);
					return loadDefaultKeyPair();
				}

			} catch (InterruptedException e1) {
				TmoLog.e(e1);
			}
		} catch (IOException e) {
			TmoLog.e("Error creating the keypair", e);
			ExceptionHandler.getInstance().handleIOException(e);
		}
		return null;
	}

	/** Load existing public/private key pair. */
	private KeyPair loadKeyPair(final String alias) throws ASDKException {
		// Unlike loadDefaultKeyPair, KeyStore failures here are rethrown as ASDKException rather
		// than only handled.
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
			
			if (!keyStore.containsAlias(alias) ||
					!keyStore.isKeyEntry(alias)) {
				throw new KeyStoreException("Alias not found in keystore");
			}
			
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
			Certificate certificate  = keyStore.getCertificate(alias);
			PublicKey publicKey = certificate.getPublicKey();

			return new KeyPair(publicKey, privateKey);
		} catch (KeyStoreException | CertificateException |
				UnrecoverableKeyException | NoSuchAlgorithmException ex ) {
			TmoLog.e("Error creating the keypair", ex);
			throw ExceptionHandler.getInstance().getSystemException(ex, ex.getMessage());
		} catch (NullPointerException e) {
			TmoLog.e("Exception in fetching public key" + e);
			try {
				if(retryCount == 0){
					retryCount++;
					Thread.sleep(200);
					return loadKeyPair(alias);
				}

			} catch (InterruptedException e1) {
				TmoLog.e(e1);
			}
		} catch (IOException ex ) {
			TmoLog.e("Error creating the keypair", ex);
			ExceptionHandler.getInstance().handleIOException(ex);
		}
		return null;
	}


	/**
	 * Generate AEs symmetric key and stores the key into Share Prefernce
	 * 
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 */
	private void generateAndStoreDefaultKey() throws ASDKException, InvalidKeyException, IllegalBlockSizeException {
		// Replaces the wrapped key and IV in preferences. Values encrypted under the previous key
		// can no longer be decrypted.
		synchronized (LockClass.getInstance()){

			Key key = generateAesKey();
			KeyPair rsaKeyPair = loadDefaultKeyPair();
			// Encrypt the generated secret
			rsaCipher.init(Cipher.WRAP_MODE, rsaKeyPair.getPublic());
			String encryptedKey = Base64.encodeToString(rsaCipher.wrap(key),
					Base64.NO_WRAP);
			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = dataStore.edit();

			prefsEditor.putString(ENCRYPTION_KEY_PREF_NAME, encryptedKey);
			// The IV is 16 bytes, one AES block, as CBC requires. It becomes the instance IV
			// immediately.
			this.ivBytes = CryptoUtils.generateRandomBlob(16);
			prefsEditor.putString(ENCRYPTION_IV_PREF_NAME, Base64.encodeToString(this.ivBytes,Base64.NO_WRAP));


			// The key and IV go in one apply, so both entries are committed together.
			prefsEditor.apply();
		}
	}

	/**
	 * Generate AEs symmetric key and stores the key into preferences
	 * 
	 * @param alias
	 *            the KeyStore alias whose public key wraps the generated key
	 */
	private void generateAndStoreKey(final String alias) throws ASDKException {
		// Runs without the shared lock, unlike generateAndStoreDefaultKey.
		Key key = generateAesKey();
		KeyPair rsaKeyPair = loadKeyPair(alias);
		// Encrypt the generated secret
		try {
			rsaCipher.init(Cipher.WRAP_MODE, rsaKeyPair.getPublic());
			String encryptedKey = Base64.encodeToString(rsaCipher.wrap(key),
					Base64.NO_WRAP);
			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = dataStore.edit();

			prefsEditor.putString((alias+"_ENCRYPTION_KEY"), encryptedKey);
			this.ivBytes = CryptoUtils.generateRandomBlob(16);
			prefsEditor.putString((alias+"_ENCRYPTION_IV"), Base64.encodeToString(this.ivBytes,Base64.NO_WRAP));

			prefsEditor.apply();
		} catch (InvalidKeyException | IllegalBlockSizeException ex) {
			TmoLog.e("Cipher error, review the public keypair", ex);
			ExceptionHandler.getInstance().handleSystemException(ex, "Cipher error, review the public keypair");
		}
		
	}

	/**
	 * Creates an RSA key pair in the Android KeyStore under the given alias.
	 * 
	 * @param ctx
	 *            the context used to build the key pair spec
	 * @param alias
	 *            the KeyStore alias of the new key pair
	 * @throws ASDKException
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	synchronized private void createKeyStoreEntry(Context ctx, String alias)
			throws ASDKException {
		// The method locks only this instance, not the shared lock.
		Date startDate = new Date();
		// 15,768,000,000,000 ms is 500 years of 365 days, at 31,536,000,000 ms each.
		long expiration = System.currentTimeMillis() + KEY_LIFETIME;
		Date endDate = new Date(expiration);

		// A fixed serial number of 1 and subject "CN=" + alias are used for every self-signed
		// certificate created here.
		KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(ctx)
				.setAlias(alias)
				.setSerialNumber(BigInteger.ONE)
				.setStartDate(startDate)
				.setEndDate(endDate)
				.setSubject(new X500Principal("CN=" + alias))
				.build();
		try {
			KeyPairGenerator kpGen = KeyPairGenerator.getInstance(
					RSA_ALGORITHM, "AndroidKeyStore");
			kpGen.initialize(spec);
			kpGen.generateKeyPair();
		} catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException ex) {
			TmoLog.e("Error initializing the KeyPairGenerator", ex);
			ExceptionHandler.getInstance().handleSystemException(ex, "Error initializing the KeyPairGenerator");
		}
	}

	private void applyLocale(Locale locale) {
		// Changes both the process-wide default locale and the configuration of the context's
		// resources, so the context must be set.
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	synchronized public String getDefaultAlias() {
		return KEY_ALIAS_NAME;
	}

	/**
	 * This method checks if any value is stored for corresponding key
	 * 
	 * @param key
	 *            the name of the preference
	 * @return {@code true} if a value is stored under the key
	 */
	public boolean hasValueForKey(final String key) throws ASDKException {
	// The key is a raw preference name. A value written with an alias is found only under alias +
	// name.
	if(key == null || key.isEmpty()){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"Missing key, please make sure is a valid key");
		}
		SharedPreferences dataStore = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		String value = dataStore.getString(key, null);
		return value != null;

	}

	/**
	 * Re-initializes the secure secure storage so that it can continue to be
	 * used by the routines. Note that this may also erase the data in the
	 * storage.
	 * 
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 */
	public void re_init_AnyStoredInfoWillBeLost() throws ASDKException, IllegalBlockSizeException, InvalidKeyException {
		// Every value stored with the default key becomes unreadable after this call.
		generateAndStoreDefaultKey();
	}

	/**
	 * Reads the secret value from preferences. The value is first retrieved
	 * from securely stored KEY in preference. This key is then used to decrypt
	 * and get the result.
	 * 
	 * @param name
	 *            The name of the preference.
	 * @return Returns {@code null} if the key does not exist.
	 */
	public byte[] read(final String name) throws ASDKException {
		byte[] finalSecretKey = null;
		if(name == null || name.isEmpty()){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"Missing name, name is require to continue");
		}
		try {
			// Reading the wrapped key's preference is refused, so its raw form is never returned.
			if(ENCRYPTION_KEY_PREF_NAME.equals(name)){
				throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
			}
			// Must precede the IvParameterSpec below, since it loads the stored IV into
			// this.ivBytes.
			SecretKey secretKey = loadDefaultSecretKey();

			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);

			final Cipher c = Cipher.getInstance(AES_CIPHER_TRANSFORMATION);
			final IvParameterSpec iv = new IvParameterSpec(this.ivBytes);
			// A null secret key makes init throw InvalidKeyException, which is handled below. So a
			// missing key fails before the name is even looked up.
			c.init(Cipher.DECRYPT_MODE, secretKey, iv);

			// An absent name returns null instead of throwing.
			String base64EncryptedSecretKey = dataStore.getString(name, null);
			if (base64EncryptedSecretKey != null) {

				finalSecretKey = c.doFinal(Base64.decode(base64EncryptedSecretKey,
						Base64.NO_WRAP));

			}
		} catch (IllegalBlockSizeException | BadPaddingException | 
				NoSuchAlgorithmException | InvalidKeyException |
				NoSuchPaddingException | InvalidAlgorithmParameterException exception) {
			TmoLog.e("Failed reading keys from storage", exception);
			finalSecretKey = null;
			ExceptionHandler.getInstance().handleSystemException(exception, "Failed reading keys from storage");
		}
		return finalSecretKey;
	}

	/**
	 * Release the application context when done
	 */
	public void releaseContext() {
		// Methods that use the context throw a NullPointerException until setCtx supplies a new
		// one.
		this.context = null;
	}

	public void removeKey(final String key) throws ASDKException {
		if(key == null || key.isEmpty()){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"Missing key, please make sure is a valid key");
		}
		SharedPreferences dataStore = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = dataStore.edit();
		// The key is removed as given. Aliased values need alias + name.
		prefsEditor.remove(key);
		prefsEditor.apply();
	}

	/**
	 * This method makes sure context is initiated
	 * 
	 * @param pCtx
	 *            the context to use if none is set
	 */
	public void setCtx(Context pCtx) {
		// An existing context is never replaced.
		if (this.context == null) {
			this.context = pCtx;
		}
	}

	/**
	 * Stores and Encrypts a secret value that needs to be stored in Shared
	 * preference and KeyStore.
	 * 
	 * @param name
	 *            The name of the preference.
	 * @param data
	 *            The secret value that needs to be encrypted and stored in
	 *            preference.
	 */
	public void write(final String name, final byte[] data) throws ASDKException {
		if(name == null || name.isEmpty() || data == null){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"Missing name or data, please make to use a valid name and data");
		}
		storeDefaultValue(name, data);
	}

	/**
	 * Stores and Encrypts a secret value that needs to be stored in Shared
	 * preference against alias in KeyStore.
	 * 
	 * @param name
	 *            The name of the preference.
	 * @param data
	 *            The secret value that needs to be encrypted and stored in
	 *            preference.
	 * @param alias
	 *            The alias name of the keystore using to encrypt this data.
	 * @throws ASDKException 
	 */
	public void write(final String name, final byte[] data, final String alias) throws ASDKException {
		if( name == null || name.isEmpty() || data == null || alias == null || alias.isEmpty()){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"check name, data or alias, all of those parameters should be valid");
		}
		storeValueForAlias(name, data, alias);
	}

	/**
	 * Reads the secret value from preferences against alias name. The value is
	 * first retrieved from securely stored KEY in preference. This key is then
	 * used to decrypt and get the result.
	 * 
	 * @param name
	 *            The name of the preference.
	 * @param alias
	 *            The alias name refered to the private key on the bundles
	 * @return Returns {@code null} if the key does not exist.
	 */
	public byte[] read(final String name, final String alias) throws ASDKException  {
		byte[] finalSecretKey = null;
		if( name == null || name.isEmpty() || alias == null || alias.isEmpty()){
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
					"Name and alias are required");
		}
		try {
			if ((alias+"_ENCRYPTION_KEY").equals(name)) {
				throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
			}
			// Loads this alias's IV into this.ivBytes before the cipher below is built.
			SecretKey secretKey = loadSecretKey(alias);

			SharedPreferences dataStore = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);

			final Cipher c = Cipher.getInstance(AES_CIPHER_TRANSFORMATION);
			final IvParameterSpec iv = new IvParameterSpec(this.ivBytes);
			c.init(Cipher.DECRYPT_MODE, secretKey, iv);

			// Must use the same alias + name key that storeValueForAlias wrote.
			String base64EncryptedSecretKey = dataStore.getString((alias+name), null);
			if (base64EncryptedSecretKey != null) {
				finalSecretKey = c.doFinal(Base64.decode(base64EncryptedSecretKey,
						Base64.NO_WRAP));
			}
		} catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidAlgorithmParameterException exception) {
			TmoLog.e("Failed reading keys from storage", exception);
			finalSecretKey = null;
			ExceptionHandler.getInstance().handleSystemException(exception, "Failed reading keys from storage");
		}
		return finalSecretKey;
	}

	/**
	 * secure storage with custom alias
	 * 
	 * @param prfsName
	 *            preference name
	 * @param ctx
	 *            the app context
	 * @param alias
	 *            the custom alias
	 */
	public SecureStorage(final String prfsName, final Context ctx,final String alias) throws ASDKException {
		// Unlike the default constructor, this one takes no shared lock, and it does not clear
		// preferences when the alias is missing.
		this.context = ctx;
		try {
			savedLocale = Locale.getDefault();
			applyLocale(Locale.ENGLISH);
			prefsName = prfsName;
			rsaCipher = Cipher.getInstance(RSA_CIPHER_TRANSFORMATION);

			// Check if the Alias name is already exists in the key store,
			// if not then create a new one.
            KeyStore keystore = KeyStore.getInstance(
					"AndroidKeyStore");
            keystore.load(null);
            
			if (!keystore.containsAlias(alias)) {
				createKeyStoreEntry(ctx, alias);
			}

			// Load or create the secret encryption key in secure storage
				SecretKey base64key = loadSecretKey(alias);
				if (base64key == null) {
					generateAndStoreKey(alias);
				}
			
			// the check is done just to make sure alias is stored
			loadKeyPair(alias);

		} catch (ASDKException ex) {
			applyLocale(savedLocale);
			throw ex;
		} catch (NoSuchPaddingException | CertificateException | NoSuchAlgorithmException | KeyStoreException |  IOException | NullPointerException ex ) {
			// Restored here too, because the throw skips the restore after the try.
			applyLocale(savedLocale);
			TmoLog.e("Secure storage failed at initialization", ex);
			throw ExceptionHandler.getInstance().getSystemException(ex,"Secure storage failed at initialization");
		}
		applyLocale(savedLocale);
	}

}
