/*
 * Client side of the Custom Tabs service interface. wrapBinder turns an IBinder into a
 * CustomTabsService, using the local object when the binder lives in this process and a
 * ServiceProxy otherwise. Each proxy method writes the interface token and its arguments into a
 * Parcel and calls transact with a fixed code. It then rethrows any exception stored in the reply
 * and reads a boolean from it. If transact returns false and defaultService is set, the same call
 * is passed to defaultService instead.
 */
package app.customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    abstract class ServiceStub extends Binder implements CustomTabsService {

        /**
         * Returns ServiceProxy.defaultService. It is null unless some code assigns that field, and
         * it is used only as the fallback when transact returns false.
         */
        public static CustomTabsService getDefaultService() {
            return ServiceProxy.defaultService;
        }

        /**
         * A null binder gives a null service instead of a proxy.
         */
        public static CustomTabsService wrapBinder(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // The string must equal ServiceProxy.DESCRIPTOR. queryLocalInterface only returns an
            // object when one was attached in this process under that string.
            IInterface binderIface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if ((binderIface != null) && (binderIface instanceof CustomTabsService)) {
                return (CustomTabsService) binderIface;
            }

            // A binder from another process gets a proxy that sends every call through transact.
            return new ServiceProxy(binder);
        }

        private static class ServiceProxy implements CustomTabsService {
            private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
            public static CustomTabsService defaultService;
            private IBinder remote;

            ServiceProxy(IBinder remoteBinder) {
                this.remote = remoteBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                // Both Parcels come from the system pool and are recycled in finally, including on
                // the fallback return and when an exception is thrown.
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder.
                    parcelData.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // transact returning false means the call was not handled on the remote side.
                    // Codes 3, 2 and 10 in these methods must match the service's numbering.
                    boolean isError = !this.remote.transact(3, parcelData, parcelReply, 0);
                    if (isError && (ServiceStub.getDefaultService() != null)) {
                        return ServiceStub.getDefaultService().newSession(callback);
                    }

                    // readException rethrows any exception the service wrote. A nonzero reply int
                    // then means true.
                    parcelReply.readException();
                    return parcelReply.readInt() != 0;

                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeLong(flags);

                    boolean isError = !this.remote.transact(2, parcelData, parcelReply, 0);
                    if (isError && (ServiceStub.getDefaultService() != null)) {
                        return ServiceStub.getDefaultService().warmup(flags);
                    }

                    parcelReply.readException();
                    return parcelReply.readInt() != 0;

                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean validateRelationship(CustomTabsCallback callback, Bundle extras) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // A nullable Bundle is written as a flag, 1 followed by the Bundle or 0 alone
                    // for null, the same convention CustomTabsCallback's stub reads.
                    if (extras != null) {
                        parcelData.writeInt(1);
                        extras.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    boolean isError = !this.remote.transact(10, parcelData, parcelReply, 0);
                    if (isError && (ServiceStub.getDefaultService() != null)) {
                        return ServiceStub.getDefaultService()
                                .validateRelationship(callback, extras);
                    }

                    parcelReply.readException();
                    return parcelReply.readInt() != 0;

                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }
        }
    }

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    boolean validateRelationship(CustomTabsCallback callback, Bundle bundle) throws RemoteException;
}
