/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: com/zenbevio/secure/customize/w500/IPayService.aidl
 */
package com.zenbevio.secure.customize.w500;
/**
 * Binder interface of the pay service: pay, prePay and test return strings, and callbacks can be
 * registered and unregistered. Stub turns incoming transactions into calls on an implementation,
 * and Proxy turns calls into transactions on a remote binder.
 */
public interface IPayService extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.zenbevio.secure.customize.w500.IPayService
{
/**
 * Proxy writes this descriptor as the interface token and onTransact checks it with
 * enforceInterface, so both sides must hold the same string.
 */
private static final java.lang.String DESCRIPTOR = "com.zenbevio.secure.customize.w500.IPayService";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Attaching the descriptor lets queryLocalInterface return this object inside the same process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.zenbevio.secure.customize.w500.IPayService interface,
 * generating a proxy if needed.
 */
public static com.zenbevio.secure.customize.w500.IPayService asInterface(android.os.IBinder obj)
{
// A null binder yields a null interface rather than a Proxy.
if ((obj==null)) {
return null;
}
// A binder living in this process returns its local object, so calls skip parcelling. Any other
// binder is wrapped in a Proxy that sends each call through transact.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.zenbevio.secure.customize.w500.IPayService))) {
return ((com.zenbevio.secure.customize.w500.IPayService)iin);
}
return new com.zenbevio.secure.customize.w500.IPayService.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers a descriptor query with the interface name.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_pay:
{
// Rejects data whose interface token differs before any argument is read.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _result = this.pay(_arg0);
// The reply holds the no-exception marker, then the result, which is the order Proxy reads them
// in.
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_prePay:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _result = this.prePay(_arg0);
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_test:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _result = this.test();
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_registerCallback:
{
data.enforceInterface(DESCRIPTOR);
com.zenbevio.secure.customize.w500.IRemoteServiceCallback _arg0;
// The callback arrives as a binder and is wrapped by IRemoteServiceCallback's asInterface. A null
// binder becomes a null callback.
_arg0 = com.zenbevio.secure.customize.w500.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
this.registerCallback(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_unregisterCallback:
{
data.enforceInterface(DESCRIPTOR);
com.zenbevio.secure.customize.w500.IRemoteServiceCallback _arg0;
_arg0 = com.zenbevio.secure.customize.w500.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
this.unregisterCallback(_arg0);
reply.writeNoException();
return true;
}
}
// Codes not handled here go to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
/**
 * Client side of IPayService: each method packs its arguments into a Parcel and calls transact on
 * the remote binder.
 */
private static class Proxy implements com.zenbevio.secure.customize.w500.IPayService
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
@Override public java.lang.String pay(java.lang.String paramJson) throws android.os.RemoteException
{
// Both parcels come from the platform pool and are recycled in finally, even when transact or
// readException throws.
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(paramJson);
// Flag 0 makes this a blocking call that waits for the reply.
mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
// Rethrows an exception the service wrote into the reply before the result is read.
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String prePay(java.lang.String paramJson) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(paramJson);
mRemote.transact(Stub.TRANSACTION_prePay, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String test() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_test, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void registerCallback(com.zenbevio.secure.customize.w500.IRemoteServiceCallback callback) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A null callback is sent as a null binder, which the service side turns back into null.
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void unregisterCallback(com.zenbevio.secure.customize.w500.IRemoteServiceCallback callback) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Transaction codes are FIRST_CALL_TRANSACTION plus the method's position. Stub and Proxy must
 * agree on every one of these numbers.
 */
static final int TRANSACTION_pay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_prePay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_test = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
}
/**
 * Sends a JSON parameter string and returns the service's string reply.
 */
public java.lang.String pay(java.lang.String paramJson) throws android.os.RemoteException;
public java.lang.String prePay(java.lang.String paramJson) throws android.os.RemoteException;
public java.lang.String test() throws android.os.RemoteException;
public void registerCallback(com.zenbevio.secure.customize.w500.IRemoteServiceCallback callback) throws android.os.RemoteException;
public void unregisterCallback(com.zenbevio.secure.customize.w500.IRemoteServiceCallback callback) throws android.os.RemoteException;
}
