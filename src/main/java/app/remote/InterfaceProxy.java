/*
 * Client-side base for a Binder interface proxy. Callers build a request with newRequestParcel,
 * which writes the descriptor as the interface token, and send it with one of the transact helpers
 * and a transaction code. Each helper obtains a reply parcel, makes a blocking two-way call (flags
 * 0) and calls readException, so an exception written by the remote side is rethrown here. The
 * void helpers recycle both parcels. transact and transactAndRead recycle the request and hand the
 * reply to the caller, who must read and recycle it.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceProxy implements IInterface {
    public final android.os.IBinder remote;
    public final java.lang.String descriptor;
    public final int kind;

    public InterfaceProxy(android.os.IBinder remote, java.lang.String descriptor, int kind) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final android.os.IBinder asBinder() {
        // Every kind returns the same remote binder.
        switch (kind) {
            case 0:
                return remote;
            case 1:
                return remote;
            case 2:
                return remote;


            default:
                return remote;
        }
    }

    public Parcel newRequestParcel() {
        // Every kind writes the same token, which the stub side checks with enforceInterface.
        switch (kind) {
            case 1: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
            case 2: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }



            default: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
        }
    }

    public void transactVoid(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled in finally, so the caller must not touch the request
                // parcel after this call.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable e) {
            // A checked RemoteException from transact passes through sneakyThrow unchanged, so
            // callers can get it even though this method declares no exception.
            throw sneakyThrow(e);
        }
    }

    public void transactVoidSafe(Parcel data, int code) {
        int kind = this.kind;
        try {
            // Kind 2 and every other kind run the same steps.
            switch (kind) {
                case 2:
                    Parcel reply1 = Parcel.obtain();
                    try {
                        remote.transact(code, data, reply1, 0);
                        reply1.readException();
                    } finally {
                        data.recycle();
                        reply1.recycle();
                    }
                    break;


                default:
                    Parcel reply2 = Parcel.obtain();
                    try {
                        remote.transact(code, data, reply2, 0);
                        reply2.readException();
                    } finally {
                        data.recycle();
                        reply2.recycle();
                    }
                    break;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public Parcel transact(Parcel data, int code) throws android.os.RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // When readException throws, the reply is recycled before rethrowing because the
            // caller never receives it; the request is recycled in finally on every path.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public Parcel transactAndRead(Parcel data, int code) throws android.os.RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    // Rethrows any throwable (including the checked RemoteException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
