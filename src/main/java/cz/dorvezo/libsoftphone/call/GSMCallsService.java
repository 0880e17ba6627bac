package cz.dorvezo.libsoftphone.call;

import android.net.Uri;
import android.telecom.PhoneAccountHandle;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Proxy for placing GSM calls.
 */
public interface GSMCallsService extends SDKServices.Service {

    /**
     * Places a GSM call with the given Builder
     *
     * @param call the call to place.
     */
    void placeCall(GSMCall call);

    /**
     * @param uri the uri to verify if the redirection was ignored.
     * @return true if this uri ignored its redirection in the last call.
     */
    boolean consumeRedirectionIgnored(Uri uri);

    /**
     * POJO describing a GSM Call.
     */
    public static class GSMCall {
        /**
         * All fields are final and are set only through the Builder.
         */
        public final Uri mUri;
        public final PhoneAccountHandle mPhoneAccountHandle;
        public final boolean mIgnoreRedirection;


        /**
         * Builder for the POJO describing a GSM Call
         */
        static public class Builder {
            private final Uri mUri;
            /**
             * Defaults to true, so redirection is ignored unless the caller opts out.
             */
            private boolean mIgnoreRedirection = true;
            /**
             * Null means no account is forced, and the service chooses one when placing the call.
             */
            private PhoneAccountHandle mPhoneAccountHandle;

            public Builder(Uri uri){
                mUri = uri;
            }

            /**
             * Forces the usage of this account to call the given Uri.
             *
             * @param phoneAccount the account to use.
             * @return this
             */
            public Builder withAccount(PhoneAccountHandle phoneAccount) {
                this.mPhoneAccountHandle = phoneAccount;
                return this;
            }

            /**
             * Marks whether an active call redirection should be ignored for this call.
             *
             * @param ignoreRedirectionFlag pass true if the redirection should be ignored.
             * @return this.
             */
            public Builder shouldIgnoreRedirection(boolean ignoreRedirectionFlag) {
                this.mIgnoreRedirection = ignoreRedirectionFlag;
                return this;
            }

            /**
             * @return the POJO representing the GSM Call
             */
            public GSMCall build() {
                return new GSMCall(this);
            }
        }

        /**
         * Instances come only from Builder.build(). The builder's state is copied at build time,
         * so later builder changes do not affect a built call.
         */
        private GSMCall(Builder builder) {
            mUri = builder.mUri;
            mPhoneAccountHandle = builder.mPhoneAccountHandle;
            mIgnoreRedirection = builder.mIgnoreRedirection;

        }
    }
}
