package com.valsaro.popsigning;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hashing helpers used for signatures.
 */
public class ShieldSignature {

	/**
	 * Encoding utf_8 constant.
	 */
	public static final String UTF_8 = "UTF-8";

	/**
	 * Digest sizes are in bits.
	 */
	public enum HashAlgorithm {
		SHA1("SHA-1", 160), SHA256("SHA-256", 256), SHA384("SHA-384", 384), SHA512(
				"SHA-512", 512);
		private final String algorithmName;
		private final int digestSize;

		HashAlgorithm(String algorithmName, int digestSize) {
			this.algorithmName = algorithmName;
			this.digestSize = digestSize;
		}

		public int getDigestSize() {
			return digestSize;
		}

		public String getName() {
			return algorithmName;
		}

	}

	/**
	 * @param md
	 *            Algorithm.
	 * @param data
	 *            String data to be hashed.
	 * @return Hashed String as zero-padded hex.
	 * @throws Exception
	 *             exception.
	 */
	public static String getHash(HashAlgorithm md, String data)
			throws Exception {
		try {
			// A null input is hashed as the empty string.
			if (data == null) {
				data = "";
			}

			// Four bits per hex digit, so SHA-256 gives 256 / 4 = 64 digits. Leading zero bytes
			// are kept by the zero padding, which BigInteger formatting would otherwise drop.
			int paddingCnt = md.getDigestSize() / 4;

			final MessageDigest messageDigest = MessageDigest.getInstance(md
					.getName());
			messageDigest.update(data.getBytes(UTF_8));
			byte[] digest = messageDigest.digest();

			String formatString = "%0" + paddingCnt + "x";
			return String.format(formatString, new BigInteger(1, digest));
		} catch (final Exception e) {
			throw new Exception(e);
		}
	}

	public static String getHashWithBase64(HashAlgorithm md, String data)
			throws Exception {
		try {
			if (data == null) {
				data = "";
			}
			final MessageDigest messageDigest = MessageDigest.getInstance(md
					.getName());
			messageDigest.update(data.getBytes(UTF_8));
			byte[] digest = messageDigest.digest();

			// NO_WRAP and NO_PADDING leave out the trailing newline, line breaks and "=" padding.
			// For SHA-256, 32 bytes encode to 43 characters of unpadded URL-safe Base64.
			byte[] encoded = Base64.encode(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

			return new String(encoded, UTF_8);
		} catch (final Exception e) {
			throw new Exception(e);
		}
	}

}
