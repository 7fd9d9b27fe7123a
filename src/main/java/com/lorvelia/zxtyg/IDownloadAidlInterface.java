/*
 * Defines a Binder interface through which one side hands another a set of primitive values and a
 * list of strings. Stub.asInterface gives callers the Stub itself when the binder is in the same
 * process, and otherwise a Proxy. The Proxy packs each argument into a Parcel, sends it under a
 * transaction code and waits for the reply. On the receiving side, Stub.onTransact checks the
 * interface token, reads the arguments back in the same order and calls the implementation.
 */
package com.lorvelia.zxtyg;

import android.os.IBinder;

public interface IDownloadAidlInterface extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.lorvelia.zxtyg.IDownloadAidlInterface
{
/**
 * The proxy writes this as the interface token and enforceInterface checks it in onTransact, so
 * both ends must use the same string.
 */
private static final java.lang.String DESCRIPTOR = "com.lorvelia.zxtyg.IDownloadAidlInterface";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.lorvelia.zxtyg.IDownloadAidlInterface interface,
 * generating a proxy if needed.
 */
public static com.lorvelia.zxtyg.IDownloadAidlInterface asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// queryLocalInterface yields the attached Stub only when the binder lives in this process, so
// local calls skip parceling entirely.
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.lorvelia.zxtyg.IDownloadAidlInterface))) {
return ((com.lorvelia.zxtyg.IDownloadAidlInterface)iin);
}
return new com.lorvelia.zxtyg.IDownloadAidlInterface.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers the framework's descriptor query with this interface's name.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_sendValues:
{
data.enforceInterface(DESCRIPTOR);
int _arg0;
_arg0 = data.readInt();
long _arg1;
_arg1 = data.readLong();
boolean _arg2;
// A boolean travels as an int, and any nonzero value reads as true, matching the proxy's 1 or 0.
_arg2 = (0!=data.readInt());
float _arg3;
_arg3 = data.readFloat();
double _arg4;
_arg4 = data.readDouble();
java.lang.String _arg5;
_arg5 = data.readString();
this.sendValues(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
// Marks a normal return so that the proxy's readException finds no error.
reply.writeNoException();
return true;
}
case TRANSACTION_sendStrings:
{
data.enforceInterface(DESCRIPTOR);
java.util.List<java.lang.String> _arg0;
_arg0 = data.createStringArrayList();
this.sendStrings(_arg0);
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.lorvelia.zxtyg.IDownloadAidlInterface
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
// 传递简单的类型,包括int,long,boolean,float,double,String
@Override public void sendValues(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// The write order must match the read order in onTransact exactly, since a Parcel carries no field
// names.
_data.writeInt(anInt);
_data.writeLong(aLong);
_data.writeInt(((aBoolean)?(1):(0)));
_data.writeFloat(aFloat);
_data.writeDouble(aDouble);
_data.writeString(aString);
// Flags 0 makes the call synchronous: it blocks until the other side's onTransact has written its
// reply.
mRemote.transact(Stub.TRANSACTION_sendValues, _data, _reply, 0);
_reply.readException();
}
finally {
// Both parcels go back to the pool whether or not the transaction threw.
_reply.recycle();
_data.recycle();
}
}
// 传递对象的列表,这里是List<String>
@Override public void sendStrings(java.util.List<java.lang.String> aStringList) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeStringList(aStringList);
mRemote.transact(Stub.TRANSACTION_sendStrings, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Proxy and stub pick the branch by these codes, so their order fixes the wire protocol both ends
 * must share.
 */
static final int TRANSACTION_sendValues = (IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_sendStrings = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
// 传递简单的类型,包括int,long,boolean,float,double,String
public void sendValues(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException;
// 传递对象的列表,这里是List<String>
public void sendStrings(java.util.List<java.lang.String> aStringList) throws android.os.RemoteException;
}
