/*
 * Binder interface through which a client queries and controls a notification service across
 * processes. It lists active, pending, ongoing and snoozed notifications, reads and updates a
 * package's channels, cancels or snoozes notifications, and reports whether the service is
 * enabled. Clients call asInterface on an IBinder and get either the local stub or a proxy. Each
 * proxy method writes the token and its arguments into a Parcel, transacts under a fixed code and
 * decodes the reply. onTransact matches the code, checks the token, reads the arguments in the
 * same order, calls the concrete method and writes back the result.
 */
package com.dalriro.service;

import android.app.NotificationChannel;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import java.util.List;

/**
 * Every method may throw RemoteException because a proxy call crosses a process boundary; calls on
 * a local stub go straight to the implementation.
 */
public interface NotificationBlockerManager extends IInterface {

    /**
     * Lists travel as typed lists, so a null list returned by the service is read back by the
     * proxy as null.
     */
    List<StatusBarNotification> getActiveNotifications() throws RemoteException;

    List<StatusBarNotification> getPendingNotifications() throws RemoteException;

    List<StatusBarNotification> getOngoingNotifications() throws RemoteException;

    List<StatusBarNotification> getSnoozedNotifications() throws RemoteException;

    /**
     * pkg is sent as a nullable string; the returned channels are rebuilt on the client with
     * NotificationChannel.CREATOR.
     */
    List<NotificationChannel> getNotificationChannels(String pkg) throws RemoteException;

    /**
     * A null channel is sent as a 0 flag and reaches the implementation as null; the boolean
     * result comes back encoded as 1 or 0.
     */
    boolean updateNotificationChannel(String pkg, NotificationChannel channel) throws RemoteException;

    boolean removeNotifyByPkg(String pkg) throws RemoteException;

    boolean cancelNotify(StatusBarNotification sbn) throws RemoteException;

    /**
     * The int result is passed through unchanged from the implementation to the caller.
     */
    int cancelAllNotify() throws RemoteException;

    /**
     * durationMs is written as a 64-bit long after key, and onTransact reads the two in that
     * order.
     */
    boolean snoozeNotify(String key, long durationMs) throws RemoteException;

    boolean isServiceEnabled() throws RemoteException;

    abstract class NotificationBlockerManagerStub extends Binder implements NotificationBlockerManager {
        /**
         * Peers compare this string, not the Java type name, so changing it breaks any peer built
         * with the old value.
         */
        private static final String DESCRIPTOR = "com.dalriro.service.INotifyBlockerManager";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so getSnoozedNotifications is
         * 1 + 3 = 4. The proxy sends the same constant the stub switches on, so renumbering must
         * change both sides together.
         */
        static final int TRANSACTION_getActiveNotifications = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getPendingNotifications = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getOngoingNotifications = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSnoozedNotifications = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getNotificationChannels = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateNotificationChannel = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_removeNotifyByPkg = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_cancelNotify = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_cancelAllNotify = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_snoozeNotify = IBinder.FIRST_CALL_TRANSACTION + 9;
        /**
         * The highest code here is 1 + 10 = 11; any code not listed falls through to
         * Binder.onTransact.
         */
        static final int TRANSACTION_isServiceEnabled = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * Construct the stub at attach it to the interface.
         */
        public NotificationBlockerManagerStub() {
            // Attaching this object under the token is what lets queryLocalInterface return it in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INotifyBlockerManager interface,
         * generating a proxy if needed.
         */
        public static NotificationBlockerManager asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check means a local object registered under this token that does not
            // implement the interface is wrapped in a proxy instead.
            if (((iin != null) && (iin instanceof NotificationBlockerManager))) {
                return ((NotificationBlockerManager) iin);
            }
            // Remote binder: each call on the wrapper is marshalled through transact.
            return new NotificationBlockerManagerProxy(obj);
        }

