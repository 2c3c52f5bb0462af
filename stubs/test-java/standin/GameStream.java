/*
 * Stand-in for the maker's game server, its stream part (see CloudServer). For each client on its
 * TCP port it sends, little-endian, [int length][byte version 1][byte type][body]: the audio format
 * (MP3 or AAC), the video format, the game format (mouse on, 1280x720), then the audio and video of
 * small media files (test data media/clip.*) as packets with an 18-byte header. It reads the
 * client's packets (client info, video acks, keys, gamepad, sticks, mouse), prints them and keeps
 * them in received(); a gamepad button press is answered with a vibration of that pad. With UDP
 * video the frames go as datagrams [int length][1][1][int frame counter][chunk] to the client's
 * address at the game port, which is where the client listens.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameStream implements Closeable {
	private static final byte VERSION = 1;
	private static final byte VIDEO = 1;
	private static final byte AUDIO = 2;
	private static final byte CONTROL = 4;
	private static final byte AUDIO_FORMAT = 10;
	private static final byte VIDEO_ACK = 20;
	private static final byte VIDEO_FORMAT = 30;
	private static final byte GAME_FORMAT = 40;
	private static final byte CLIENT_INFO = 50;
	private static final byte VIBRATION = 60;
	private static final int UDP_CHUNK = 1000;

	private final boolean mAac;
	private final boolean mUdpVideo;
	private final ServerSocket mServer;
	private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());
	private final List<Socket> mClients = Collections.synchronizedList(new ArrayList<Socket>());
	private final List<byte[]> mVideoFrames;
	private final List<byte[]> mAudioFrames;
	private volatile int mStreamsSent;

	public GameStream(String host, boolean aac, boolean udpVideo) throws IOException {
		mAac = aac;
		mUdpVideo = udpVideo;
		mVideoFrames = MediaFiles.h264Frames(MediaFiles.read("media/clip.h264"));
		mAudioFrames = aac ? MediaFiles.adtsFrames(MediaFiles.read("media/clip.aac"))
				: MediaFiles.mp3Frames(MediaFiles.read("media/clip.mp3"));
		mServer = new ServerSocket();
		mServer.bind(new InetSocketAddress(host, 0));
		Thread accept = new Thread(this::accept, "game-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	/** What the clients sent, one line a packet, in order. */
	public List<String> received() {
		synchronized (mReceived) {
			return new ArrayList<String>(mReceived);
		}
	}

	/** How many clients have been sent the whole stream. */
	public int streamsSent() {
		return mStreamsSent;
	}

	private void accept() {
		while (!mServer.isClosed()) {
			try {
				final Socket client = mServer.accept();
				client.setTcpNoDelay(true);
				mClients.add(client);
				Thread reader = new Thread(() -> read(client), "game-read");
				reader.setDaemon(true);
				reader.start();
				Thread sender = new Thread(() -> send(client), "game-send");
				sender.setDaemon(true);
				sender.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void send(Socket client) {
		try {
			OutputStream out = client.getOutputStream();
			ByteBuffer audioFormat = body(16);
			audioFormat.putShort((short) 2).putInt(48000).putInt(48000 * 4).putShort((short) 16)
					.putShort((short) 0).putShort((short) (mAac ? 1 : 0));
			write(out, AUDIO_FORMAT, audioFormat);
			write(out, VIDEO_FORMAT, body(4).putShort((short) 160).putShort((short) 120));
			write(out, GAME_FORMAT, body(6).put((byte) 1).put((byte) 0).putShort((short) 1280).putShort((short) 720));
			int audio = 0;
			for (int frame = 0; frame < Math.max(mVideoFrames.size(), mAudioFrames.size() / 2); frame++) {
				for (int i = 0; i < 2 && audio < mAudioFrames.size(); i++, audio++) {
					write(out, AUDIO, media(mAudioFrames.get(audio), audio));
				}
				if (!mUdpVideo && frame < mVideoFrames.size()) {
					write(out, VIDEO, media(mVideoFrames.get(frame), frame));
				}
				CloudServer.pause(40);
			}
			if (mUdpVideo) {
				sendUdpVideo(client.getInetAddress(), getPort());
			}
			mStreamsSent++;
			CloudServer.log("stream sent");
		} catch (IOException e) {
			CloudServer.log("client gone while sending: " + e.getMessage());
		}
	}

	/** The clip three times, so a client that starts listening late still gets whole frames. */
	private void sendUdpVideo(InetAddress address, int port) throws IOException {
		try (DatagramSocket udp = new DatagramSocket()) {
			int counter = 0;
			for (int round = 0; round < 3; round++) {
				for (byte[] frame : mVideoFrames) {
					for (int sent = 0; sent < frame.length; sent += UDP_CHUNK) {
						int length = Math.min(UDP_CHUNK, frame.length - sent);
						ByteBuffer datagram = ByteBuffer.allocate(10 + length).order(ByteOrder.LITTLE_ENDIAN);
						datagram.putInt(6 + length).put(VERSION).put(VIDEO).putInt(counter).put(frame, sent, length);
						udp.send(new DatagramPacket(datagram.array(), datagram.capacity(), address, port));
					}
					counter++;
					CloudServer.pause(40);
				}
			}
			// A last, empty datagram with a new counter hands the client the last frame.
			ByteBuffer end = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
			end.putInt(6).put(VERSION).put(VIDEO).putInt(counter);
			udp.send(new DatagramPacket(end.array(), end.capacity(), address, port));
		}
	}

	private void read(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] lengthBytes = new byte[4];
			while (true) {
				in.readFully(lengthBytes);
				int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
				byte[] packet = new byte[length];
				in.readFully(packet);
				String line = describe(ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN));
				mReceived.add(line);
				CloudServer.log("received " + line);
				if (line.startsWith("GAMEPAD_DOWN")) {
					int pad = ByteBuffer.wrap(packet, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
					ByteBuffer vibration = body(9).put((byte) 0).putInt(pad).putShort((short) 20000).putShort((short) 20000);
					synchronized (client) {
						write(client.getOutputStream(), VIBRATION, vibration);
					}
				}
			}
		} catch (IOException e) {
			CloudServer.log("client closed");
		}
	}

	private static String describe(ByteBuffer packet) {
		packet.get();
		byte type = packet.get();
		if (type == CLIENT_INFO) {
			return "CLIENT_INFO";
		}
		if (type == VIDEO_ACK) {
			return "VIDEO_ACK";
		}
		if (type != CONTROL) {
			return "TYPE_" + type;
		}
		byte event = packet.get();
		switch (event) {
		case 3:
		case 4:
		case 8:
		case 9:
			String name = event == 3 ? "KEY_DOWN" : event == 4 ? "KEY_UP" : event == 8 ? "GAMEPAD_DOWN" : "GAMEPAD_UP";
			int pad = packet.getInt();
			return name + " pad=" + pad + " code=" + packet.getInt();
		case 10:
			return "STICK pad=" + packet.getInt() + " left=" + packet.getShort() + "," + packet.getShort()
					+ " right=" + packet.getShort() + "," + packet.getShort() + " triggers=" + (packet.get() & 0xff)
					+ "," + (packet.get() & 0xff);
		case 5:
		case 6:
		case 7:
		case 12:
			String mouse = event == 5 ? "MOUSE_DOWN" : event == 6 ? "MOUSE_UP" : event == 7 ? "MOUSE_MOVE" : "MOUSE_SCROLL";
			packet.getInt();
			if (packet.remaining() == 8) {
				return mouse + " x=" + packet.getInt() + " y=" + packet.getInt();
			}
			int point = packet.getInt();
			return mouse + " point=" + point + " x=" + packet.getInt() + " y=" + packet.getInt();
		default:
			return "CONTROL_" + event;
		}
	}

	private static ByteBuffer body(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The 16 header bytes after version and type: delay, timestamp, 8 reserved. */
	private static ByteBuffer media(byte[] data, int index) {
		ByteBuffer body = body(16 + data.length);
		body.putInt(0).putInt(index * 40).putLong(0).put(data);
		return body;
	}

	private static void write(OutputStream out, byte type, ByteBuffer body) throws IOException {
		ByteBuffer packet = body(6 + body.capacity());
		packet.putInt(2 + body.capacity()).put(VERSION).put(type).put(body.array());
		synchronized (out) {
			out.write(packet.array());
			out.flush();
		}
	}

	@Override
	public void close() {
		try {
			mServer.close();
		} catch (IOException e) {
			CloudServer.log("close: " + e.getMessage());
		}
		synchronized (mClients) {
			for (Socket client : mClients) {
				try {
					client.close();
				} catch (IOException e) {
					CloudServer.log("close: " + e.getMessage());
				}
			}
		}
	}
}
