package com.valsaro.datsdk.helperlib.sit.eap;

public class EapAkaUtil {

	private EapAkaUtil(){
		// empty
	}

	/**
	 * Build the naiRelm as follows:
	 * <ul>
	 * <li>the first 3 digits of IMSI = MCC</li>
	 * <li>the next 3 digits of IMSI = MNC</li>
	 * <li>the NAI realm will be in the form of:
	 * <p>
	 * <code>nai.epc.mnc{MNC}.mcc{MCC}.3gppnetwork.org</code></li>
	 * </ul>
	 *
	 * @param imsi
	 * 		The IMSI subscriber ID
	 *
	 * @return The naiRelm
	 */
	public static String getNaiRealm( final String imsi ) {
		String naiRealm = null;
		// Null or shorter than 6 digits gives null. For "123456789", mcc is "123", mnc is "456"
		// and the realm is "nai.epc.mnc456.mcc123.3gppnetwork.org".
		if( imsi != null && imsi.length() >= 6 ) {
			final String mcc = imsi.substring( 0, 3 );
			final String mnc = imsi.substring( 3, 6 );
			naiRealm = String.format( "nai.epc.mnc%s.mcc%s.3gppnetwork.org", mnc, mcc );
		}
		return naiRealm;
	}

	public static int bytesToBitsLength( final int nBytes ) {
		return nBytes * 8;
	}

	/**
	 * radix is the output length in bytes, big-endian. For value 258 and radix 2 the result is
	 * {0x01, 0x02}. A radix of 0 or less gives null.
	 */
	public static byte[] intToByteArray( final int value, final int radix ) {
		byte[] ret = null;
		if( radix > 0 ) {
			ret = new byte[radix];
			int i = radix - 1;
			int tmp = value;
			while( i >= 0 ) {
				ret[i] = (byte) (tmp & 0xff);
				// Arithmetic shift, so extra leading bytes are 0xff for negative values and 0
				// otherwise.
				tmp >>= 8;
				i--;
			}
		}
		return ret;
	}

}
