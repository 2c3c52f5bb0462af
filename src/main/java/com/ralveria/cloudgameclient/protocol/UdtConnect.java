/*
 * Carries packets over UDT through the udt client object. Connect starts that client if it has
 * none, opens a socket, sets its options and connects. After that, reads and sends use the kept
 * socket handle. Connect and close hold one lock shared by all instances, so they never overlap
 * across connections. Close stops the client and drops it, and the next Connect starts a fresh
 * one.
 */
package com.ralveria.cloudgameclient.protocol;

import android.util.Log;

import com.drarolio.udt;

import java.nio.ByteBuffer;

public class UdtConnect implements IConnection {

    /**
     * Because the lock is static, connecting or closing one instance blocks every other instance.
     */
    private static Object mSyncConnect = new Object();
    private udt mUdtClient = null;
    private int mSock = 0;
    private boolean bConnectSuccess = false;
    private String TAG = "UdtConnect";

    public void Connect(String ip, int port) {
        try {
            synchronized (mSyncConnect) {
                // The client is created and started once and reused when Connect is called again
                // before close.
                if (mUdtClient == null) {
                    mUdtClient = new udt();
                    mUdtClient.startup();
                }

                int fdServer = mUdtClient.socket();

                // socket options set before connecting; return values are ignored
                mUdtClient.setsockopt(fdServer, 0, 5, 10000000);
                mUdtClient.setsockopt(fdServer, 0, 8, 10000000);
                mUdtClient.setsockopt(fdServer, 0, 6, 10000000);
                mUdtClient.setsockopt(fdServer, 0, 9, 10000000);
                mUdtClient.setsockopt(fdServer, 0, 0, 1052);

                boolean bSuccess = mUdtClient.connect(fdServer, ip, port);
                // On failure mSock and bConnectSuccess keep their earlier values, and the new
                // socket is closed.
                if (bSuccess) {
                    mSock = fdServer;
                    bConnectSuccess = true;
                } else {
                    mUdtClient.close(fdServer);
                }
            }

        } catch (Exception e) {
        }

        Log.i(TAG, "onConnect bSuccess=" + bConnectSuccess);
    }


    @Override
    public int GetPacket(ByteBuffer buff) {
        // Reading is delegated to the client's own packet framing on the kept socket.
        return mUdtClient == null ? 0 : mUdtClient.GetPacket(mSock, buff);
    }

    @Override
    public void SendPacket(byte[] buff) {
        try {
            // A send without a client throws an exception, which is caught and ignored.
            mUdtClient.send(mSock, buff,0, buff.length,0);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean IsConnect() {
        return bConnectSuccess;
    }

    public void close() {
        synchronized (mSyncConnect) {
            if (mUdtClient != null) {
                // The socket is closed before cleanup. Clearing the reference lets Connect start a
                // new client later.
                mUdtClient.close(mSock);
                mUdtClient.cleanup();
                mUdtClient = null;
                bConnectSuccess = false;
            }
        }
    }

    public boolean GetPacket(ByteBuffer buffer, int size) {
        boolean ret = false;
        if (mUdtClient != null) {

            int offset = 0;
            // The limit is the capacity, not the remaining space, because recv writes at an
            // absolute offset.
            if (size < 0 || size > buffer.capacity()) {
                Log.e(TAG, "udt 网络包长度超出缓冲区大小，size:" + size);
                return false;
            }
            while (offset < size) {
                int read = 0;
                // recv can return fewer bytes than requested, so offset moves forward until size
                // bytes have arrived.
                read =  mUdtClient.recv(mSock, buffer, offset, size - offset, 0);
                if (read <= 0) {
                    Log.d(TAG, "connection closed.");
                    return false;
                }
                offset += read;
            }
            ret = true;
        }
        return ret;
    }

}
