/*
 * Defines a two-call Binder interface. A Stub receives transactions in the serving process, and a
 * Proxy sends them from a client. asInterface returns the local object when the binder lives in
 * the same process; otherwise it wraps the binder in a Proxy. Each Proxy call writes the interface
 * token, transacts synchronously and rethrows any exception written in the reply. Neither call
 * carries arguments or return data.
 */
package com.calvidor.workouts.bbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessMain extends IInterface {
    void pollingAction() throws RemoteException;
    void pollingActionByDay() throws RemoteException;

    abstract class Stub extends Binder implements IProcessMain {
        /**
         * Every Proxy call writes this token and onTransact checks it. Both sides must use the
         * same string, or enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.calvidor.workouts.bbase.IProcessMain";

        public Stub() {
            // Registers this object so that queryLocalInterface with the same descriptor returns
            // it, which lets in-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IProcessMain asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A local object is cast and called directly; any other binder is treated as
                // remote and wrapped.
                return (iin != null && iin instanceof IProcessMain ? (IProcessMain)iin : new Proxy(binder));
            }
        }

        /**
         * Stub and Proxy must use the same codes. They run consecutively from
         * FIRST_CALL_TRANSACTION in declaration order.
         */
        static final int TRANSACTION_pollingAction = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pollingActionByDay = IBinder.FIRST_CALL_TRANSACTION + 1;


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                // Answers the framework's query for the interface descriptor.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_pollingAction:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.pollingAction();
                    // Writing "no exception" lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pollingActionByDay:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.pollingActionByDay();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IProcessMain {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void pollingAction() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the remote side to return.
                    mRemote.transact(TRANSACTION_pollingAction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels go back even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pollingActionByDay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_pollingActionByDay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


    }

}
