package com.valsaro.datsdk.helperlib.sit.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.log.TmoLog;

public class Util {
	/**
	 * Compresses the given bytes with GZIP.
	 *
	 * @param rawData data to compress.
	 *
	 * @return GZIP-compressed data.
	 *
	 * @throws IOException if the compression fails.
	 */
	public static byte[] gzipCompress(byte[] rawData) throws IOException {
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gzos = null;

		try {
			baos = new ByteArrayOutputStream();
			gzos = new GZIPOutputStream(baos);
			gzos.write(rawData);
			gzos.flush();
			// Close writes the GZIP trailer, which flush alone does not. It must come before
			// toByteArray, or the output lacks the trailer.
			gzos.close();
			return baos.toByteArray();

		} catch (java.lang.Exception ex) {
			// Any failure, including a null input, is rethrown as IOException with the cause kept.
			TmoLog.d("request failed with exception: ", ex);
			throw new IOException(ex);

		} finally {
			try {
				if(gzos != null) {
					// Closing again after the close above has no further effect.
					gzos.close();
				}
			} catch (java.lang.Exception ex) {
				// Swallow the close exception.
			}
		}
	}

	/**
	 * Extracts a GZIP-compressed byte array into a String using the default charset. Line breaks
	 * are not kept.
	 *
	 * @param compressedData GZIP-compressed data.
	 *
	 * @return String contents of the {@param compressedData}.
	 *
	 * @throws IOException if the extraction fails.
	 */
	public static String gzipExtract(byte[] compressedData) throws IOException {

		// Decompress.
		ByteArrayInputStream bais;
		GZIPInputStream gzis = null;

		try {
			bais = new ByteArrayInputStream(compressedData);
			gzis = new GZIPInputStream(bais);
			// No charset is given, so the platform default decodes the bytes.
			InputStreamReader reader = new InputStreamReader(gzis);
			BufferedReader in = new BufferedReader(reader);

			String readed;
			StringBuilder sb = new StringBuilder();
			// readLine drops line endings and nothing is put back, so "a\nb\r\nc" comes out as
			// "abc".
			while ((readed = in.readLine()) != null) {
				sb.append(readed);
			}

			return sb.toString();

		} catch (java.lang.Exception ex) {
			TmoLog.d("request failed with exception: ", ex);
			throw new IOException(ex);
		}
		finally {
			try {
				if(gzis != null) {
					// Null when the input was not valid GZIP, because the GZIPInputStream
					// constructor reads the header and throws.
					gzis.close();
				}
			}
			catch (java.lang.Exception ex) {
				// Swallow the close exception.
			}
		}
	}
}
