/*
 * Stand-in for the app's servers, which cannot be had here: the portal (HTTP on 127.0.0.1:8091, the
 * name portal.example points there through the JVM's hosts file), the SOAP service and the socket
 * push server, on loopback. State is kept in memory, seeded from backend/seed.txt; every answer is
 * computed from that state and the request. Tests and the start command run it in their JVM.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {
	public static final String PORTAL = "http://portal.example:8091";
	public static final String NAMESPACE = "http://tempuri.org/";

	static class User {
		String account, nickname, key;
		int colour, friendsVersion = 1;
	}

	static class Group {
		String number, owner, type, name, notice, limit, addTime;
		int colour;
		final Map<String, String> members = new LinkedHashMap<String, String>();
		/** Members taken out of the group, reported to the member list as type -100. */
		final Set<String> removed = new LinkedHashSet<String>();
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Every message sent through the SOAP service: method, sender (group:sender in a group), instruct, text. */
	public final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	/** The addresses reported by the position page. */
	public final List<String> positions = Collections.synchronizedList(new ArrayList<String>());
	private int nextId = 1;
	final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	private HttpServer portal, service;
	PushServer push;

	public static Backend start() throws IOException {
		Backend backend = new Backend();
		backend.seed();
		backend.push = new PushServer(backend);
		backend.portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
		backend.portal.createContext("/", backend::portal);
		backend.service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.service.createContext("/interface.asmx", new Soap(backend));
		backend.service.createContext("/showData.aspx", backend::showData);
		for (HttpServer server : new HttpServer[] {backend.portal, backend.service}) {
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return backend;
	}

	public boolean isOnline(String account) {
		return push.isOnline(account);
	}

	/** Drops the account's push connection, as a lost link does. */
	public void disconnect(String account) {
		push.disconnect(account);
	}

	public void stop() {
		portal.stop(0);
		service.stop(0);
		push.close();
	}

	/** Puts the state back to the seed. */
	public synchronized void reset() throws IOException {
		users.clear();
		friends.clear();
		groups.clear();
		images.clear();
		messages.clear();
		positions.clear();
		seed();
	}

	private void seed() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				Backend.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user")) {
				User u = new User();
				u.account = f[1];
				u.nickname = f[2];
				u.key = f[3];
				u.colour = f[4].isEmpty() ? -1 : Integer.parseInt(f[4], 16);
				users.put(u.account, u);
				friends.put(u.account, new LinkedHashSet<String>());
			} else if (f[0].equals("friend")) {
				friends.get(f[1]).add(f[2]);
				friends.get(f[2]).add(f[1]);
			} else if (f[0].equals("group")) {
				Group g = new Group();
				g.number = f[1];
				g.owner = f[2];
				g.type = f[3];
				g.name = f[4];
				g.notice = f[5];
				g.limit = f[6];
				g.colour = Integer.parseInt(f[7], 16);
				g.addTime = now;
				groups.put(g.number, g);
			} else if (f[0].equals("member")) {
				groups.get(f[1]).members.put(f[2], f[3]);
			}
		}
		in.close();
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The address of a user's head picture, empty for a user who has none. */
	String headUrl(String account) {
		return users.get(account).colour < 0 ? "" : PORTAL + "/head/" + account + ".png";
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private void portal(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		ex.getRequestBody().readAllBytes();
		String type = "text/html; charset=utf-8";
		byte[] body;
		if (path.equals("/login.aspx")) {
			// true*skip*skport*theKey*webip*webport*namespace*utype*nickname, or false
			User u = users.get(q.get("u"));
			body = text(u == null ? "false" : "true*127.0.0.1*" + push.port() + "*" + u.key + "*127.0.0.1*"
					+ service.getAddress().getPort() + "*" + NAMESPACE + "*0*" + u.nickname);
		} else if (path.equals("/getselfdata.aspx")) {
			User u = users.get(q.get("uid"));
			body = text(u == null ? "" : "{\"nickname\":\"" + u.nickname + "\",\"headpic\":\"" + headUrl(u.account) + "\"}");
		} else if (path.equals("/position.aspx")) {
			positions.add(q.get("area"));
			body = text("true");
		} else if (path.startsWith("/head/") || path.startsWith("/group/")) {
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
			Object owner = path.startsWith("/head/") ? users.get(name) : groups.get(name);
			if (owner == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			body = png(owner instanceof User ? ((User) owner).colour : ((Group) owner).colour);
			type = "image/png";
		} else {
			body = text("<html><body><h3>" + path.substring(1) + "</h3></body></html>");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A picture that was sent in a message, by its id. */
	private void showData(HttpExchange ex) throws IOException {
		byte[] data = images.get(query(ex.getRequestURI().getRawQuery()).get("id"));
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		ex.close();
	}

	static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] png(int colour) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
