/*
 * Defines a Binder IPC contract with two string-returning calls: process takes a string request,
 * and processMatcher takes a usage byte plus a byte array. Callers turn an IBinder into this
 * interface with Stub.asInterface, which returns the local object when it is in the same process
 * or a Proxy otherwise. The Proxy writes the arguments into a Parcel and sends them with transact,
 * and Stub.onTransact on the service side reads them back in the same order, calls the
 * implementation and writes the string result. A process-wide default implementation, kept in
 * Proxy.sDefaultImpl, answers proxy calls when transact reports that the code was not handled.
 */
package com.dorrotro.android.tee.fidocryptoservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFidoCryptoService extends IInterface {
    public abstract class Stub extends Binder implements IFidoCryptoService {
        /**
         * The proxy writes this as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.dorrotro.android.tee.fidocryptoservice.IFidoCryptoService";
        /**
         * Client and service must agree on these codes, since onTransact dispatches on them.
         */
        public static final int TRANSACTION_process = 1;
        public static final int TRANSACTION_processMatcher = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in this process yields the Stub itself, so calls skip
         * marshalling, and any other binder is wrapped in a Proxy.
         */
        public static IFidoCryptoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localIFace = binder.queryLocalInterface(DESCRIPTOR);
            if (localIFace == null || !(localIFace instanceof IFidoCryptoService)) {
                return new Proxy(binder);
            }
            return (IFidoCryptoService) localIFace;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read its fields in exactly the order the Proxy wrote them (token, then
         * arguments). Any unlisted code falls through to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_processMatcher : {
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0 = data.readByte();
                    byte[] _arg1 = data.createByteArray();
                    String _result = this.processMatcher(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_process: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = process(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // This standard query only returns the descriptor and does not check an interface
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only the first non-null implementation is stored; later calls, or a null argument,
         * return false and leave it unchanged.
         */
        public static boolean setDefaultImpl(IFidoCryptoService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IFidoCryptoService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IFidoCryptoService {
            public static IFidoCryptoService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String process(String request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(request);
                    // Flag 0 makes this a two-way call that blocks for the reply. A false status
                    // with a default set sends the call to that local object instead; otherwise
                    // readException rethrows any exception the service reported.
                    boolean _status = this.mRemote.transact(TRANSACTION_process, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().process(request);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both Parcels go back to the pool here, even when the call returns early
                    // through the default or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String processMatcher(byte usage, byte[] request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The byte goes before the array because onTransact reads readByte first, then
                    // createByteArray.
                    _data.writeByte(usage);
                    _data.writeByteArray(request);
                    boolean _status = this.mRemote.transact(TRANSACTION_processMatcher, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().processMatcher(usage, request);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String process(String request) throws RemoteException;

    String processMatcher(byte usage, byte[] request) throws RemoteException;

    /**
     * A no-op implementation: every method, including asBinder, returns null.
     */
    class Default implements IFidoCryptoService {
        public IBinder asBinder() {
            return null;
        }

        public String process(String request) throws RemoteException {
            return null;
        }

        public String processMatcher(byte usage, byte[] request) throws RemoteException {
            return null;
        }
    }
}
