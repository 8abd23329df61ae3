/*
 * Hosts an order page in a WebView loaded with the member id, Coords and login token, and serves
 * its calls through the "wbn" bridge. The page asks for the token, opens payment or order screens,
 * and raises confirm dialogs whose buttons call back into page functions. EditAddsAdr fetches the
 * member's addresses on a worker thread into resultDiZhi, then handlerDiZhi parses them on the
 * main thread into the shared Left_List, opens Left_grzx_dzgl for a result, and onActivityResult
 * hands the chosen fhid back to the page. ClearScart removes given ids from the same gwc_text
 * preference list that the detail screen adds to.
 */
package com.example.sxsc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.util.CustomDialog;
import com.example.wbn.Left_grzx_dzgl;
import com.example.wbn.Left_grzx_qbdd;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

//收货地址
public class SXSC_MemberAddsList extends BaseActivity {

	private RelativeLayout RelativeLayoutJiazai;
	WebView webview;
	Button btn_left;
	ProgressDialog pd;
	/**
	 * Message 0 shows the overlay and 1 hides it; only the progress callback below sends 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;

				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View paramView) {
			finish();
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout5_sxsc_memberaddslist);

		// getExtras() must be non-null; the token placed in the address is the one current when
		// the screen opens.
		Bundle bundle = getIntent().getExtras();
		int MemId = bundle.getInt("MemId");
		String Coords = bundle.getString("Coords");

		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.URL + "Mall/MemberAddsList?MemId=" + MemId
				+ "&Coords=" + Coords + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview");// 接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100)
					handler.sendEmptyMessage(1);
				super.onProgressChanged(view, progress);
			}

		});
	}

	/** 检查用户无token,跳转到登录页面 */
	@JavascriptInterface
	public void TokenError() {
		// Leaves the redirect to login entirely to Conn.goToLogin.
		Conn.goToLogin(this);
	}

	/** 获取网页MemToken值,进行提交订单 */
	@JavascriptInterface
	public void MemToken() {
		// Replies to the page by calling DoSubPayOrderToken with the token in single quotes.
		webview.loadUrl("javascript: DoSubPayOrderToken('"
				+ Conn.getLoginUser().getMem_token() + "')");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}

