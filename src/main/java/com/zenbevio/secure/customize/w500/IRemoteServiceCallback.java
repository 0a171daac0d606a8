/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: com/zenbevio/secure/customize/w500/IRemoteServiceCallback.aidl
 */
package com.zenbevio.secure.customize.w500;
/**
 * Binder interface with a single call, startActivity, which is passed to IPayService's
 * registerCallback. Stub unpacks incoming calls for an implementation, and Proxy packs outgoing
 * ones.
 */
public interface IRemoteServiceCallback extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.zenbevio.secure.customize.w500.IRemoteServiceCallback
{
/**
 * Written as the interface token by Proxy and checked by enforceInterface in onTransact.
 */
private static final java.lang.String DESCRIPTOR = "com.zenbevio.secure.customize.w500.IRemoteServiceCallback";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.zenbevio.secure.customize.w500.IRemoteServiceCallback interface,
 * generating a proxy if needed.
 */
public static com.zenbevio.secure.customize.w500.IRemoteServiceCallback asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// In the same process the local object is returned; otherwise a Proxy wraps the binder.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.zenbevio.secure.customize.w500.IRemoteServiceCallback))) {
return ((com.zenbevio.secure.customize.w500.IRemoteServiceCallback)iin);
}
return new com.zenbevio.secure.customize.w500.IRemoteServiceCallback.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_startActivity:
{
// Arguments are read in the order Proxy writes them: package name, class name, calling pid, then
// the bundle.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _arg1;
_arg1 = data.readString();
int _arg2;
_arg2 = data.readInt();
android.os.Bundle _arg3;
// An int marker comes before the bundle: 0 means null, and anything else means a Bundle follows.
if ((0!=data.readInt())) {
_arg3 = android.os.Bundle.CREATOR.createFromParcel(data);
}
else {
_arg3 = null;
}
this.startActivity(_arg0, _arg1, _arg2, _arg3);
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.zenbevio.secure.customize.w500.IRemoteServiceCallback
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void startActivity(java.lang.String packageName, java.lang.String className, int callingPid, android.os.Bundle bundle) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(packageName);
_data.writeString(className);
_data.writeInt(callingPid);
// Writes the marker that onTransact reads, 1 before a bundle and 0 for null.
if ((bundle!=null)) {
_data.writeInt(1);
bundle.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
// Flag 0 blocks until the other side replies.
mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * The only call's code, FIRST_CALL_TRANSACTION plus 0, which both sides must share.
 */
static final int TRANSACTION_startActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
/**
 * Called with a package name, class name, calling pid and an optional Bundle.
 */
public void startActivity(java.lang.String packageName, java.lang.String className, int callingPid, android.os.Bundle bundle) throws android.os.RemoteException;
}
