/*
 * Declares what the client's transports provide: connect to a host and port, receive into a
 * ByteBuffer, send raw bytes, report whether connected, and close.
 */
package com.ralveria.cloudgameclient.protocol;

import java.nio.ByteBuffer;

public interface IConnection {
    void Connect(String ip, int port);
    int GetPacket(ByteBuffer buffer);
    boolean GetPacket(ByteBuffer buffer, int size);

    void SendPacket(byte[] buff);
    boolean IsConnect();
    void close();
}
