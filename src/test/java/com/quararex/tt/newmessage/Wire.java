package com.quararex.tt.newmessage;

import com.quararex.tt.service.NetWork;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The replacement server's side of the app's main connection: a socket on 127.0.0.1 that the
 * network client connects to and that keeps every frame the app sends.
 */
public final class Wire {
	private final ServerSocket server;
	private final List<byte[]> frames = new ArrayList<byte[]>();

	public Wire() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		System.setProperty("tt.server.port", String.valueOf(server.getLocalPort()));
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = server.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					while (true) {
						byte[] f = new byte[in.readInt()];
						in.readFully(f);
						synchronized (frames) {
							frames.add(f);
						}
					}
				} catch (IOException e) {
				}
			}
		}, "wire");
		t.setDaemon(true);
		t.start();
		NetWork.ETsetconnsvrfirstaddress("127.0.0.1", server.getLocalPort());
		NetWork.ETnetworkstatechange(1);
		NetWork.ETclientstart();
		for (int i = 0; i < 200 && NetWork.ETGetSvrConnState(2) != 9; i++) {
			Thread.sleep(25);
		}
	}

	/** The first frame with this command, waiting up to 5 seconds; null if none came. */
	public ByteBuffer await(int command) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			synchronized (frames) {
				for (byte[] f : frames) {
					if (f.length >= 40 && (ByteBuffer.wrap(f).getShort(4) & 0xFFFF) == command) {
						ByteBuffer b = ByteBuffer.wrap(f);
						b.position(40);
						return b;
					}
				}
			}
			Thread.sleep(25);
		}
		return null;
	}

	public void close() throws IOException {
		NetWork.ETclientstop();
		NetWork.ETnetworkstatechange(0);
		server.close();
		System.clearProperty("tt.server.port");
	}
}
