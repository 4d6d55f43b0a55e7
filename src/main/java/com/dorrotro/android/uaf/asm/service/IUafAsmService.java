/*
 * Binder contract of an ASM service, with a Stub and a Proxy in the usual AIDL layout. A caller
 * passes the binder it got from binding to asInterface. In another process it gets a Proxy, which
 * writes DESCRIPTOR and the request into a Parcel and sends transaction TRANSACTION_sendRequest.
 * The service's Stub subclass receives it in onTransact, checks the token, runs its own
 * sendRequest and writes the answer back. Both sides must agree on DESCRIPTOR and the transaction
 * code.
 */
package com.dorrotro.android.uaf.asm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of an ASM service (action org.fidoalliance.aidl.FIDO_OPERATION, type
 * application/fido.uaf_asm+json): one call, a JSON ASM request in and its JSON response out.
 */
public interface IUafAsmService extends IInterface {

    String sendRequest(String request) throws RemoteException;

    abstract class Stub extends Binder implements IUafAsmService {
        private static final String DESCRIPTOR = "com.dorrotro.android.uaf.asm.service.IUafAsmService";
        /**
         * The only app-defined call; FIRST_CALL_TRANSACTION is the lowest code free for such
         * calls.
         */
        static final int TRANSACTION_sendRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and no Proxy is needed.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy. */
        public static IUafAsmService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUafAsmService) {
                return (IUafAsmService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendRequest:
                    // Rejects a parcel whose interface token is not DESCRIPTOR, so a caller of
                    // another interface cannot reach sendRequest.
                    data.enforceInterface(DESCRIPTOR);
                    String result = sendRequest(data.readString());
                    // The no-exception header must come before the result, because the Proxy reads
                    // it with readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // Answers the standard descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUafAsmService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String sendRequest(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(request);
                    // Flags 0 make this a two-way call: it blocks until the service writes its
                    // reply.
                    remote.transact(TRANSACTION_sendRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both pooled parcels are recycled in finally, so they are returned to the
                    // pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
