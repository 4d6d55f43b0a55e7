package com.dorrotro.android.client.asm.sdk;

import java.util.EnumSet;
import java.util.Map;

public interface IAuthenticatorKernel {
    /**
     * Keys of the context map passed to processRequest.
     */
    enum AKDataKeys{
        AAID,
        APPID,
        MATCHER_IN_PARAMS,
        DESCRIPTOR,
        KSATTESTATIONCHALLENGE,
        KSATTESTATIONX509,
        AUTH_VALIDITY_DURATION,
        AUTH_FP_SILENTLY,
    }

    /**
     * Each hint is a distinct single bit from 0x0001 to 0x0080, so OR-ing hints together never
     * loses one.
     */
    enum AttachmentHint {
        ATTACHMENT_HINT_INTERNAL(new Values().setValue(0x0001)),
        ATTACHMENT_HINT_EXTERNAL(new Values().setValue(0x0002)),
        ATTACHMENT_HINT_WIRED(new Values().setValue(0x0004)),
        ATTACHMENT_HINT_WIRELESS(new Values().setValue(0x0008)),
        ATTACHMENT_HINT_NFC(new Values().setValue(0x0010)),
        ATTACHMENT_HINT_BLUETOOTH(new Values().setValue(0x0020)),
        ATTACHMENT_HINT_NETWORK(new Values().setValue(0x0040)),
        ATTACHMENT_HINT_READY(new Values().setValue(0x0080));

        private final Values mValues;

        /**
         * Holds the bit value, which is set once in the enum constructor and only read afterwards.
         */
        private static class Values {
            private long value;
            private Values setValue(long value)
            {
                this.value = value;
                return this;
            }

            private long getValue()
            {
                return this.value;
            }
        }


        private AttachmentHint(Values values)
        {
            mValues = values;
        }

        public long getUafValue()
        {
            return mValues.getValue();
        }

        /**
         * Combines hints into one bitmask. For example, INTERNAL and READY give 0x0001 | 0x0080 =
         * 0x0081. An empty set gives 0, and a null set throws NullPointerException.
         */
        public static long getUafValue(EnumSet<AttachmentHint> value)
        {
            long mask = 0;

            for(AttachmentHint hint : value)
                mask |= hint.getUafValue();

            return mask;
        }
    }


    /**
     * Processes the UAF Operation message given to the authenticator. Uses the
     * Request local parameter as input and need to return the Response local
     * parameter
     *
     * @param request Request local parameter. Use EMPTY if not used in call for
     *                the current message
     * @param context Used to get the Application context to access/create the
     *                authenticator specific Authenticator Kernel Data
     * @return Response local parameter
     */
    byte[] processRequest(byte[] request, Map<AKDataKeys, Object> context) throws AuthenticatorException;

    /**
     * Post Processor. Called after a response is sent to the server
     *
     * @return Returns if data stored has changed and needs to be resent to
     * server
     */
    boolean postProcess();

    /**
     * Returns the digest method for the authenticator
     *
     * @return Digest Method Interface
     */
    IAKDigestMethod getDigestMethod();

    /**
     * Returns the attachment hint for the authenticator
     *
     * @return Attachment hint bitfield mask
     */
    EnumSet<AttachmentHint> getAttachmentHint();

    /**
     * Whether deregistration requires the key handle.
     */
    public boolean requiresKeyHandleForDereg();
}
