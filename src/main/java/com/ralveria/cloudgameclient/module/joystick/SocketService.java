package com.ralveria.cloudgameclient.module.joystick;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnofen.ui.LogHelper;
import com.ralveria.cloudgameclient.module.msg.MsgEvent;
import com.ralveria.cloudgameclient.module.msg.MsgUtils;
import com.ralveria.cloudgameclient.module.msg.pack.SocketPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/**
 * Listens on PORT for phones on the LAN that act as remote controllers. For each phone it raises a
 * socket message from that phone's thread: id 0 with the phone's address when it connects, id 1
 * with each text line it sends (type&action&keyCode&deviceId[&x&y&stick]), id 2 with its address
 * when it leaves. The listeners hand their UI work to the UI thread themselves (runOnUiThread); a
 * dialog that unbinds itself there must not do so inside raiseMsg. Stopping the service closes
 * every socket.
 */
public class SocketService extends Service {
	private static final String TAG = "xlh*SocketService";

	/** The TCP port the phones connect to. */
	public static final int PORT = 8899;

	public static final int ID_CONNECTED = 0;
	public static final int ID_LINE = 1;
	public static final int ID_DISCONNECTED = 2;

	private final Set<Socket> mSockets = new HashSet<Socket>();
	private ServerSocket mServerSocket;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mServerSocket = new ServerSocket(PORT);
		} catch (IOException e) {
			LogHelper.releaseError(TAG, "listen on " + PORT + " failed: " + e);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				acceptPhones(mServerSocket);
			}
		}, TAG).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeQuietly(mServerSocket);
		synchronized (mSockets) {
			for (Socket socket : mSockets) {
				closeQuietly(socket);
			}
			mSockets.clear();
		}
	}

	private void acceptPhones(ServerSocket serverSocket) {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				break;
			}
			synchronized (mSockets) {
				mSockets.add(socket);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					servePhone(socket);
				}
			}, TAG).start();
		}
	}

	private void servePhone(Socket socket) {
		String address = ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().getHostAddress();
		raise(ID_CONNECTED, address);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				raise(ID_LINE, line);
			}
		} catch (IOException e) {
			LogHelper.debugLog(TAG, "phone " + address + " lost: " + e);
		} finally {
			synchronized (mSockets) {
				mSockets.remove(socket);
			}
			closeQuietly(socket);
			raise(ID_DISCONNECTED, address);
		}
	}

	private static void raise(int id, String sender) {
		MsgUtils.raiseMsg(new SocketPackage(MsgEvent.MSG_MANAGER_SOCKET, sender, id));
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			LogHelper.debugLog(TAG, "close: " + e);
		}
	}
}
