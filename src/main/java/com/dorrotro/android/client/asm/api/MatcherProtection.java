/*
 * Maps each matcher protection kind to its 16-bit UAF code; the codes are distinct single bits, 1,
 * 2 and 4, so they can be combined with OR.
 */
package com.dorrotro.android.client.asm.api;

public enum MatcherProtection {

	MATCHER_PROTECTION_SOFTWARE(new Values().setValue((short) 0x0001)),
	MATCHER_PROTECTION_TEE(new Values().setValue((short) 0x0002)),
	MATCHER_PROTECTION_ON_CHIP(new Values().setValue((short) 0x0004));
	
	public static class Values {
		private short value;

		private Values() {}

		private Values setValue(short value) {
			this.value = value;
			return this;
		}
	}

	private final Values values;

	MatcherProtection(Values values) {
		this.values = values;
	}
	
	public short getUafValue() {
		return values.value;
	}
	
}
