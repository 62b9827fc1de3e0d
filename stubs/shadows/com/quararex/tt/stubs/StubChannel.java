/*
 * Stand-in for the connection part of the native library clientnet (loaded by
 * com.quararex.tt.service.NetWork): one TCP connection to the server, as the README names it.
 * Frames are a 4-byte big-endian length followed by that many bytes; a frame of length 0 is a
 * keep-alive. The server writes packets in network byte order, as the app's encoders do; the
 * app's PacketHeader.decode reads the 40-byte header in host (little-endian) order, so each
 * received packet's header is turned to that order before the app sees it, as the native client
 * did.
 * The host of every address the app sets is replaced by the setting tt.server.host (system
 * property, default 127.0.0.1), and the port by tt.server.port when that is set.
 */
package com.quararex.tt.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubChannel {

	public static final int EVENT_CONNECTED = 1280;
	public static final int EVENT_CONNECT_FAILED = 1281;
	public static final int EVENT_CLOSED = 1282;

	public static final int CS_CMGR_INIT = 0;
	public static final int CS_CONNSVR_INIT = 7;
	public static final int CS_CONNSVR_CONNECTING = 8;
	public static final int CS_CONNSVR_CONNECTED = 9;
	public static final int CS_CMGR_UNINIT = 0x200;

	public interface Listener {
		void onEvent(int event, int reason);

		void onReceive(byte[] packet);
	}

	private final String name;
	private final Listener listener;
	private final Map<String, String> addresses = new LinkedHashMap<String, String>();

	private int timeoutSeconds = 10;
	private int reconnectInterval = 3;
	private int reconnectMax = 5;
	private int reconnectRetries = 0;

	private boolean enabled;
	private boolean networkUp;
	private int state = CS_CMGR_UNINIT;
	private Socket socket;
	private DataOutputStream out;
	private Thread worker;
	private int generation;
	private boolean closeUnreported;

	private long bytesSent;
	private long bytesReceived;

	public StubChannel(String name, Listener listener) {
		this.name = name;
		this.listener = listener;
		for (String slot : new String[] { "connsvrfirst", "dispatch", "backup", "backup2" }) {
			addresses.put(slot, null);
		}
	}

	public static String serverHost() {
		return System.getProperty("tt.server.host", "127.0.0.1");
	}

	public static int serverPort(int appPort) {
		return Integer.getInteger("tt.server.port", appPort);
	}

	public synchronized void setAddress(String slot, String host, int port) {
		addresses.put(slot, host == null || host.length() == 0 || port == 0 ? null : host + ":" + port);
	}

	public synchronized void setTimeout(int seconds) {
		timeoutSeconds = seconds;
	}

	public synchronized void setReconnect(int interval, int maxInterval, int maxRetry) {
		reconnectInterval = interval;
		reconnectMax = maxInterval;
		reconnectRetries = maxRetry;
	}

	/**
	 * A client initialised afresh, as at a process start: no connection and not started, so that
	 * it connects only once started (a channel of an earlier test's service would otherwise connect
	 * before the new service has reset its network state, which then misses the connection).
	 */
	public synchronized void init() {
		stop();
		state = CS_CMGR_INIT;
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long[] getFlow() {
		return new long[] { bytesSent, bytesReceived };
	}

	/** Starts connecting while the network is up; returns 0. */
	public synchronized int start() {
		enabled = true;
		if (state == CS_CMGR_UNINIT) {
			state = CS_CMGR_INIT;
		}
		connectIfReady();
		return 0;
	}

	public synchronized void stop() {
		enabled = false;
		closeSocket();
		if (state != CS_CMGR_UNINIT) {
			state = CS_CONNSVR_INIT;
		}
	}

	public synchronized void fini() {
		stop();
		state = CS_CMGR_UNINIT;
	}

	/**
	 * Drops the connection; it is opened again when the channel is started and the network up. A
	 * dropped connection is reported closed, before the next one is opened.
	 */
	public synchronized void reset() {
		closeUnreported |= state == CS_CONNSVR_CONNECTED;
		closeSocket();
		state = state == CS_CMGR_UNINIT ? CS_CMGR_UNINIT : CS_CONNSVR_INIT;
		connectIfReady();
	}

	public synchronized void setNetworkUp(boolean up) {
		networkUp = up;
		if (up) {
			connectIfReady();
		} else {
			closeSocket();
			if (state != CS_CMGR_UNINIT) {
				state = CS_CONNSVR_INIT;
			}
		}
	}

	public synchronized boolean isNetworkUp() {
		return networkUp;
	}

	/** Sends one frame; returns the bytes sent, or -1 when not connected. */
	public int send(byte[] data, int len) {
		DataOutputStream o;
		synchronized (this) {
			o = out;
		}
		if (o == null || data == null) {
			return -1;
		}
		int n = Math.max(0, Math.min(len, data.length));
		try {
			synchronized (o) {
				o.writeInt(n);
				o.write(data, 0, n);
				o.flush();
			}
			synchronized (this) {
				bytesSent += 4 + n;
			}
			return n;
		} catch (IOException e) {
			return -1;
		}
	}

	public int keepAlive() {
		return send(new byte[0], 0) < 0 ? -1 : 0;
	}

	private void connectIfReady() {
		if (!enabled || !networkUp || worker != null) {
			return;
		}
		final int gen = ++generation;
		worker = new Thread(new Runnable() {
			public void run() {
				loop(gen);
			}
		}, "stub-" + name);
		worker.setDaemon(true);
		worker.start();
	}

	private void closeSocket() {
		generation++;
		worker = null;
		out = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	private synchronized boolean current(int gen) {
		return gen == generation && enabled && networkUp;
	}

	private List<InetSocketAddress> targets() {
		List<InetSocketAddress> list = new ArrayList<InetSocketAddress>();
		for (String a : addresses.values()) {
			if (a == null) {
				continue;
			}
			int port = serverPort(Integer.parseInt(a.substring(a.lastIndexOf(':') + 1)));
			InetSocketAddress t = new InetSocketAddress(serverHost(), port);
			if (!list.contains(t)) {
				list.add(t);
			}
		}
		return list;
	}

	private void loop(int gen) {
		boolean closed;
		synchronized (this) {
			closed = closeUnreported;
			closeUnreported = false;
		}
		if (closed) {
			listener.onEvent(EVENT_CLOSED, 0);
		}
		int failures = 0;
		while (current(gen)) {
			Socket s = null;
			List<InetSocketAddress> list;
			int timeout;
			synchronized (this) {
				state = CS_CONNSVR_CONNECTING;
				list = targets();
				timeout = timeoutSeconds;
			}
			for (InetSocketAddress t : list) {
				try {
					Socket c = new Socket();
					c.connect(t, Math.max(1, timeout) * 1000);
					s = c;
					break;
				} catch (IOException e) {
				}
			}
			if (s == null) {
				failures++;
				synchronized (this) {
					if (!current(gen)) {
						return;
					}
					state = CS_CONNSVR_INIT;
				}
				listener.onEvent(EVENT_CONNECT_FAILED, 0);
				int retries;
				int wait;
				synchronized (this) {
					retries = reconnectRetries;
					wait = Math.min(reconnectInterval * failures, Math.max(reconnectInterval, reconnectMax));
				}
				if (retries > 0 && failures > retries) {
					synchronized (this) {
						if (gen == generation) {
							worker = null;
						}
					}
					return;
				}
				sleepSeconds(Math.max(1, wait));
				continue;
			}
			failures = 0;
			DataInputStream in;
			synchronized (this) {
				if (!current(gen)) {
					closeQuietly(s);
					return;
				}
				socket = s;
				try {
					out = new DataOutputStream(s.getOutputStream());
					in = new DataInputStream(s.getInputStream());
				} catch (IOException e) {
					closeQuietly(s);
					continue;
				}
				state = CS_CONNSVR_CONNECTED;
			}
			listener.onEvent(EVENT_CONNECTED, 0);
			try {
				while (true) {
					int n = in.readInt();
					byte[] frame = new byte[n];
					in.readFully(frame);
					synchronized (this) {
						bytesReceived += 4 + n;
					}
					if (n > 0) {
						listener.onReceive(toHostHeader(frame));
					}
				}
			} catch (IOException e) {
			}
			synchronized (this) {
				if (gen != generation) {
					return;
				}
				out = null;
				socket = null;
				state = CS_CONNSVR_INIT;
			}
			closeQuietly(s);
			listener.onEvent(EVENT_CLOSED, 0);
			sleepSeconds(Math.max(1, reconnectInterval));
		}
	}

	/** Header field widths as PacketHeader lays them out: 40 bytes. */
	private static final int[] HEADER_FIELDS = { 4, 2, 2, 8, 8, 4, 2, 2, 4, 4 };

	static byte[] toHostHeader(byte[] packet) {
		if (packet.length < 40) {
			return packet;
		}
		ByteBuffer src = ByteBuffer.wrap(packet).order(ByteOrder.BIG_ENDIAN);
		ByteBuffer dst = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
		int pos = 0;
		for (int w : HEADER_FIELDS) {
			switch (w) {
			case 2:
				dst.putShort(pos, src.getShort(pos));
				break;
			case 4:
				dst.putInt(pos, src.getInt(pos));
				break;
			default:
				dst.putLong(pos, src.getLong(pos));
				break;
			}
			pos += w;
		}
		return packet;
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	private static void sleepSeconds(int s) {
		try {
			Thread.sleep(s * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
