/*
 * Declares the callback methods that a Custom Tabs service invokes, plus a Binder stub that turns
 * incoming transactions into calls on those methods. onTransact checks the interface token and
 * reads the arguments from the Parcel in the order the sender wrote them. It then calls the
 * matching abstract method and writes the reply. A subclass of CallbackStub implements the six
 * methods and is passed to the service as a binder, as CustomTabsService.newSession does with
 * callback.asBinder().
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    void notifyMessageChannelReady(Bundle extras) throws RemoteException;

    void notifyNavigationEvent(int navigationEvent, Bundle extras) throws RemoteException;

    void notifyRelationshipValidation(
            int relation,
            Uri requestedOrigin,
            boolean result,
            Bundle extras) throws RemoteException;

    void sendExtraCallback(String callbackName, Bundle args) throws RemoteException;

    Bundle sendExtraCallbackWithResult(
            String callbackName,
            Bundle args) throws RemoteException;

    void sendPostMessage(String message, Bundle extras) throws RemoteException;

    abstract class CallbackStub extends Binder implements CustomTabsCallback {
        /**
         * Must match the token the sender writes. Otherwise enforceInterface throws
         * SecurityException and the call never reaches the method.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        /**
         * Each code selects one case in onTransact and must match the number the sender uses for
         * that method. Any other code is passed to Binder.onTransact.
         */
        static final int TRANSACTION_notifyMessageChannelReady = 4;
        static final int TRANSACTION_notifyNavigationEvent = 2;
        static final int TRANSACTION_notifyRelationshipValidation = 6;
        static final int TRANSACTION_sendExtraCallback = 3;
        static final int TRANSACTION_sendExtraCallbackWithResult = 7;
        static final int TRANSACTION_sendPostMessage = 5;

        public CallbackStub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly instead of going through a Parcel.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags) throws RemoteException {

            // Answers the interface query with the descriptor so the caller can confirm what kind
            // of binder it holds.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {

                case TRANSACTION_notifyNavigationEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the event int is read before the
                    // Bundle. A nullable Bundle arrives as an int flag, where 0 means null and any
                    // other value means a Bundle follows.
                    notifyNavigationEvent(data.readInt(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_sendExtraCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    sendExtraCallback(data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_notifyMessageChannelReady: {
                    data.enforceInterface(DESCRIPTOR);
                    notifyMessageChannelReady(
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_sendPostMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    sendPostMessage(data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_notifyRelationshipValidation: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads four values in order: the relation int, a flag and then the Uri, the
                    // result sent as an int, and a flag and then the Bundle. For example, 3, 1,
                    // uri, 1, 0 gives relation 3, that uri, result true and null extras.
                    notifyRelationshipValidation(
                            data.readInt(),
                            data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0,
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null
                    );
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_sendExtraCallbackWithResult: {
                    data.enforceInterface(DESCRIPTOR);

                    Bundle callbackResult = sendExtraCallbackWithResult(data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null
                    );

                    reply.writeNoException();
                    // The result is written with the same flag convention: 1 followed by the
                    // Bundle, or 0 alone for null. PARCELABLE_WRITE_RETURN_VALUE marks it as a
                    // return value.
                    if (callbackResult != null) {
                        reply.writeInt(1);
                        callbackResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

            }

            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
