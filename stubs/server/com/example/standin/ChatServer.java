// Stands in for the customer-service chat server (GBK frames of bll/SocketConn: 82-byte header, then the text).
package com.example.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer {
	private static final Charset GBK = Charset.forName("GBK");
	private ServerSocket server;
	private final Map<String, Socket> online = new HashMap<String, Socket>();
	private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
	private final List<JSONObject> stored = new ArrayList<JSONObject>();
	private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
	private int nextId = 1;

	public void start() {
		try {
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Thread t = new Thread(() -> {
			try {
				while (true) {
					final Socket s = server.accept();
					sockets.add(s);
					Thread c = new Thread(() -> serve(s));
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
			synchronized (sockets) {
				for (Socket s : sockets)
					s.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Every frame received, as text (header + body). */
	public List<String> frames() {
		return frames;
	}

	public synchronized boolean online(String phone) {
		return online.containsKey(phone);
	}

	/** Sends a type-17 message as fromPhone/fromName; kept for GetUnreadMessagingList when toPhone is not connected. */
	public boolean send(String fromPhone, String fromName, String toPhone, String text) {
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		byte[] f = (header(17, fromPhone, fromName, toPhone, date, text.getBytes(GBK).length) + text).getBytes(GBK);
		return deliver(f, fromPhone, fromName, toPhone, date, text);
	}

	private void serve(Socket s) {
		String me = null;
		try {
			InputStream in = s.getInputStream();
			byte[] head = new byte[82];
			while (read(in, head)) {
				int type = Integer.parseInt(field(head, 0, 4));
				String from = field(head, 4, 20), name = field(head, 24, 20), to = field(head, 44, 20), date = field(head, 64, 14);
				byte[] body = new byte[Integer.parseInt(field(head, 78, 4))];
				if (!read(in, body))
					break;
				String text = new String(body, GBK);
				frames.add(new String(head, GBK) + text);
				if (type == 1) {
					me = from;
					synchronized (this) {
						online.put(from, s);
					}
					write(s, header(129, from, name, "", date, 0).getBytes(GBK));
				} else if (type == 2) {
					drop(me, s);
				} else if (type == 17) {
					byte[] f = new byte[82 + body.length];
					System.arraycopy(head, 0, f, 0, 82);
					System.arraycopy(body, 0, f, 82, body.length);
					deliver(f, from, name, to, date, text);
				}
			}
		} catch (Exception e) {
			// bad frame or closed connection
		}
		drop(me, s);
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	private boolean deliver(byte[] frame, String from, String name, String to, String date, String text) {
		Socket r;
		synchronized (this) {
			r = online.get(to);
		}
		if (r != null && write(r, frame))
			return true;
		long ms;
		try {
			ms = new SimpleDateFormat("yyyyMMddHHmmss").parse(date).getTime();
		} catch (Exception e) {
			ms = System.currentTimeMillis();
		}
		try {
			synchronized (this) {
				stored.add(new JSONObject().put("Mes_ID", nextId++).put("Mes_Date", "/Date(" + ms + ")/")
						.put("Mes_FormName", name).put("Mes_FormPhone", from).put("Mes_Info", text)
						.put("Mes_IsOK", 0).put("Mes_ToPhone", to).put("Mes_Type", 17));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	/** Unread stored messages to a phone, grouped by sender, as Messaging/GetUnreadMessagingList answers them. */
	synchronized JSONArray unread(String to) throws JSONException {
		Map<String, JSONArray> by = new LinkedHashMap<String, JSONArray>();
		for (JSONObject m : stored) {
			if (m.getInt("Mes_IsOK") == 0 && m.getString("Mes_ToPhone").equals(to)) {
				String from = m.getString("Mes_FormPhone");
				if (!by.containsKey(from))
					by.put(from, new JSONArray());
				by.get(from).put(m);
			}
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, JSONArray> e : by.entrySet())
			a.put(new JSONObject().put("FormPhone", e.getKey()).put("List", e.getValue()));
		return a;
	}

	synchronized void markRead(String to, String from) throws JSONException {
		for (JSONObject m : stored)
			if (m.getString("Mes_ToPhone").equals(to) && m.getString("Mes_FormPhone").equals(from))
				m.put("Mes_IsOK", 1);
	}

	private synchronized void drop(String phone, Socket s) {
		if (phone != null && online.get(phone) == s)
			online.remove(phone);
	}

	/** One frame per write, with a pause after it: the client takes each read as one frame. */
	private static boolean write(Socket s, byte[] frame) {
		synchronized (s) {
			try {
				OutputStream out = s.getOutputStream();
				out.write(frame);
				out.flush();
				Thread.sleep(100);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	private static boolean read(InputStream in, byte[] b) throws IOException {
		int n = 0;
		while (n < b.length) {
			int r = in.read(b, n, b.length - n);
			if (r < 0)
				return false;
			n += r;
		}
		return true;
	}

	private static String field(byte[] head, int off, int len) {
		return new String(head, off, len, GBK).trim();
	}

	private static String header(int type, String from, String name, String to, String date, int len) {
		return pad("" + type, 4) + pad(from, 20) + pad(name, 20) + pad(to, 20) + pad(date, 14) + pad("" + len, 4);
	}

	private static String pad(String v, int w) {
		while (v.getBytes(GBK).length > w)
			v = v.substring(0, v.length() - 1);
		StringBuilder b = new StringBuilder();
		for (int i = v.getBytes(GBK).length; i < w; i++)
			b.append(' ');
		return b.append(v).toString();
	}
}
