/*
 * Each constant pairs a key algorithm with a storage type, and isSupported decides whether the
 * device can serve that pair. The answer is kept in SharedPreferences named after the class's
 * simple name, one boolean per constant name, and all of them are dropped when the SDK level or
 * algorithm version changes. Software and Hardware labels rely on isHardwareBacked, which probes
 * once per algorithm per process. Before M it asks KeyChain; from M on it inspects a temporary
 * AndroidKeyStore key pair made through KSUtils and then removes it. SecureElement labels are
 * probed by generating a temporary key pair.
 */
package com.dorrotro.android.client.asm.authenticator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyChain;
import android.security.keystore.KeyInfo;
import android.security.keystore.StrongBoxUnavailableException;

import com.dorrotro.android.client.utils.Logger;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates key algorithm &amp; storage type, which are used to identify particular authenticator descriptor.
 */
public enum KsLabel {
	NNL_KS_SFT_UAF     (new Descriptor().setAlg(KSUtils.Alg.EC).setStorage(KSUtils.Storage.Software)),
	NNL_KS_SFT_RSA_UAF (new Descriptor().setAlg(KSUtils.Alg.RSA).setStorage(KSUtils.Storage.Software)),
	NNL_KS_UAF         (new Descriptor().setAlg(KSUtils.Alg.EC).setStorage(KSUtils.Storage.Hardware)),
	NNL_KS_RSA_UAF     (new Descriptor().setAlg(KSUtils.Alg.RSA).setStorage(KSUtils.Storage.Hardware)),
	NNL_KS_SE_UAF      (new Descriptor().setAlg(KSUtils.Alg.EC).setStorage(KSUtils.Storage.SecureElement)),
	NNL_KS_SE_RSA_UAF  (new Descriptor().setAlg(KSUtils.Alg.RSA).setStorage(KSUtils.Storage.SecureElement));

	private static final String logTag = KsLabel.class.getSimpleName();
	/**
	 * Keyed by algorithm name, not by label, so labels with the same algorithm share one probe:
	 * NNL_KS_SFT_UAF and NNL_KS_UAF both read the EC entry and turn it into opposite support
	 * answers.
	 */
	private static final Map<String, Boolean> hardwareBackedCache = new HashMap<String, Boolean>();

	public static class Descriptor {
		private KSUtils.Alg     alg;
		private KSUtils.Storage storage;

		private Descriptor() {}

		private Descriptor setAlg(KSUtils.Alg alg) {
			this.alg = alg;
			return this;
		}

		private Descriptor setStorage(KSUtils.Storage storage) {
			this.storage = storage;
			return this;
		}
	}

	private final Descriptor descriptor;

	private KsLabel(Descriptor descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Any failure while reading the temporary key leaves the result false. That false is cached
	 * like a real answer, so it is not probed again until the process restarts.
	 */
	private boolean isHardwareBacked(Context c) {
		String algName = getAlg().getKeyAlg();

		if (!hardwareBackedCache.containsKey(algName)) {
			boolean isHardwareBacked = false;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// Before M, KeyChain reports whether the algorithm is bound to secure hardware
				isHardwareBacked = KeyChain.isBoundKeyAlgorithm(algName);
			} else {
				// check via temporary key
				String tempKsKeyAlias = KSUtils.generateKeyStoreKeyPair(c, this, KSUtils.AkMode.KS, null);
				if (tempKsKeyAlias != null) {
					try {
						KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
						ks.load(null);
						PrivateKey key = (PrivateKey) ks.getKey(tempKsKeyAlias, null);
						KeyFactory f = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
						KeyInfo keyInfo = (KeyInfo) f.getKeySpec(key, KeyInfo.class);
						isHardwareBacked = keyInfo.isInsideSecureHardware();
					} catch (Exception e) {
						Logger.e(logTag, "Could not retrieve temporary key from KeyStore", e);
					}

					// Runs whether or not inspecting the key succeeded, so the temporary alias
					// does not stay in the keystore.
					KSUtils.removeKey(tempKsKeyAlias);
				}
			}

			hardwareBackedCache.put(algName, isHardwareBacked);
		}

		return hardwareBackedCache.get(algName);
	}

	/**
	 * Linear scan over the constants; unlike valueOf, an unknown or null name returns null instead
	 * of throwing.
	 */
	public static KsLabel byName(String name) {
		KsLabel[] values = KsLabel.values();

		for (KsLabel label : values) {
			if (label.name().equals(name))
				return label;
		}

		return null;
	}

	public KSUtils.Alg getAlg() {
		return descriptor.alg;
	}

	public KSUtils.Storage getStorage() {
		return descriptor.storage;
	}

	@TargetApi(28)
	public boolean isSupported(Context context) {
		boolean support = false;

		// reset cached results when the api level entry is missing or differs, or the algorithm version changed
		SharedPreferences prefs = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
		// Clears every stored support result, not just the version keys. The stored apiLevel is
		// compared with the running SDK.
		if (prefs.getInt("apiLevel", -1) != Build.VERSION.SDK_INT || prefs.getInt("algorithmVersion", -1) != 1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.putInt("apiLevel", Build.VERSION.SDK_INT);
			editor.putInt("algorithmVersion", 1);
			editor.apply();
		}

		// check if we tested specific key algorithm + hardware backed storage combo
		prefs = context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
		// Once a constant has a stored result, no probe runs until the reset above clears it.
		if (prefs.contains(this.name())) {
			support = prefs.getBoolean(this.name(), false);
		} else {
			Logger.startTimer(logTag, "Test support for " + this.name());
			try {
				Exception generatorException = null;
				switch (descriptor.storage) {
					case Software:
						// True only when keys of this algorithm are not in secure hardware; on a
						// device with EC in secure hardware, NNL_KS_SFT_UAF is false and
						// NNL_KS_UAF is true.
						support = !isHardwareBacked(context);
						break;
					case Hardware:
						support = isHardwareBacked(context);
						break;
					case SecureElement:
						// Below API 28 the probe runs only on a preview build whose codename is
						// "P"; otherwise support stays false.
						if (Build.VERSION.SDK_INT < 28 && !"P".equals(Build.VERSION.CODENAME))
							break;

						// generate temporary key & observe results (generator should throw ProviderException on problems)
						try {
							String tempKsKeyAlias = KSUtils.generateKeyStoreKeyPair(context, this, KSUtils.AkMode.KS, null);
							// key generation did not throw - support of this algorithm is fine
							support = true;
							if (tempKsKeyAlias != null)
								KSUtils.removeKey(tempKsKeyAlias);
						} catch (ProviderException pe) {
							generatorException = pe;
						}
						break;
				}

				// Only the SecureElement branch can set this; a StrongBox-unavailable failure is
				// logged as a warning and any other provider failure as an error.
				if (generatorException != null) {
					if (generatorException instanceof StrongBoxUnavailableException)
						Logger.w(logTag, "StrongBox KeyMaster is not available", generatorException);
					else
						Logger.e(logTag, "Problem during key generation", generatorException);
				}

				// A false result is stored as well. An exception other than ProviderException
				// leaves this block before storing anything, while the finally still stops the
				// timer.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(this.name(), support);
				editor.apply();
			} finally {
				Logger.endTimer(logTag, "Test support for " + this.name());
			}
		}
		return support;
	}
}
