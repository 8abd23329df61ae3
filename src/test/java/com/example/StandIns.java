// Test rule: starts the stand-in web and chat servers before each test and stops them after; waits for background work.
package com.example;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.example.bll.Conn;
import com.example.bll.SocketConn;
import com.example.bll.YIY_Static_List;
import com.example.model.LoginUser;
import com.example.standin.ChatServer;
import com.example.standin.WebServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.rules.ExternalResource;

public class StandIns extends ExternalResource {
	private static WebServer web;
	private static ChatServer chat;

	/** Also resets the app's static state the tests share: no login, nothing loaded. */
	@Override
	protected void before() {
		// Resets shared static state: an empty LoginUser, every listjw slot back to "0" with its
		// size kept, zhifu set to two "0" entries, the picture and lucky lists cleared, and no
		// last WXAPIFactory request.
		Conn.setLoginUser(new LoginUser());
		for (int i = 0; i < Conn.getListjw().size(); i++)
			Conn.getListjw().set(i, "0");
		Conn.zhifu = new String[] { "0", "0" };
		Conn.loadPictures.clear();
		YIY_Static_List.getListYIY_LuckyRecordTopTen().clear();
		WXAPIFactory.lastReq = null;
		// The chat server starts first because WebServer takes it. The app is then pointed at the
		// web server's URL and at the chat server on the loopback address.
		chat = new ChatServer();
		chat.start();
		web = new WebServer(chat);
		web.start();
		Conn.URL = web.url();
		SocketConn.HOST = "127.0.0.1";
		SocketConn.PORT = chat.port();
	}

	@Override
	protected void after() {
		// The null checks cover a before that failed partway. Setting the fields to null makes
		// web() and chat() return null between tests.
		if (web != null)
			web.stop();
		if (chat != null)
			chat.stop();
		web = null;
		chat = null;
	}

	public static WebServer web() {
		return web;
	}

	public static ChatServer chat() {
		return chat;
	}

	/** Runs the main looper until cond holds; fails after 30 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each pass idles the main looper so callbacks posted from background threads run,
			// then checks the condition. The deadline is tested only after the condition, so a
			// pass that succeeds on time still returns. The 20 ms sleep gives those threads time
			// to work, and an interrupt fails the test.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met within 30 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
