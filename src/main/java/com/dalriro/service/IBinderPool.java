/*
 * Binder interface with one call, queryBinder, which maps an integer service type to an IBinder. A
 * caller turns a received IBinder into an IBinderPool with asInterface. In the same process it
 * gets the stub object itself. Across processes it gets a proxy that writes the interface token
 * and the int into a Parcel, transacts, and reads back the returned binder. On the serving side,
 * onTransact checks the token, reads the int, calls the concrete queryBinder and writes the
 * result.
 */
package com.dalriro.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {
    IBinder queryBinder(int serviceType) throws RemoteException;

    abstract class IBinderPoolStub extends Binder implements IBinderPool {
        /**
         * Interface token that the proxy writes and enforceInterface checks; both sides must use
         * the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.dalriro.service.IBinderPool";
        static final int TRANSACTION_queryBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * Construct the stub at attach it to the interface.
         */
        public IBinderPoolStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBinderPool interface,
         * generating a proxy if needed.
         */
        public static IBinderPool asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only when obj
            // lives in this process, so local calls skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBinderPool))) {
                return ((IBinderPool) iin);
            }
            return new IBinderPool.IBinderPoolStub.IBinderPoolProxy(obj);
        }

        public static IBinderPool getDefaultImpl() {
            return IBinderPool.IBinderPoolStub.IBinderPoolProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case IBinderPoolStub.TRANSACTION_queryBinder: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IBinder _result = this.queryBinder(_arg0);
                    reply.writeNoException();
                    // writeStrongBinder accepts null, so if queryBinder returns null the proxy
                    // reads back null.
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class IBinderPoolProxy implements IBinderPool {
            public static IBinderPool sDefaultImpl;
            private IBinder mRemote;

            IBinderPoolProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder queryBinder(int serviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serviceType);
                    boolean _status = mRemote.transact(IBinderPoolStub.TRANSACTION_queryBinder, _data, _reply, 0);
                    // A false status means the remote did not handle the code; the call then falls
                    // back to sDefaultImpl if one has been set.
                    if (!_status && (IBinderPoolStub.getDefaultImpl() != null)) {
                        return IBinderPoolStub.getDefaultImpl().queryBinder(serviceType);
                    }
                    // Rethrows any exception the remote side recorded in the reply, before the
                    // binder is read.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
