/*
 * Server-side base for a Binder interface. The constructor registers this object under the
 * descriptor, and onTransact sends each incoming call to one of three handlers chosen by kind.
 * Application codes get their interface token checked first, while codes above
 * IBinder.LAST_CALL_TRANSACTION are offered to Binder's own handling.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {
    public final int kind;

    public InterfaceStub(String descriptor, int kind) {
        this.kind = kind;
        // attachInterface makes queryLocalInterface with this descriptor return this object, so
        // callers in the same process get it directly without parcels.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        int k = this.kind;
        return this;
    }

    public abstract boolean handleTransaction(int code, android.os.Parcel data, android.os.Parcel reply);

    public abstract boolean handleTransactionNoReply(android.os.Parcel data, int code);

    public boolean handleTransactionDefault(int code, android.os.Parcel data, android.os.Parcel reply) {
        return false;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        switch (kind) {
            case 0:
                // System codes above IBinder.LAST_CALL_TRANSACTION go to Binder first; if Binder
                // does not handle one, it still reaches the handler with no interface check.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // Throws SecurityException when the caller's token is missing or names another
                    // descriptor.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
            case 1:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // Unless a subclass overrides handleTransactionDefault, it returns false, which
                // reports the call as unhandled.
                return handleTransactionDefault(code, data, reply);
            case 2:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransactionNoReply(data, code);
            // An unknown kind gets only Binder's built-in handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
