/*
 * Builds the UAF authenticator kernel for the label reported by the crypto layer. The constructor
 * fills a GetInfo record from the authenticator descriptor, taking the AAID for that label,
 * matcher protection and user verification. It adds per-label key protection, algorithm and
 * encoding codes from a static table. processRequest answers GetInfo commands from that record and
 * hands every other command to KSAuthenticatorKernel. checkDatabase reports whether the stored AK
 * config can still be unwrapped when registrations exist.
 */
package com.dorrotro.android.client.asm.authenticator;

import android.util.Base64;

import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.api.uaf.json.DisplayPNGCharacteristicsDescriptor;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.AuthenticatorException;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;
import com.dorrotro.android.uaf.asmcore.TLVCommandEncoder;

import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsUafAuthenticatorKernel extends KSAuthenticatorKernel {
	private static final String AK_UAF_NATIVE_LIB = "akuaf";
	
	/**
	 * TLVCommandEncoder.prepareGetInfoResponse serializes this record. The final fields hold the
	 * same values for every label; the constructor sets or adjusts the rest.
	 */
	public static class AkUafInfo {
		final public String  assertionScheme = "UAFV1TLV";
		final public short   attestationType = 0x3E08;
		final public byte    maxKeyHandleNum = 0x10;
		public String        aaid;
		public short         authenticatorType = 0x0000;
		public short         matcherProtection;
		public long          userVerification;
		public short         keyProtection;
		public short         authenticationAlgorithm;
		public short         pubKeyAlgAndEncoding;
        /**
         * Defaults to 1; the constructor sets it to 0 when the descriptor's transaction UI type is
         * None.
         */
        public short         tcDisplay = 0x0001;
        public String        tcDisplayContentType = "text/plain"; // Content MIME type TC Display
        public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics = null;
	}
	public final AkUafInfo mAkUafInfo = new AkUafInfo();
	private long mAKContextJni;

    /**
     * Immutable triple of codes for one label, read through static accessors that take the
     * instance.
     */
    public static class LabelParams {
        private final short mKeyProtection;
        private final short mAuthenticationAlgorithm;
        private final short mPubKeyAlgAndEncoding;

        public LabelParams(short keyProtection, short authenticationAlgorithm, short pubKeyAlgAndEncoding) {
            this.mKeyProtection = keyProtection;
            this.mAuthenticationAlgorithm = authenticationAlgorithm;
            this.mPubKeyAlgAndEncoding = pubKeyAlgAndEncoding;
        }

        public static short getKeyProtection(LabelParams params) {
            return params.mKeyProtection;
        }

        public static short getAuthenticationAlgorithm(LabelParams params) {
            return params.mAuthenticationAlgorithm;
        }

        public static short getPubKeyAlgAndEncoding(LabelParams params) {
            return params.mPubKeyAlgAndEncoding;
        }
    }

    /**
     * Keys are the KsLabel constant names, one row for each of the six. Key protection differs by
     * storage: Software rows use 0x1, Hardware rows 0x6 and SecureElement rows 0x2. EC rows share
     * one algorithm and encoding pair, and RSA rows share another.
     */
    private static final Map<String, LabelParams> mLabelParams;
    static {
        mLabelParams = new HashMap<String, LabelParams>();
        mLabelParams.put("NNL_KS_UAF", new LabelParams((short) 0x6, (short) 0x00001, (short) 0x0100));
        mLabelParams.put("NNL_KS_SFT_UAF", new LabelParams((short) 0x1, (short) 0x00001, (short) 0x0100));
        mLabelParams.put("NNL_KS_SFT_RSA_UAF", new LabelParams((short) 0x1, (short) 0x0008, (short) 0x0102));
        mLabelParams.put("NNL_KS_RSA_UAF", new LabelParams((short) 0x6, (short) 0x0008, (short) 0x0102));
        mLabelParams.put("NNL_KS_SE_UAF", new LabelParams((short) 0x2, (short) 0x00001, (short) 0x0100));
        mLabelParams.put("NNL_KS_SE_RSA_UAF", new LabelParams((short) 0x2, (short) 0x0008, (short) 0x0102));
    }

	public KsUafAuthenticatorKernel(ICryptoLayer cryptoLayer, @NonNull IAuthenticatorDescriptor authenticatorDescriptor) {
		// Passes the native library name to the superclass.
		super(cryptoLayer, AK_UAF_NATIVE_LIB);

		String currentLabel = mCryptoLayer.getLabel();

		// The descriptor must hold an AAID entry for the current label, or this lookup fails.
		mAkUafInfo.aaid = authenticatorDescriptor.getAAIDInfo().get(currentLabel).aaid;
		mAkUafInfo.matcherProtection = authenticatorDescriptor.getMatcherProtection().getUafValue();
		mAkUafInfo.userVerification = UserVerification.getUafValue(authenticatorDescriptor.getUserVerification());

        // The label must be a key of mLabelParams; otherwise labelParams is null and the accessors
        // below throw.
        LabelParams labelParams = mLabelParams.get(currentLabel);
        mAkUafInfo.keyProtection = LabelParams.getKeyProtection(labelParams);
        mAkUafInfo.authenticationAlgorithm = LabelParams.getAuthenticationAlgorithm(labelParams);
        mAkUafInfo.pubKeyAlgAndEncoding = LabelParams.getPubKeyAlgAndEncoding(labelParams);
        if(authenticatorDescriptor.getTransactionUIType().equals(IAuthenticatorDescriptor.TransactionUI.None)){
            mAkUafInfo.tcDisplay = 0;
        }
	}
	
    /**
     * An empty database counts as valid. Otherwise the AK config is decoded as URL-safe Base64
     * without padding or wrapping, and the check fails when KsUafCryptoLayer cannot unwrap it.
     */
    public boolean checkDatabase(AuthenticatorDatabase database) {
		boolean dbOK = true;
		if (database.hasRegistrations()) {
			String aKConfigStr = database.getAKConfig();
			byte [] aKConfigBytes = Base64.decode(aKConfigStr, Base64.NO_PADDING|Base64.NO_WRAP|Base64.URL_SAFE);
			if (null == KsUafCryptoLayer.unwrapObjectStatic(aKConfigBytes)) {
				dbOK = false;
			}
		}
		return dbOK;
    }

	@Override
	public EnumSet<IAuthenticatorKernel.AttachmentHint> getAttachmentHint() {
		return EnumSet.of(IAuthenticatorKernel.AttachmentHint.ATTACHMENT_HINT_INTERNAL);
	}

	@Override
	public byte[] processRequest(byte[] message, Map<IAuthenticatorKernel.AKDataKeys, Object> akData) throws AuthenticatorException {
		// GetInfo is answered from mAkUafInfo and never reaches the superclass.
		if (TLVCommandEncoder.isGetInfo(message)) {
			return TLVCommandEncoder.prepareGetInfoResponse(mAkUafInfo);
		} else {
			return super.processRequest(message, akData);
		}
	}
}
