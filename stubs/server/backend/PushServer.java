/*
 * Stand-in for the app's socket push server (part of the backend stand-in, see Backend). Handshake:
 * account -> "ok", theKey -> "ok2"; then the client's heartbeats ("0") are ignored. A push:
 * "start#N", wait for "ok", the header of N characters (fields joined by "==>"), then the data bytes
 * if any and "#e#n#d#", and wait for "allok" or "allerr". Client texts are not delimited, so they are
 * read leniently.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class PushServer {
	private static final long WAIT = 5000;

	private final Backend b;
	private final ServerSocket server;
	private final Map<String, Conn> online = new ConcurrentHashMap<String, Conn>();
	private volatile boolean closed;

	PushServer(Backend backend) throws IOException {
		b = backend;
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			public void run() {
				while (!closed) {
					try {
						new Conn(server.accept());
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
	}

	int port() {
		return server.getLocalPort();
	}

	/** Whether the account has a connection that passed the handshake. */
	public boolean isOnline(String account) {
		return online.containsKey(account);
	}

	void disconnect(String account) {
		Conn conn = online.remove(account);
		if (conn != null) {
			conn.close();
		}
	}

	void send(String to, String... fields) {
		sendData(to, null, fields);
	}

	/** Queues a push to the account if it is online; fields after the id, which is added here. */
	void sendData(String to, byte[] data, String... fields) {
		Conn conn = online.get(to);
		if (conn != null) {
			conn.pushes.execute(() -> conn.push(b.newId() + "==>" + String.join("==>", fields), data));
		}
	}

	void close() {
		closed = true;
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Conn conn : online.values()) {
			conn.close();
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-server");
		t.setDaemon(true);
		t.start();
	}

	private class Conn {
		final Socket socket;
		final InputStream in;
		final OutputStream out;
		final StringBuilder received = new StringBuilder();
		final ExecutorService pushes = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "push");
			t.setDaemon(true);
			return t;
		});

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			in = socket.getInputStream();
			out = socket.getOutputStream();
			daemon(this::run);
		}

		private void run() {
			try {
				String account = chunk().trim();
				Backend.User user = b.users.get(account);
				if (user == null) {
					close();
					return;
				}
				write("ok");
				if (!chunk().trim().equals(user.key)) {
					close();
					return;
				}
				write("ok2");
				Conn old = online.put(account, this);
				if (old != null) {
					old.close();
				}
				while (!closed) {
					String text = chunk();
					synchronized (received) {
						received.append(text);
						received.notifyAll();
					}
				}
			} catch (IOException e) {
				online.values().remove(this);
				close();
			}
		}

		private String chunk() throws IOException {
			byte[] buffer = new byte[4096];
			int n = in.read(buffer);
			if (n < 0) {
				throw new IOException("closed");
			}
			return new String(buffer, 0, n, StandardCharsets.UTF_8);
		}

		private void write(String text) throws IOException {
			write(text.getBytes(StandardCharsets.UTF_8));
		}

		private synchronized void write(byte[] bytes) throws IOException {
			out.write(bytes);
			out.flush();
		}

		/** Waits for one of the tokens from the client and takes what came up to it. */
		private String await(String... tokens) {
			long end = System.currentTimeMillis() + WAIT;
			synchronized (received) {
				while (System.currentTimeMillis() < end) {
					for (String token : tokens) {
						int at = received.indexOf(token);
						if (at >= 0) {
							received.delete(0, at + token.length());
							return token;
						}
					}
					try {
						received.wait(100);
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			return null;
		}

		void push(String header, byte[] data) {
			try {
				synchronized (received) {
					received.setLength(0);
				}
				write("start#" + header.length());
				if (await("ok") == null) {
					return;
				}
				write(header);
				// the client must read the header alone
				Thread.sleep(300);
				if (data != null) {
					write(data);
					Thread.sleep(300);
				}
				write("#e#n#d#");
				await("allok", "allerr");
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			pushes.shutdownNow();
		}
	}
}
