/*
 * Drives the custom-tabs callback stub and the service proxy through Binder transactions in the
 * same process under Robolectric, checking how their parcels are read and written. The stub
 * records each call in calls, so the order of that list shows which method each transaction code
 * reached. The proxy test uses a Binder defined in the test that reads the proxy's parcel and
 * writes a fixed reply. A nullable Bundle or Uri goes as a 0 or 1 flag, followed by the object's
 * parcel only when the flag is 1.
 */
package app.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The custom-tabs binder stubs, driven through in-process binders and parcels. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabsTest {
    static final String CALLBACK = "android.support.customtabs.ICustomTabsCallback";
    static final String SERVICE = "android.support.customtabs.ICustomTabsService";
    /**
     * Shared by the stub and the remote binder; JUnit makes a new instance for each test, so each
     * test starts with an empty list.
     */
    final List<String> calls = new ArrayList<>();

    static String text(Bundle b) {
        // Reads key "k", so a recorded call shows "v" for the test bundle and "null" for a missing
        // one.
        return b == null ? "null" : b.getString("k");
    }

    final CustomTabsCallback.CallbackStub stub = new CustomTabsCallback.CallbackStub() {
        public void notifyMessageChannelReady(Bundle b) { calls.add("ready " + text(b)); }
        public void notifyNavigationEvent(int i, Bundle b) { calls.add("nav " + i + " " + text(b)); }
        public void notifyRelationshipValidation(int relation, Uri origin, boolean result, Bundle extras) {
            calls.add("valid " + relation + " " + origin + " " + result + " " + text(extras));
        }
        public void sendExtraCallback(String name, Bundle args) { calls.add("extra " + name + " " + text(args)); }
        public Bundle sendExtraCallbackWithResult(String name, Bundle args) {
            calls.add("withResult " + name + " " + text(args));
            // Returns args unchanged, so the reply carries the same bundle back.
            return args;
        }
        public void sendPostMessage(String message, Bundle extras) { calls.add("post " + message + " " + text(extras)); }
    };

    /** Writes the token and args as a sender does: ints, strings, null or a flagged parcelable. */
    Parcel call(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK);
        for (Object a : args) {
            // An Integer is written as a plain int, so boolean arguments are passed as 1 or 0,
            // e.g. the result flag of code 6.
            if (a instanceof Integer) data.writeInt((Integer) a);
            else if (a instanceof String) data.writeString((String) a);
            else if (a == null) data.writeInt(0);
            else { data.writeInt(1); ((Parcelable) a).writeToParcel(data, 0); }
        }
        // true means the stub recognised the code; the reply is returned unread for the test to
        // check.
        assertTrue(stub.transact(code, data, reply, 0));
        return reply;
    }

    @Test
    public void callbackStubHandsEachCodeToItsMethod() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // Codes 2 to 7 reach navigation event, extra callback, message channel ready, post
        // message, relationship validation and extra callback with result, as the expected list
        // below shows.
        call(2, 5, bundle);
        call(3, "name", null);
        call(4, bundle);
        call(5, "hello", null);
        // The arguments are relation, origin Uri, result as an int flag, and extras; the second
        // call sends both nullable objects as a 0 flag.
        call(6, 1, Uri.parse("https://a.example"), 1, bundle);
        call(6, 2, null, 0, null);
        Parcel reply = call(7, "cb", bundle);
        // The reply holds the exception header first, then 1 and the Bundle's parcel for a
        // returned bundle, or 0 for null.
        reply.readException();
        assertEquals(1, reply.readInt());
        assertEquals("v", Bundle.CREATOR.createFromParcel(reply).getString("k"));
        reply = call(7, "cb", null);
        reply.readException();
        assertEquals(0, reply.readInt());
        assertEquals(List.of("nav 5 v", "extra name null", "ready v", "post hello null",
                "valid 1 https://a.example true v", "valid 2 null false null",
                "withResult cb v", "withResult cb null"), calls);
    }

    @Test
    public void callbackStubAnswersItsDescriptorAndRejectsAnotherToken() throws Exception {
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION needs no token and answers with the descriptor string.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(CALLBACK, reply.readString());
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other");
        data.writeInt(0);
        Parcel rejected = Parcel.obtain();
        // The test expects the wrong token to come back as a SecurityException in the reply, with
        // no method called, so calls stays empty.
        stub.transact(4, data, rejected, 0);
        assertThrows(SecurityException.class, rejected::readException);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void wrapBinderGivesAProxyThatMarshalsToTheRemote() throws Exception {
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // This checks that the proxy wrote the service descriptor first.
                data.enforceInterface(SERVICE);
                // Code 2 carries a long; the other codes carry the callback binder, and code 10
                // adds a flagged Bundle.
                if (code == 2) {
                    calls.add("2 " + data.readLong());
                } else {
                    String call = code + " " + (data.readStrongBinder() == stub);
                    calls.add(code == 10 ? call + " " + (data.readInt() != 0 ? text(Bundle.CREATOR.createFromParcel(data)) : "null") : call);
                }
                reply.writeNoException();
                // The reply is 0 for code 2 and 1 otherwise, so warmup reports false and the other
                // calls report true.
                reply.writeInt(code == 2 ? 0 : 1);
                return true;
            }
        };
        CustomTabsService proxy = CustomTabsService.ServiceStub.wrapBinder(remote);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertTrue(proxy.newSession(stub));
        assertFalse(proxy.warmup(7L));
        assertTrue(proxy.validateRelationship(stub, bundle));
        // A null callback and a null bundle go as a null binder and a 0 flag, recorded as "10
        // false null".
        assertTrue(proxy.validateRelationship(null, null));
        assertEquals(List.of("3 true", "2 7", "10 true v", "10 false null"), calls);
        assertSame(remote, proxy.asBinder());

        // wrapBinder gives null for null, and for a binder with a local interface attached it
        // returns that interface instead of a new proxy.
        assertNull(CustomTabsService.ServiceStub.wrapBinder(null));
        Binder local = new Binder();
        local.attachInterface(proxy, SERVICE);
        assertSame(proxy, CustomTabsService.ServiceStub.wrapBinder(local));
    }
}