	/** 打开支付页面 */
	@JavascriptInterface
	public void PaymentView(int PayID) {
		// Opens SXSC_PaymentView with PayID as an extra and drops any exception.
		try {
			Bundle b = new Bundle();
			b.putInt("PayID", PayID);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_PaymentView.class);
			intent.putExtras(b);
			startActivity(intent);

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/** 编辑收货地址 */
	@JavascriptInterface
	public void EditAddsAdr() {
		try {
			// The dialog stays up until handlerDiZhi hides it after the fetch, whether parsing
			// succeeds or not.
			pd = ProgressDialog.show(this, "请等待", "数据加载中……");
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// resultDiZhi is written before the message is sent, so the handler reads this
					// fetch's reply.
					resultDiZhi = BllHttpGet.send("AddMemberAddsList?MemID="
							+ Conn.getLoginUser().getMem_ID(),
							SXSC_MemberAddsList.this);
					Message m = handlerDiZhi.obtainMessage();
					handlerDiZhi.sendMessage(m);
				}
			}).start();
		} catch (Exception ex) {
			ex.getMessage();
			pd.hide();
		}
	}

	String resultDiZhi = "";
	/**
	 * Runs on the main thread. The shared list is cleared first, so a failure partway through
	 * parsing leaves only the entries read so far. When Conn.isTokenEffective accepts the reply,
	 * Left_grzx_dzgl opens with Post_id 1 for a result; otherwise the stored login is cleared and
	 * Login opens.
	 */
	Handler handlerDiZhi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (resultDiZhi != "") {
				try {
					// 清空地址列表
					Left_List.getListLeft_grzx_dzgl_Model().clear();
					// 解析返回的 JSONObject 对象
					JSONTokener jsonParser = new JSONTokener(resultDiZhi);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					if (Conn.isTokenEffective(person)) {
						// 获得JSONArray数据
						JSONArray nameList = person.getJSONArray("options");
						// 遍历nameList
						for (int i = 0; i < nameList.length(); i++) {
							// 获得JSONObject数据
							JSONObject oj = nameList.getJSONObject(i);
							Left_grzx_dzgl_Model left_grzx_dzgl_model = new Left_grzx_dzgl_Model();
							left_grzx_dzgl_model
									.setMemA_MemID(oj.getInt("MemA_MemID"));
							left_grzx_dzgl_model.setMemA_ID(oj
									.getInt("MemA_ID"));
							left_grzx_dzgl_model.setMemA_Name(oj
									.getString("MemA_Name"));
							left_grzx_dzgl_model.setMemA_Phone(oj
									.getString("MemA_Phone"));
							left_grzx_dzgl_model.setMemA_Add(oj
									.getString("MemA_Add"));
							left_grzx_dzgl_model.setMemA_IsDel(oj
									.getInt("MemA_IsDel"));
							left_grzx_dzgl_model.setMemA_Top(oj
									.getInt("MemA_Top"));
							left_grzx_dzgl_model.setEntityState(oj
									.getInt("EntityState"));
							left_grzx_dzgl_model.setEntityKey(oj
									.getString("EntityKey"));

							Left_List.getListLeft_grzx_dzgl_Model().add(
									left_grzx_dzgl_model);
						}
						Bundle b = new Bundle();
						b.putInt("Post_id", 1);
						Intent intent = new Intent();
						intent.putExtras(b);
						intent.setClass(SXSC_MemberAddsList.this,
								Left_grzx_dzgl.class);
						startActivityForResult(intent, request_Code);
					} else {
						Conn.clearLoginUser(SXSC_MemberAddsList.this);
						startActivity(new Intent(SXSC_MemberAddsList.this,
								Login.class));
					}
				} catch (Exception e) {
				}
				// A separate try so the dialog is hidden even when parsing threw.
				try {
					pd.hide();
				} catch (Exception e) {
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Request code for Left_grzx_dzgl, checked again in onActivityResult.
	 */
	public int request_Code = 1;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.request_Code && resultCode == RESULT_OK) {
			// fhid defaults to -1 when the result carries no such extra, and is passed to
			// getEditId as is.
			int fhid = data.getIntExtra("fhid", -1);
			webview.loadUrl("javascript:getEditId(" + fhid + ")");
		}
	}

	/** 清除购物车中商品 */
	@JavascriptInterface
	public void ClearScart(String scartItem) {
		// scartItem is a comma-separated list of ids; each is removed by comparing it to the text
		// before the first "_" of every stored entry, with strArr rebuilt after each id. Example:
		// stored "5_2,7_1,9_1" and scartItem "7,9": the first pass leaves "5_2,9_1", the second
		// "5_2", which is saved.
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"test", Context.MODE_PRIVATE);
			String gwc_text = sharedPreferences.getString("gwc_text", "");
			String[] strArr = gwc_text.split(",");
			String[] itemX = scartItem.split(",");
			String xinStr = "";

			for (int j = 0; j < itemX.length; j++) {
				xinStr = "";
				for (int i = 0; i < strArr.length; i++) {
					String[] item = strArr[i].split("_");
					if (!item[0].equals(itemX[j])) {
						xinStr = xinStr + strArr[i] + ",";
					}
				}
				// 购物车已清空
				if (xinStr.equals("")) {
					// Once nothing is left, the remaining ids are skipped and the list is saved as
					// "".
					break;
				}
				if (!xinStr.equals("")) {
					strArr = xinStr.substring(0, xinStr.length() - 1).split(
							",");
				}
			}

			if (xinStr.equals("")) {
				gwc_text = "";
			} else {
				gwc_text = xinStr.substring(0, xinStr.length() - 1);
			}
			// Reached only if nothing above threw; any exception skips the save with no message to
			// the user.
			SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
			editor.putString("gwc_text", gwc_text);
			editor.commit();
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(SXSC_MemberAddsList.this, text);
	}

	/** 确认支付结果:重新支付或查看订单 */
	@JavascriptInterface
	public void Alert_QX_QR(final int payID) {
		// The left button asks the page to open payment again for payID; the right opens
		// Left_grzx_qbdd. Both close the dialog, and errors while closing are only printed.
		try {
			final CustomDialog customDialog = new CustomDialog(this,
					"请确认支付结果", "重新支付", "支付成功");

			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webview.loadUrl("javascript: OpenPaymentView(" + payID
							+ ")");// js传递值
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						Intent intent = new Intent();
						intent.setClass(SXSC_MemberAddsList.this,
								Left_grzx_qbdd.class);
						startActivity(intent);
						try {
							customDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 采购提交订单提示框 */
	@JavascriptInterface
	public void Alert_QX_QR_Confirm(String text) {
		// text comes from the page; the left button runs the page's DoSubPayOrder and the right
		// only closes the dialog.
		try {
			final CustomDialog customDialog = new CustomDialog(this, text, "确认",
					"取消");

			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webview.loadUrl("javascript: DoSubPayOrder()");// js传递值
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