        /**
         * Returns the fallback that proxy methods use when transact reports the code unhandled; it
         * stays null unless something assigns sDefaultImpl.
         */
        public static NotificationBlockerManager getDefaultImpl() {
            return NotificationBlockerManagerProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder returns this rather than a remote reference.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's interface query by writing the token, without enforcing
                // anything, so peers can learn the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // The cases are not in code order; switch matches by value, so case order has no
                // effect.
                case TRANSACTION_getActiveNotifications: {
                    // enforceInterface reads the token the proxy wrote first and throws if it
                    // differs; it must run before any argument is read, so the read position lands
                    // on the arguments.
                    data.enforceInterface(descriptor);
                    List<StatusBarNotification> _result = getActiveNotifications();
                    reply.writeNoException();
                    // writeTypedList writes the size and then each element, or -1 for a null list,
                    // which createTypedArrayList on the proxy expects.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getOngoingNotifications: {
                    data.enforceInterface(descriptor);
                    List<StatusBarNotification> _result = getOngoingNotifications();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }

                // The int is written as is, with none of the 1/0 conversion the boolean calls use.
                case TRANSACTION_cancelAllNotify: {
                    data.enforceInterface(descriptor);
                    int _result = cancelAllNotify();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getSnoozedNotifications: {
                    data.enforceInterface(descriptor);
                    List<StatusBarNotification> _result = getSnoozedNotifications();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }

                case TRANSACTION_getNotificationChannels: {
                    data.enforceInterface(descriptor);
                    // readString yields null if the proxy sent a null pkg; it is passed to
                    // getNotificationChannels unchanged.
                    String _arg0 = data.readString();
                    List<NotificationChannel> _result = getNotificationChannels(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_updateNotificationChannel: {
                    data.enforceInterface(descriptor);
                    // pkg must be read before the channel flag because the proxy writes it first.
                    String pkg = data.readString();
                    NotificationChannel _arg1;
                    // A leading int marks presence: nonzero means a channel follows and is rebuilt
                    // by its CREATOR, 0 means null, matching the proxy's 1 or 0.
                    if ((0 != data.readInt())) {
                        _arg1 = NotificationChannel.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.updateNotificationChannel(pkg, _arg1);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy treats any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeNotifyByPkg: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.removeNotifyByPkg(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_cancelNotify: {
                    data.enforceInterface(descriptor);
                    StatusBarNotification _arg0;
                    // Same presence flag as the channel case: the proxy writes 1 followed by the
                    // notification, or 0 for null.
                    if ((0 != data.readInt())) {
                        _arg0 = StatusBarNotification.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.cancelNotify(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_isServiceEnabled: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isServiceEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_snoozeNotify: {
                    data.enforceInterface(descriptor);
                    // key is read before durationMs because that is the order the proxy wrote
                    // them; swapping the reads would misread the parcel.
                    String key = data.readString();
                    long _arg0 = data.readLong();

                    boolean _result = this.snoozeNotify(key, _arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_getPendingNotifications: {
                    data.enforceInterface(descriptor);
                    List<StatusBarNotification> _result = getPendingNotifications();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }

                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's
                    // reserved codes and otherwise returns false, so the proxy sees a false
                    // status.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that holds the remote IBinder and turns each call into one
         * transact on freshly obtained Parcels.
         */
        private static class NotificationBlockerManagerProxy implements NotificationBlockerManager {
            /**
             * Static, so it is shared by every proxy; it is consulted only when transact returns
             * false.
             */
            public static NotificationBlockerManager sDefaultImpl;
            private IBinder mRemote;

            NotificationBlockerManagerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so the reference can be handed on to
                // other code or processes.
                return mRemote;
            }

            @Override
            public List<StatusBarNotification> getActiveNotifications()
                    throws RemoteException {
                // Both Parcels come from a pool. The finally block recycles them even when
                // transact or readException throws, and they must not be used after that.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<StatusBarNotification> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make the call synchronous: transact blocks until the service has
                    // written its reply.
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_getActiveNotifications, _data, _reply, 0);
                    // If the remote did not handle the code and a fallback exists, the call is
                    // redirected to it; the early return still runs the finally block, so both
                    // parcels are recycled.
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().getActiveNotifications();
                    }
                    // readException rethrows an exception the stub recorded; after
                    // writeNoException it just moves past the status header.
                    _reply.readException();
                    // Builds a new ArrayList from the size-prefixed list, or returns null if the
                    // stub wrote a null list.
                    _result = _reply.createTypedArrayList(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<StatusBarNotification> getOngoingNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<StatusBarNotification> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_getOngoingNotifications, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().getOngoingNotifications();
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int cancelAllNotify() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Starts at 0 only so the variable is definitely assigned; every path that reaches
                // the return has either read the reply or thrown.
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_cancelAllNotify, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().cancelAllNotify();
                    }
                    _reply.readException();

                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<StatusBarNotification> getSnoozedNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<StatusBarNotification> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_getSnoozedNotifications, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().getSnoozedNotifications();
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationChannel> getNotificationChannels(String pkg)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<NotificationChannel> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null pkg is written as a null string and read back as null by the stub.
                    _data.writeString(pkg);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_getNotificationChannels, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().getNotificationChannels(pkg);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationChannel.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean updateNotificationChannel(String pkg, NotificationChannel channel)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // Writes 1 and then the channel's fields, or 0 alone for null; the stub reads
                    // the flag first to choose between them.
                    if ((channel != null)) {
                        _data.writeInt(1);
                        // Flags of 0 tell writeToParcel the channel is a plain argument, not a
                        // return value.
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_updateNotificationChannel, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().updateNotificationChannel(pkg, channel);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeNotifyByPkg(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_removeNotifyByPkg, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().removeNotifyByPkg(pkg);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean cancelNotify(StatusBarNotification sbn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole StatusBarNotification, including its Notification, is copied into
                    // the parcel, so a large notification makes a large transaction.
                    if ((sbn != null)) {
                        _data.writeInt(1);
                        sbn.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_cancelNotify, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        // The fallback receives the caller's object itself, not a parcelled copy.
                        return NotificationBlockerManagerStub.getDefaultImpl().cancelNotify(sbn);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isServiceEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_isServiceEnabled, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().isServiceEnabled();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean snoozeNotify(String key, long durationMs)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // durationMs goes out as a full long, so a value above Integer.MAX_VALUE, such
                    // as 3,000,000,000 ms, arrives intact.
                    _data.writeLong(durationMs);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_snoozeNotify, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().snoozeNotify(key, durationMs);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<StatusBarNotification> getPendingNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<StatusBarNotification> _result;
                try {
                    // A call with no arguments: only the token is written before transacting.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(NotificationBlockerManagerStub.TRANSACTION_getPendingNotifications, _data, _reply, 0);
                    if (!_status && (NotificationBlockerManagerStub.getDefaultImpl() != null)) {
                        return NotificationBlockerManagerStub.getDefaultImpl().getPendingNotifications();
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
