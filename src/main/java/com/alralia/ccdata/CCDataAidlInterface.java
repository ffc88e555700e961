/*
 * Carries a named event and its data map from one process to another over Binder. A caller passes
 * an IBinder to asInterface. If the object lives in the same process, the caller gets it back
 * directly. Otherwise it gets a Proxy, which writes the event string and then the map into a
 * Parcel and sends them as TRANSACTION_sendData. On the receiving side, Stub.onTransact checks the
 * interface token, reads the values back in the same order and calls the subclass's sendData. A
 * fallback set once through setDefaultImpl takes the call when transact returns false.
 */
package com.alralia.ccdata;

/**
 * @Description CCData aidl 接口
 */
public interface CCDataAidlInterface extends android.os.IInterface {
    /**
     * 数据上报
     * 
     * @param event       标识
     * @param dataInfo    数据
     */
    void sendData(java.lang.String event, java.util.Map dataInfo) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements CCDataAidlInterface {
        /**
         * The proxy sends this code and onTransact switches on it, so both sides must agree on its
         * value.
         */
        static final int TRANSACTION_sendData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * The proxy writes this token, enforceInterface checks it, and queryLocalInterface looks
         * objects up by it, so all three uses depend on the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.alralia.ccdata.CCDataAidlInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface find this object, so
            // callers in the same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alralia.ccdata.CCDataAidlInterface interface, generating a proxy if needed.
         */
        public static CCDataAidlInterface asInterface(android.os.IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }

            // This returns the attached object only when the binder belongs to this process; for a
            // remote binder it returns null and a Proxy is built instead.
            android.os.IInterface iIn = iBinder.queryLocalInterface(DESCRIPTOR);

            if (((iIn != null) && (iIn instanceof CCDataAidlInterface))) {
                return ((CCDataAidlInterface) iIn);
            }

            return new Stub.Proxy(iBinder);
        }

        /**
         * Returns a default implementation.
         */
        public static CCDataAidlInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation.
         *
         * @returns {@code true} if successful
         * @throws IllegalStateException if the default implementation has already been set
         */
        public static boolean setDefaultImpl(CCDataAidlInterface impl) {
            // The check runs before the null test, so once a fallback is set, any further call
            // throws, even one with null; a null argument with none set returns false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            if ((impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;

                return true;
            }

            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);

                    return true;
                }

                case TRANSACTION_sendData: {
                    // Rejects parcels whose token is not DESCRIPTOR before any payload is read.
                    data.enforceInterface(DESCRIPTOR);

                    String event = data.readString();
                    // The class loader resolves Parcelable values inside the map. The reads must
                    // mirror Proxy's write order: string first, then map.
                    java.util.Map params = data.readHashMap(this.getClass().getClassLoader());

                    sendData(event, params);

                    reply.writeNoException();

                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements CCDataAidlInterface {
            /**
             * Static fallback slot shared by every Proxy, read through getDefaultImpl.
             */
            public static CCDataAidlInterface sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendData(String event, java.util.Map params) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(event);
                    data.writeMap(params);

                    // Flag 0 makes this a two-way call: it blocks until the remote onTransact has
                    // filled reply.
                    boolean isStatus = mRemote.transact(Stub.TRANSACTION_sendData, data, reply, 0);

                    // The fallback is used only when transact reports false and a default exists;
                    // otherwise readException rethrows any exception recorded in the reply.
                    if (!isStatus && CCDataAidlInterface.Stub.getDefaultImpl() != null) {
                        CCDataAidlInterface.Stub.getDefaultImpl().sendData(event, params);

                        return;
                    }

                    reply.readException();

                } finally {
                    // Both parcels came from the pool via obtain and go back in finally, even when
                    // transact throws.
                    reply.recycle();

                    data.recycle();
                }
            }
        }

    }

    /**
     * No-op implementation: asBinder returns null and sendData discards its arguments.
     */
    class Default implements CCDataAidlInterface {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void sendData(String event, java.util.Map params) throws android.os.RemoteException {

        }

    }
}
