/*
 * Library stand-in: the Assistant's operator interface (an AIDL file that the Assistant's makers
 * hand to operators), which no registry serves as an artifact. Replaces: the Java that the aidl
 * tool makes from assistant.operator.api.OperatorAssistantInterface: the interface, its Stub that
 * a bound service returns, and the Stub's dispatch of each call by its transaction code (the three
 * methods in the order the service declares them).
 */
package assistant.operator.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OperatorAssistantInterface extends IInterface {

    String getAccessToken() throws RemoteException;

    String getCustomContext() throws RemoteException;

    String getDeviceModelId() throws RemoteException;

    abstract class Stub extends Binder implements OperatorAssistantInterface {
        public static final String DESCRIPTOR = "assistant.operator.api.OperatorAssistantInterface";
        public static final int TRANSACTION_getAccessToken = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getCustomContext = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_getDeviceModelId = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAccessToken:
                    data.enforceInterface(DESCRIPTOR);
                    result = getAccessToken();
                    break;
                case TRANSACTION_getCustomContext:
                    data.enforceInterface(DESCRIPTOR);
                    result = getCustomContext();
                    break;
                case TRANSACTION_getDeviceModelId:
                    data.enforceInterface(DESCRIPTOR);
                    result = getDeviceModelId();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
    }
}
