// Stands in for the app's web server: JSON API under /API/, Messaging/, placeholder images under /img/, one plain page for every web page route.
package com.example.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
	/** Methods the app calls with BllHttpGet.send(path, Context): they need the member's MemToken. */
	private static final Set<String> SCOPED = new HashSet<String>(Arrays.asList("AddMemberAddsList", "SubSetMemberAddsTop",
			"SubDelMemberAdds", "SubEditMemberAdds", "MemberWaitPayOrderList", "MemberWaitGoodsList", "EditMemberName",
			"GetMemberGender", "GetWaitPayAndGoodsListCount", "GetMemberLotteryDraw", "AppMemCheckVip", "SubAppPayment",
			"EditAppMemCollBus"));
	private static final String PHONE = "1\\d{10}";

	private final ChatServer chat;
	private HttpServer server;
	private JSONObject seed;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<JSONObject> members = new ArrayList<JSONObject>();
	private final List<JSONObject> adds = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> wallet = new ArrayList<JSONObject>();
	private final Map<String, String[]> sent = new HashMap<String, String[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> draws = new HashMap<String, Integer>();
	private final Set<String> colls = new HashSet<String>();
	private final Random random = new Random();
	private boolean paid;
	private int seq = 100;

	/** chat feeds Messaging/GetUnreadMessagingList; may be null. */
	public WebServer(ChatServer chat) {
		this.chat = chat;
	}

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.createContext("/", this::handle);
			InputStream in = WebServer.class.getResourceAsStream("seed.json");
			seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8).replace("{URL}", url()));
			JSONArray m = seed.getJSONArray("members");
			for (int i = 0; i < m.length(); i++)
				addMember(m.getJSONObject(i));
			JSONArray g = seed.getJSONArray("goods");
			for (int i = 0; i < g.length(); i++)
				g.getJSONObject(i).put("BusName", find("shops", "shop_id", g.getJSONObject(i).get("BusID")).getString("shop_name"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The catalogue loaded from seed.json, for tests that change it. */
	public JSONObject seed() {
		return seed;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Every request: "METHOD /path?query" (decoded), then " body" when there is one. */
	public List<String> requests() {
		return requests;
	}

	/** API methods a test takes down: they answer 404 (the app reads ""). */
	public final Set<String> down = Collections.synchronizedSet(new HashSet<String>());

	/** The last SMS code sent to a phone (the gateway is a device: codes are printed and kept). */
	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/** Billing answers unpaid unless a test sets it. */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	public synchronized String token(String phone) {
		JSONObject u = find(members, "Men_Phone", phone);
		return u == null ? null : u.optString("Mem_Token");
	}

	public synchronized int memberId(String phone) {
		JSONObject u = find(members, "Men_Phone", phone);
		return u == null ? 0 : u.optInt("Mem_ID");
	}

	private void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		// "//Mall/..." parses as an authority: put it back in front of the path
		String path = ((u.getScheme() == null && u.getAuthority() != null ? "/" + u.getAuthority() : "") + u.getPath()).replaceFirst("^/+", "");
		String raw = u.getRawQuery();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		requests.add(ex.getRequestMethod() + " /" + path + (raw == null ? "" : "?" + dec(raw)) + (body.isEmpty() ? "" : " " + dec(body)));
		Map<String, String> q = parse(raw);
		q.putAll(parse(body));
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			if (path.startsWith("img/")) {
				InputStream in = WebServer.class.getResourceAsStream(path.substring(4));
				code = in == null ? 404 : 200;
				out = in == null ? new byte[0] : readAll(in);
				type = "image/png";
			} else if (path.startsWith("API/") || path.startsWith("Messaging/")) {
				JSONObject r = path.startsWith("API/") ? api(path.substring(4), q) : messaging(path.substring(10), q);
				if (r == null) {
					code = 404;
					r = new JSONObject().put("options", "Error");
				}
				out = r.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				out = page(path, q).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized JSONObject api(String m, Map<String, String> q) throws JSONException {
		if (down.contains(m))
			return null;
		JSONObject r = new JSONObject();
		JSONObject mem = find(members, "Mem_ID", q.get("MemID"));
		if ((SCOPED.contains(m) || q.containsKey("MemToken")) && (mem == null || !mem.getString("Mem_Token").equals(q.get("MemToken"))))
			return r.put("options", "TokenError");
		String phone = q.get("Phone");
		JSONObject acc = find(seed.getJSONArray("accounts"), "Phone", phone);
		switch (m) {
		// members and login
		case "Login": {
			JSONObject u = find(members, "Men_Phone", phone);
			if (u == null || !u.getString("Pwd").equals(q.get("Pwd")))
				return r.put("options", new JSONObject().put("Result", "Error").put("Tip", "手机号或密码错误"));
			return r.put("options", loginInfo(u));
		}
		case "AddRegistration": {
			if (find(members, "Men_Phone", phone) != null)
				return r.put("options", new JSONObject().put("Result", "Error").put("Tip", "该手机号已注册"));
			if (phone == null || !phone.matches(PHONE))
				return r.put("options", new JSONObject().put("Result", "Error").put("Tip", "手机号不正确"));
			JSONObject u = addMember(new JSONObject().put("Mem_ID", ++seq).put("Men_Phone", phone).put("Pwd", q.get("Pwd"))
					.put("Mem_NickName", empty(q.get("Name")) ? phone : q.get("Name")).put("Sex", toInt(q.get("Sex"))));
			return r.put("options", loginInfo(u));
		}
		case "NewSendMemberCodeForSMS":
			if (find(members, "Men_Phone", phone) != null)
				return r.put("options", "该手机号已注册");
			return sms(phone, r);
		case "SendMemberCodeForSMS":
			return sms(phone, r);
		case "SubCheckMemberSMSCode":
		case "NewSubCheckMemberSMSCode":
		case "NewSubCheckMemberSMSCodeQT": {
			String[] s = sent.get(q.get("SendID"));
			if (s == null || !s[0].equals(phone) || !s[1].equals(q.get("Code")))
				return r.put("options", "验证码错误");
			if (m.equals("SubCheckMemberSMSCode"))
				return r.put("options", "");
			if (acc == null)
				return r.put("options", "您不符合办理条件");
			acc.put("Vip", m.equals("NewSubCheckMemberSMSCode"));
			return r.put("options", "");
		}
		case "EditMemberName":
			if (empty(q.get("Name")))
				return r.put("options", "昵称不能为空");
			mem.put("Mem_NickName", q.get("Name")).put("Sex", toInt(q.get("Gender")));
			return r.put("options", "true");
		case "GetMemberGender":
			return r.put("options", mem.getInt("Sex"));
		case "GetWaitPayAndGoodsListCount":
			return r.put("options", orders(mem, false).length() + "," + orders(mem, true).length());
		case "MemberWaitPayOrderList":
		case "MemberWaitGoodsList":
			return r.put("options", orders(mem, m.equals("MemberWaitGoodsList")));
		// addresses
		case "AddMemberAddsList":
			return r.put("options", new JSONArray(select(adds, "MemA_MemID", mem.get("Mem_ID"))));
		case "SubEditMemberAdds": {
			if (empty(q.get("Name")) || empty(q.get("Phone")) || empty(q.get("Add")))
				return r.put("options", "请填写完整信息");
			List<JSONObject> mine = select(adds, "MemA_MemID", mem.get("Mem_ID"));
			JSONObject a = find(mine, "MemA_ID", q.get("AddID"));
			if (a == null && toInt(q.get("AddID")) != 0)
				return r.put("options", "地址不存在");
			if (a == null) {
				a = new JSONObject().put("MemA_ID", ++seq).put("MemA_MemID", mem.get("Mem_ID")).put("MemA_IsDel", 0)
						.put("MemA_Top", mine.isEmpty() ? 1 : 0).put("EntityState", 0).put("EntityKey", "");
				adds.add(a);
			}
			a.put("MemA_Name", q.get("Name")).put("MemA_Phone", q.get("Phone")).put("MemA_Add", q.get("Add"));
			return r.put("options", "").put("Rid", a.getInt("MemA_ID"));
		}
		case "SubSetMemberAddsTop":
		case "SubDelMemberAdds": {
			List<JSONObject> mine = select(adds, "MemA_MemID", mem.get("Mem_ID"));
			JSONObject a = find(mine, "MemA_ID", q.get("AddID"));
			if (a == null)
				return r.put("options", "地址不存在");
			if (m.equals("SubDelMemberAdds")) {
				adds.remove(a);
				mine.remove(a);
				if (a.getInt("MemA_Top") == 1 && !mine.isEmpty())
					mine.get(0).put("MemA_Top", 1);
			} else {
				for (JSONObject o : mine)
					o.put("MemA_Top", o == a ? 1 : 0);
			}
			return r.put("options", "");
		}
		// catalogue
		case "TopPicList":
			return banners("1", r);
		case "MallTopPicList":
			return banners("2", r);
		case "ShopTopPicList":
			return banners("3", r);
		case "TopPicByPositionList":
			return banners(q.get("Position"), r);
		case "GetAPPIntroPicture": {
			JSONArray a = new JSONArray(), in = seed.getJSONArray("intro");
			for (int i = 0; i < in.length(); i++)
				a.put(new JSONObject().put("IntroPicture_Path", in.getString(i)));
			return r.put("options", a);
		}
		case "IndexComByIndustryList":
			return r.put("options", new JSONArray(select(seed.getJSONArray("goods"), "Industry", q.get("Industry"))));
		case "GetMallComTypeList": {
			JSONArray a = new JSONArray(), t = seed.getJSONArray("types");
			for (int i = 0; i < t.length(); i++) {
				JSONObject o = t.getJSONObject(i);
				if ((toInt(q.get("BusID")) == 0 || o.getString("BusID").equals(q.get("BusID")))
						&& (q.get("Industry") == null || o.getString("Industry").equals(q.get("Industry"))))
					a.put(o);
			}
			return r.put("options", a);
		}
		case "UserNearShopScroll": {
			double lng = toDouble(q.get("longitude")), lat = toDouble(q.get("latitude"));
			List<JSONObject> shops = new ArrayList<JSONObject>();
			JSONArray s = seed.getJSONArray("shops");
			for (int i = 0; i < s.length(); i++) {
				JSONObject o = new JSONObject(s.getJSONObject(i).toString());
				shops.add(o.put("Distance", Math.round(km(lng, lat, o.getDouble("lng"), o.getDouble("lat")) * 1000) / 1000.0));
			}
			Collections.sort(shops, (a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));
			int page = Math.max(1, toInt(q.get("page")));
			JSONArray a = new JSONArray();
			for (int i = (page - 1) * 10; i < shops.size() && i < page * 10; i++)
				a.put(shops.get(i));
			return r.put("totalCount", Math.max(1, (shops.size() + 9) / 10)).put("options", a);
		}
		case "ShoppingCartInfoList": {
			JSONArray a = new JSONArray();
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			for (String item : q.get("data").split(",")) {
				JSONObject g = find("goods", "ID", item.split("_")[0]);
				if (g != null)
					a.put(new JSONObject().put("Com_ID", g.getInt("ID")).put("Money", g.getDouble("Money"))
							.put("Normal", g.getDouble("Normal")).put("Name", g.getString("Name")).put("Pic", g.getString("Pic"))
							.put("InsertTime", now));
			}
			return r.put("options", a);
		}
		case "SubComTraOrder":
			return order(q.get("Coords"), r);
		case "MemberCollection": {
			String key = mem.get("Mem_ID") + "|" + q.get("Type") + "|" + q.get("ItemID");
			if ("Shop".equals(q.get("Type")) && find("shops", "shop_id", q.get("ItemID")) == null)
				return r.put("options", "店铺不存在");
			return r.put("options", colls.add(key) ? "" : "您已收藏过");
		}
		// telecom account
		case "GetLTDateInfo": {
			String lt = acc == null ? "0_0_0_0_0" : acc.getInt("Used") + "_" + acc.getInt("Total") + "_"
					+ (acc.getInt("Total") - acc.getInt("Used")) + "_" + acc.getString("Fare") + "_" + acc.getString("Minutes");
			JSONObject w = walletOf(mem);
			return r.put("options", lt).put("Total", (w == null ? 0 : w.getInt("Total")) + "M");
		}
		case "GetMemberPhoneWalletByType":
			return r.put("options", walletOf(mem));
		case "AppMemCheckVip":
			return r.put("options", acc != null && acc.optBoolean("Vip") ? "您已领取流量包" : "");
		case "CheckLtPhoneNum":
			return r.put("options", String.valueOf(acc != null && !acc.optBoolean("Vip")));
		case "VerificationPhoneVipType":
			return r.put("options", acc != null && acc.optBoolean("SmsVip"));
		case "SendPaymentCodeSms": {
			boolean ok = phone != null && phone.matches(PHONE);
			if (ok)
				sms(phone, new JSONObject());
			return r.put("options", new JSONObject().put("resultCode", ok ? "0" : "1").toString())
					.put("resultDescription", ok ? "发送成功" : "手机号码格式不正确");
		}
		case "SubAppPayment":
			if (phone == null || !String.valueOf(q.get("Code")).equals(codes.get(phone)))
				return r.put("options", "验证码错误");
			if (acc == null)
				return r.put("options", "您不符合办理条件");
			if (!paid)
				return r.put("options", "支付未成功");
			acc.put("Vip", true);
			return r.put("options", "Success");
		// lottery
		case "GetLuckyRecordTopTen": {
			JSONArray rec = seed.getJSONArray("records"), a = new JSONArray();
			for (int i = 0; i < rec.length() && i < 10; i++)
				a.put(rec.get(i));
			return r.put("options", a);
		}
		case "GetMemberLotteryDraw":
			return draw(mem, r);
		// bus favourites
		case "CheckAppMemCollBus":
			return r.put("options", colls.contains(q.get("MemID") + "|Bus|" + q.get("AllName")));
		case "EditAppMemCollBus": {
			String key = q.get("MemID") + "|Bus|" + q.get("WoBus");
			return r.put("options", colls.remove(key) ? "DelSuccess" : colls.add(key) ? "AddSuccess" : "Error");
		}
		default:
			return null;
		}
	}

	private synchronized JSONObject messaging(String m, Map<String, String> q) throws JSONException {
		JSONObject r = new JSONObject();
		switch (m) {
		case "GetBossPhone": {
			String boss = seed.optString("boss");
			if (boss.isEmpty())
				return r.put("options", JSONObject.NULL);
			JSONObject b = find(members, "Men_Phone", boss);
			return r.put("options", new JSONObject().put("UB_IsBoss", boss.equals(q.get("UserPhone")) ? 0 : 1).put("UB_BossPhone", boss))
					.put("NickName", b == null ? "客服" : b.getString("Mem_NickName"));
		}
		case "GetUnreadMessagingList":
			return r.put("options", chat == null ? new JSONArray() : chat.unread(q.get("ToPhone")));
		case "ChangeMessagingState":
			if (chat != null)
				chat.markRead(q.get("ToPhone"), q.get("FormPhone"));
			return r.put("options", "");
		default:
			return null;
		}
	}

	private String page(String path, Map<String, String> q) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(path))
				.append("</title></head><body><h1>").append(esc(path)).append("</h1><ul>");
		for (Map.Entry<String, String> e : q.entrySet())
			h.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		return h.append("</ul></body></html>").toString();
	}

	private JSONObject addMember(JSONObject u) throws JSONException {
		u.put("Mem_Token", UUID.randomUUID().toString().replace("-", ""));
		members.add(u);
		flow(u, 6, seed.getInt("regFlow"));
		return u;
	}

	private static JSONObject loginInfo(JSONObject u) throws JSONException {
		return new JSONObject().put("Result", "Success").put("Tip", "").put("MenberInfo", new JSONObject()
				.put("Mem_ID", u.getInt("Mem_ID")).put("Men_Phone", u.getString("Men_Phone"))
				.put("Mem_Token", u.getString("Mem_Token")).put("Mem_NickName", u.getString("Mem_NickName")));
	}

	private JSONObject sms(String phone, JSONObject r) throws JSONException {
		if (phone == null || !phone.matches(PHONE))
			return r.put("options", "手机号码格式不正确");
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000)), id = "S" + (++seq);
		sent.put(id, new String[] { phone, code });
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": 您的验证码是" + code);
		return r.put("options", "").put("SendID", id);
	}

	private JSONObject banners(String position, JSONObject r) throws JSONException {
		JSONArray a = new JSONArray(), b = seed.getJSONArray("banners");
		for (int i = 0; i < b.length(); i++) {
			JSONObject o = b.getJSONObject(i);
			if (o.getString("Asm_Position").equals(position))
				a.put(new JSONObject(o.toString()).put("id", i + 1).put("Asm_Num", a.length() + 1)
						.put("Asm_Massage", o.getString("Asm_Explain")).put("Asm_Delete", 0).put("EntityState", 0)
						.put("EntityKey", ""));
		}
		return r.put("options", a);
	}

	/** Coords is the settlement JSON {"MemID":int,"AddID":int,"Goods":"ComID_qty,ComID_qty"}. */
	private JSONObject order(String coords, JSONObject r) throws JSONException {
		JSONObject c;
		try {
			c = new JSONObject(coords);
		} catch (Exception e) {
			return r.put("options", "订单信息有误");
		}
		JSONObject mem = find(members, "Mem_ID", c.opt("MemID"));
		if (mem == null)
			return r.put("options", "用户不存在");
		if (find(select(adds, "MemA_MemID", mem.get("Mem_ID")), "MemA_ID", c.opt("AddID")) == null)
			return r.put("options", "请选择收货地址");
		double total = 0;
		StringBuilder info = new StringBuilder();
		String name = null;
		int n = 0;
		for (String item : c.optString("Goods").split(",")) {
			String[] p = item.split("_");
			JSONObject g = find("goods", "ID", p[0]);
			int qty = p.length > 1 ? toInt(p[1]) : 1;
			if (g == null || qty <= 0)
				return r.put("options", "商品不存在");
			total += g.getDouble("Money") * qty;
			info.append(info.length() == 0 ? "" : ",").append(g.getString("Name")).append("×").append(qty);
			name = name == null ? g.getString("Name") : name;
			n++;
		}
		int id = ++seq;
		JSONObject o = new JSONObject().put("OrderNum", "WBN" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id)
				.put("OrderName", n > 1 ? name + "等" + n + "件商品" : name).put("OrderInfo", info.toString())
				.put("Totalfee", String.format(Locale.US, "%.2f", total));
		orders.add(new JSONObject(o.toString()).put("PayID", id).put("MemID", mem.get("Mem_ID")).put("AddID", c.get("AddID"))
				.put("Goods", c.getString("Goods")).put("Paid", false));
		return r.put("options", "Success").put("OrderInfo", o);
	}

	private JSONArray orders(JSONObject mem, boolean paid) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : select(orders, "MemID", mem.get("Mem_ID")))
			if (o.getBoolean("Paid") == paid)
				a.put(o);
		return a;
	}

	private JSONObject draw(JSONObject mem, JSONObject r) throws JSONException {
		JSONObject lot = seed.getJSONObject("lottery");
		JSONObject acc = find(seed.getJSONArray("accounts"), "Phone", mem.getString("Men_Phone"));
		int max = acc != null && acc.optBoolean("Vip") ? lot.getInt("vipMax") : lot.getInt("max");
		String key = mem.get("Mem_ID") + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int used = draws.containsKey(key) ? draws.get(key) : 0;
		r.put("TodayCount", used).put("MaxCount", max).put("IsLucky", false).put("LuckyInfo", JSONObject.NULL);
		if (used >= max)
			return r.put("options", "今天的抽奖次数已用完");
		draws.put(key, used + 1);
		if (random.nextDouble() >= lot.getDouble("win"))
			return r.put("options", "很遗憾，您没有中奖");
		JSONArray prizes = seed.getJSONArray("prizes");
		JSONObject p = prizes.getJSONObject(random.nextInt(prizes.length()));
		String award = p.getString("SA_AwardName");
		flow(mem, 2, p.getInt("Flow"));
		String ph = mem.getString("Men_Phone");
		JSONArray rec = seed.getJSONArray("records"), a = new JSONArray();
		a.put(new JSONObject().put("Date", new SimpleDateFormat("MM-dd HH:mm").format(new Date()))
				.put("Phone", ph.length() == 11 ? ph.substring(0, 3) + "****" + ph.substring(7) : ph).put("AwardName", award + "流量"));
		for (int i = 0; i < rec.length(); i++)
			a.put(rec.get(i));
		seed.put("records", a);
		return r.put("IsLucky", true).put("LuckyInfo", new JSONObject().put("SA_ID", p.getInt("SA_ID")).put("SA_AwardName", award))
				.put("options", "恭喜您获得" + award + "流量");
	}

	/** Flow wallet entry; income: 0 buy, 1 give, 2 prize, 3 shopping, 4 extract, 5 referral, 6 registration. */
	private void flow(JSONObject mem, int income, int num) throws JSONException {
		wallet.add(new JSONObject().put("FlowW_ID", ++seq).put("FlowW_FlowsID", 0).put("FlowW_FlowsOID", 0)
				.put("FlowW_Income", income).put("FlowW_MemID", mem.getInt("Mem_ID")).put("FlowW_Num", num)
				.put("FlowW_Phone", mem.getString("Men_Phone")).put("FlowW_Type", 0)
				.put("FlowW_SubDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	private JSONObject walletOf(JSONObject mem) throws JSONException {
		if (mem == null)
			return null;
		JSONArray in = new JSONArray(), out = new JSONArray();
		int total = 0;
		for (JSONObject w : select(wallet, "FlowW_MemID", mem.get("Mem_ID"))) {
			int inc = w.getInt("FlowW_Income");
			boolean o = inc == 3 || inc == 4 || (inc == 1 && w.getInt("FlowW_Type") != 0);
			(o ? out : in).put(w);
			total += o ? -w.getInt("FlowW_Num") : w.getInt("FlowW_Num");
		}
		return new JSONObject().put("Total", total).put("Available", total).put("Frozen", 0).put("AppFWOutList", out)
				.put("AppFlowWalletList", in);
	}

	private JSONObject find(String list, String key, Object value) throws JSONException {
		return find(seed.getJSONArray(list), key, value);
	}

	private static JSONObject find(JSONArray a, String key, Object value) {
		List<JSONObject> s = select(a, key, value);
		return s.isEmpty() ? null : s.get(0);
	}

	private static JSONObject find(List<JSONObject> l, String key, Object value) {
		List<JSONObject> s = select(l, key, value);
		return s.isEmpty() ? null : s.get(0);
	}

	private static List<JSONObject> select(JSONArray a, String key, Object value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return select(l, key, value);
	}

	private static List<JSONObject> select(List<JSONObject> l, String key, Object value) {
		List<JSONObject> s = new ArrayList<JSONObject>();
		for (JSONObject o : l)
			if (value != null && o.has(key) && String.valueOf(o.opt(key)).equals(String.valueOf(value)))
				s.add(o);
		return s;
	}

	private static double km(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null && !raw.isEmpty())
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
			}
		return q;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}
}
