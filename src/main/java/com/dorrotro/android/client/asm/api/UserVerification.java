/*
 * Maps each user verification method to a single-bit UAF flag, and folds a set of methods into one
 * long bit mask.
 */
package com.dorrotro.android.client.asm.api;

import java.util.EnumSet;
import java.util.Iterator;

public enum UserVerification {

	USER_VERIFY_PRESENCE(new Values().setValue(0x00000001L)),

	USER_VERIFY_FINGERPRINT(new Values().setValue(0x00000002L)),

	USER_VERIFY_PASSCODE(new Values().setValue(0x00000004L)),

	USER_VERIFY_VOICEPRINT(new Values().setValue(0x00000008L)),

	USER_VERIFY_FACEPRINT(new Values().setValue(0x00000010L)),

	USER_VERIFY_LOCATION(new Values().setValue(0x00000020L)),

	USER_VERIFY_EYEPRINT(new Values().setValue(0x00000040L)),

	USER_VERIFY_PATTERN(new Values().setValue(0x00000080L)),

	USER_VERIFY_HANDPRINT(new Values().setValue(0x00000100L)),

	USER_VERIFY_NONE(new Values().setValue(0x00000200L)),

	USER_VERIFY_ALL(new Values().setValue(0x00000400L));

	public static class Values {
		private long value;

		private Values() {}

		private Values setValue(long value) {
			this.value = value;
			return this;
		}
	}

	private final Values values;

	UserVerification(Values values) {
		this.values = values;
	}

	public long getUafValue() {
		return values.value;
	}

	/**
	 * ORs together the flags of every member: for {FINGERPRINT, PASSCODE} that is 0x2 | 0x4 = 0x6,
	 * and an empty set yields 0. Because each flag is one bit, the order of iteration does not
	 * change the result.
	 */
	public static long getUafValue(EnumSet<UserVerification> uvs) {
		long uaf_value = 0;
		for (Iterator<UserVerification> iter = uvs.iterator(); iter.hasNext();) {
			uaf_value |= iter.next().getUafValue();
		}
		return uaf_value;
	}	
	
}
