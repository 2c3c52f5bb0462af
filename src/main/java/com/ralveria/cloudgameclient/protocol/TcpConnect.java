/*
 * Carries packets over a blocking TCP socket. Connect opens the socket and keeps its two streams,
 * and every other method does nothing or returns false while those streams are null. A packet is a
 * 4-byte length header followed by that many payload bytes, and both are read into the same
 * buffer. The fixed-size read loops until it has the exact byte count, so a short read never
 * yields a partial packet.
 */
package com.ralveria.cloudgameclient.protocol;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

public class TcpConnect implements IConnection {

    private Socket mSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private  String TAG = "TcpConnect";

    @Override
    public void Connect(String ip, int port) {
        try {
            mSocket = new Socket(ip, port);
            // Turning off Nagle batching sends small input packets at once instead of holding them
            // back.
            mSocket.setTcpNoDelay(true);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch (Exception e) {
            Log.e(TAG, "connectServer failed: " + e);
        }

        // Logged after a failure too; both streams then stay null, so IsConnect reports false and
        // the other methods do nothing.
        Log.i(TAG, "connectServer: mInputStream=[" + mInputStream + "] mOutputStream=[" + mOutputStream  + "]");
    }


    @Override
    public int GetPacket(ByteBuffer buffer) {
        int nLen = 0;
        // read the 4-byte length header, then the payload into the same buffer
        if (GetPacket(buffer, 4)) {
            // getInt reads the header at the buffer's position and moves past it, so reset returns
            // to the buffer's mark before the payload overwrites the array from index 0.
            nLen = buffer.getInt();
            buffer.reset();
            if (!GetPacket(buffer, nLen)) {
                // Zero is returned for any failure, the same value a zero-length packet gives.
                nLen = 0;
            }
        }
        return nLen;
    }

    @Override
    public void SendPacket(byte[] buff) {
        try {
            if (mOutputStream != null) {
                // Write errors are only logged, so the caller is not told that the send failed.
                mOutputStream.write(buff);
            }
        } catch (Exception e) {
            Log.e(TAG, "send input fail e=" + e.getMessage());
        }
    }

    public boolean IsConnect() {
        return (mOutputStream != null && mInputStream != null);
    }

    public void close() {
        try {
            if (mSocket != null) {
                mSocket.shutdownInput();
                mSocket.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills buffer.array() from index 0 and ignores the buffer's position, so the buffer needs an
     * accessible backing array. For example, size 4 with a 1024-byte array reads exactly 4 bytes.
     */
    public boolean GetPacket(ByteBuffer buffer, int size) {
        boolean ret = false;
        if (mInputStream != null) {
            int offset = 0;
            byte[] buf = buffer.array();
            if (size < 0 || size > buf.length) {
                Log.e(TAG, "网络包长度超出缓冲区大小，size:" + size);
                return false;
            }
            while (offset < size) {
                int read = 0;
                try {
                    // A single read may return fewer bytes than asked for, so the loop continues
                    // until offset reaches size.
                    read =  mInputStream.read(buf, offset, size - offset);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // A return of -1 means the peer closed the stream.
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
