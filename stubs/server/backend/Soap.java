/*
 * Stand-in for the app's SOAP service (part of the backend stand-in, see Backend): SOAP 1.1 as .NET
 * writes it, <M>Response><M>Result>. A scalar result is text; a list is a result element whose
 * children are records (or strings), each record's children its fields in order.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class Soap implements HttpHandler {
	private final Backend b;

	Soap(Backend backend) {
		b = backend;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String method;
		Map<String, String> p = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstChild(body);
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		Object result;
		synchronized (b) {
			result = call(method, p);
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(method).append("Response xmlns=\"").append(Backend.NAMESPACE).append("\"><").append(method).append("Result>");
		write(xml, result);
		xml.append("</").append(method).append("Result></").append(method).append("Response></soap:Body></soap:Envelope>");
		byte[] bytes = Backend.text(xml.toString());
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void write(StringBuilder xml, Object value) {
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				String tag = item instanceof List ? "r" : "s";
				xml.append('<').append(tag).append('>');
				if (item instanceof List) {
					for (Object field : (List<?>) item) {
						xml.append("<f>");
						write(xml, field);
						xml.append("</f>");
					}
				} else {
					write(xml, item);
				}
				xml.append("</").append(tag).append('>');
			}
		} else {
			xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
	}

	/** The caller is userName, but for a user lookup (userName is who is looked up) addBuddy. */
	private boolean keyOk(Map<String, String> p) {
		Backend.User u = b.users.get(p.containsKey("addBuddy") ? p.get("addBuddy") : p.get("userName"));
		return u != null && u.key.equals(p.get("theKey"));
	}

	private Object call(String m, Map<String, String> p) {
		if (p.containsKey("theKey") && !keyOk(p)) {
			return "false";
		}
		String me = p.get("userName");
		Backend.Group g = b.groups.get(p.containsKey("group_number") ? p.get("group_number") : p.get("groupNum"));
		switch (m) {
		case "IsUpFriendList": {
			String version = String.valueOf(b.users.get(me).friendsVersion);
			return version.equals(p.get("uptime")) ? "" : version;
		}
		case "GetFriendList": {
			List<Object> list = new ArrayList<Object>();
			for (String friend : b.friends.get(me)) {
				list.add(person(friend, "0", "", "01", me));
			}
			for (String entry : p.get("buddyTimeList").split(",")) {
				String name = entry.split(":")[0];
				if (!name.isEmpty() && !b.friends.get(me).contains(name) && b.users.containsKey(name)) {
					list.add(person(name, "-100", "", "01", me));
				}
			}
			return list;
		}
		case "GetGroupList": {
			List<Object> list = new ArrayList<Object>();
			for (Backend.Group group : b.groups.values()) {
				if (group.members.containsKey(me)) {
					list.add(group(group));
				}
			}
			return list;
		}
		case "GetGroup":
			return g == null || !g.members.containsKey(me) ? "false" : Arrays.asList((Object) group(g));
		case "GetGroupFriendList": {
			if (g == null || !g.members.containsKey(me)) {
				return "false";
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String> member : g.members.entrySet()) {
				list.add(person(member.getKey(), "0", member.getValue(), g.limit, me));
			}
			for (String name : g.removed) {
				list.add(person(name, "-100", "", g.limit, me));
			}
			return list;
		}
		case "GetUserInformation2": {
			Backend.User u = b.users.get(me);
			if (u == null) {
				return "false";
			}
			String url = b.headUrl(u.account);
			return Arrays.asList((Object) Arrays.asList(u.account, u.nickname, "0", "", "", "", Backend.base64(url), url, b.now));
		}
		case "UpGroup":
			if (g == null || !me.equals(g.owner) || p.get("groupName").isEmpty()) {
				return "false";
			}
			g.name = p.get("groupName");
			g.notice = p.get("group_notice");
			return "true";
		case "UpGroupNicheng":
			if (g == null || !g.members.containsKey(me)) {
				return "false";
			}
			g.members.put(me, p.get("nicheng"));
			return "true";
		case "AddGroupBuddy": {
			List<Object> refused = new ArrayList<Object>();
			refused.add("true");
			boolean allowed = g != null && g.members.containsKey(me) && (!"300".equals(g.type) || me.equals(g.owner));
			for (String name : p.get("buddyUserName").split(",")) {
				if (allowed && b.users.containsKey(name) && !g.members.containsKey(name)) {
					g.members.put(name, "");
					g.removed.remove(name);
					b.push.send(name, me, "102", g.number);
				} else {
					refused.add(name + ":0");
					refused.set(0, "false");
				}
			}
			return refused;
		}
		case "DelGroupBuddy":
			if (g == null || !me.equals(g.owner)) {
				return "false";
			}
			for (String name : p.get("DelUserName").split(",")) {
				if (!name.equals(g.owner) && g.members.remove(name) != null) {
					g.removed.add(name);
					b.push.send(name, me, "-102", g.number);
				}
			}
			return "true";
		case "DissolutionGroup":
			if (g == null || !me.equals(g.owner)) {
				return "false";
			}
			b.groups.remove(g.number);
			for (String name : g.members.keySet()) {
				if (!name.equals(me)) {
					b.push.send(name, me, "-102", g.number);
				}
			}
			return "true";
		case "ExitGroup":
			if (g == null || me.equals(g.owner) || g.members.remove(me) == null) {
				return "false";
			}
			g.removed.add(me);
			return "true";
		case "AddBuddy": {
			String buddy = p.get("buddyUserName");
			if (!b.users.containsKey(buddy) || b.friends.get(me).contains(buddy)) {
				return "false";
			}
			b.push.send(buddy, me, "100");
			return "true";
		}
		case "DelBuddy": {
			String buddy = p.get("buddyUserName");
			if (!b.friends.get(me).remove(buddy)) {
				return "false";
			}
			b.friends.get(buddy).remove(me);
			b.users.get(me).friendsVersion++;
			b.users.get(buddy).friendsVersion++;
			b.push.send(buddy, me, "-100");
			return "true";
		}
		case "SendMessage": {
			String from = p.get("sendUserName");
			String to = p.get("userName");
			if (!b.users.containsKey(from) || !b.users.containsKey(to)) {
				return "false";
			}
			send(m, from, from, Arrays.asList(to), p);
			return "true";
		}
		case "SendGroupMessage":
		case "SendGroupKinderMessage": {
			boolean kinder = m.equals("SendGroupKinderMessage");
			if (g == null || !g.members.containsKey(me) || kinder != "300".equals(g.type)) {
				return "false";
			}
			List<String> to = new ArrayList<String>();
			for (String member : g.members.keySet()) {
				// In a type 300 group a member's message goes to the owner alone; the owner's to all.
				if (!member.equals(me) && (!kinder || me.equals(g.owner) || member.equals(g.owner))) {
					to.add(member);
				}
			}
			send(m, me, g.number + ":" + me, to, p);
			return "true";
		}
		default:
			return "false";
		}
	}

	/** Stores a message and pushes it to each recipient that is online. */
	private void send(String method, String sender, String from, List<String> recipients, Map<String, String> p) {
		String instruct = p.get("instruct");
		String nickname = b.users.get(sender).nickname;
		b.messages.add(new String[] {method, from, instruct, p.get("txtdata")});
		if (instruct.equals("200")) {
			for (String to : recipients) {
				b.push.send(to, from, instruct, p.get("txtdata"), nickname);
			}
			return;
		}
		byte[] data = Base64.getMimeDecoder().decode(p.get("binarydata"));
		String id = b.newId();
		b.images.put(id, data);
		String first = instruct.equals("201") ? id : p.get("txtdata");
		for (String to : recipients) {
			b.push.sendData(to, data, from, instruct, first, p.get("imagetype"), String.valueOf(data.length), nickname);
		}
	}

	/** A friend or group member record of 11 fields. */
	private List<String> person(String account, String type, String groupNickname, String limit, String viewer) {
		Backend.User u = b.users.get(account);
		return Arrays.asList(u.account, u.nickname, type, Backend.base64(b.headUrl(account)), groupNickname, b.now,
				"-1", "-1", "0", limit, String.valueOf(b.users.get(viewer).friendsVersion));
	}

	/** A group record of 13 fields. */
	private List<String> group(Backend.Group g) {
		return Arrays.asList(g.owner, g.type, Backend.PORTAL + "/group/" + g.number + ".png", g.name, g.notice, g.number,
				g.addTime, "-1", "-1", "0", g.owner, g.limit, "");
	}
}
