/*
 * Runs the personal-centre screen. onStart switches the header between login/register prompts and
 * the logged-in phone number, and shows the pending-payment and pending-receipt badges from
 * Conn.zhifu. Network calls run on worker threads. Each worker writes its response into a field
 * and posts an empty message, and a Handler parses that field on the main thread. The address flow
 * fills the shared Left_List address list and then opens the address screen. The two order screens
 * are started for a result, and a RESULT_OK return refetches both order lists, rewrites Conn.zhifu
 * and calls onStart again to redraw the badges.
 */
package com.example.wbn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.wbn.flowwallet.FlowWallet;
import com.example.zxsc.Util;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人中心
 */
public class Left_grzx extends BaseActivity
{
	private ImageView bntdzgl;
	private ImageView bntpassword;
	private ImageView bntzjxxxcx;
	private Button bntgrzxDl;
	private Button bntgrzxZC;
	private Button btn_left;
	/**
	 * Created by the address click listener and dismissed by handler, so it only exists once an
	 * address request has been started.
	 */
	ProgressDialog pd;
	private TextView textViewdh; // 电话
	private ImageView textgrzxTopImage; // 登录注册提示图片
	private TextView textsl_dzf; // 待支付数量
	private TextView textsl_dsh; // 待收货数量
	private ImageView bnthfqb; // 获取钱包信息
	private ImageView bntUpdate;

	// 登录
	View.OnClickListener onbntgrzxDl = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			startActivity(new Intent(Left_grzx.this, Login.class));
		}
	};

	// 注册
	View.OnClickListener onbntgrzxZC = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			startActivity(new Intent(Left_grzx.this, Registration.class));
		}
	};

	// 返回
	View.OnClickListener btn_leftbnt = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			finish();
		}
	};

	// 获取钱包信息
	View.OnClickListener onbnthfqb = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// Wallet, password and account-info buttons all follow the same rule: logged-in users
			// go to the target screen, everyone else goes to Login.
			if (Conn.isLogin())
			{
				startActivity(new Intent(Left_grzx.this,
						FlowWallet.class));
			}
			else
			{
				startActivity(new Intent(Left_grzx.this, Login.class));
			}
		}
	};

	// 修改密码
	View.OnClickListener onbntpassword = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (Conn.isLogin())
			{
				startActivity(new Intent(Left_grzx.this,
						Left_grzx_password.class));
			}
			else
			{
				startActivity(new Intent(Left_grzx.this, Login.class));

			}
		}
	};

	// 查询信息
	View.OnClickListener onbntzjxxxcx = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (Conn.isLogin())
			{
				startActivity(new Intent(Left_grzx.this,
						Left_grzx_zjxx.class));
			}
			else
			{
				startActivity(new Intent(Left_grzx.this, Login.class));
			}
		}
	};

	/**
	 * Written by the address worker thread before it posts its message, and read by handler when
	 * that message is handled.
	 */
	String result = "";

	// 地址管理
	View.OnClickListener onbntdzgl = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				if (Conn.isLogin())
				{

					pd = ProgressDialog.show(Left_grzx.this, "请等待",
							"数据加载中……");
					pd.show();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{

							// The member ID comes from the logged-in user. Parsing waits for
							// handler so that Left_List is filled and the next screen is started
							// from the main thread.
							result = BllHttpGet.send("AddMemberAddsList?MemID="
									+ Conn.getLoginUser().getMem_ID(),
									Left_grzx.this);
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
						}
					}).start();
				}
				else
				{
					startActivity(new Intent(Left_grzx.this, Login.class));
				}
			}
			catch (Exception ex)
			{

				ex.getMessage();
				pd.hide();
			}
		}
	};

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (result != "")
			{

				try
				{
					// The list is cleared first so repeated taps do not append duplicates. If
					// parsing fails partway, the list keeps whatever entries were added before the
					// failure.
					Left_List.getListLeft_grzx_dzgl_Model().clear();
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					// An ineffective token clears the stored login and sends the user to Login
					// instead of the address screen.
					if (Conn.isTokenEffective(person))
					{

						// Each element of "options" is copied field by field. A missing key or a
						// wrong type throws, and the empty catch below swallows it, so the address
						// screen is not opened but the dialog is still dismissed.
						JSONArray addressList = person.getJSONArray("options");
						for (int i = 0; i < addressList.length(); i++)
						{
							JSONObject oj = addressList
									.getJSONObject(i);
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

							Left_List.getListLeft_grzx_dzgl_Model().add(left_grzx_dzgl_model);
						}

						// 转Intent UD值0
						Bundle b = new Bundle();
						// The address screen receives Post_id 0 in its extras.
						b.putInt("Post_id", 0);
						Intent intent = new Intent();
						intent.setClass(Left_grzx.this, Left_grzx_dzgl.class);
						intent.putExtras(b);
						startActivity(intent);
					}
					else
					{
						Conn.clearLoginUser(Left_grzx.this);

						startActivity(new Intent(Left_grzx.this, Login.class));
					}

				}
				catch (Exception e)
				{
				}

			}
			// Runs on every outcome, including an empty result and a parse failure, so the
			// progress dialog never stays up.
			pd.dismiss();
			super.handleMessage(msg);
		}
	};
	/**
	 * Both order screens share this request code, so onActivityResult refreshes the badges after
	 * returning from either.
	 */
	public int request_Code = 1;
	/**
	 * Filled by the refresh worker in onActivityResult and parsed by handler_SK.
	 */
	String result_dzf = ""; // 待支付
	String result_dsh = ""; // 待收货

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx);

		bntzjxxxcx = (ImageView) findViewById(R.id.bntzjxxxcx);
		bntzjxxxcx.setOnClickListener(onbntzjxxxcx);

		bntpassword = (ImageView) findViewById(R.id.bntpassword);
		bntpassword.setOnClickListener(onbntpassword);

		bnthfqb = (ImageView) findViewById(R.id.bnthfqb);
		bnthfqb.setOnClickListener(onbnthfqb);

		textsl_dzf = (TextView) findViewById(R.id.textsl_dzf);
		textsl_dsh = (TextView) findViewById(R.id.textsl_dsh);

		bntgrzxDl = (Button) findViewById(R.id.bntgrzxDl);
		bntgrzxZC = (Button) findViewById(R.id.bntgrzxZC);
		bntgrzxDl.setOnClickListener(onbntgrzxDl);
		bntgrzxZC.setOnClickListener(onbntgrzxZC);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		textgrzxTopImage = (ImageView) findViewById(R.id.textgrzxTopImage);
		textViewdh = (TextView) findViewById(R.id.textViewdh);
		bntdzgl = (ImageView) findViewById(R.id.bntdzgl);
		bntdzgl.setOnClickListener(onbntdzgl);

		bntUpdate = (ImageView) findViewById(R.id.bntUpdate);

		initUmengUpdateListener();
	}

	@Override
	protected void onDestroy()
	{
		// Removes this activity's listener from the update agent so no update callback reaches a
		// destroyed screen.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (Conn.isLogin())
		{
			textViewdh.setText(Conn.getLoginUser().getMen_Phone());
			textgrzxTopImage.setVisibility(View.INVISIBLE);
			bntgrzxDl.setVisibility(View.INVISIBLE);
			bntgrzxZC.setVisibility(View.INVISIBLE);
			// Badge rule: "" or "0" hides the badge, otherwise it is shown with values above 99
			// capped. For example "150" becomes "99" and "7" stays "7". A non-numeric value makes
			// Integer.valueOf throw.
			if (Conn.zhifu[0].equals("") || Conn.zhifu[0].equals("0"))
			{
				textsl_dzf.setVisibility(View.INVISIBLE);
			}
			else
			{
				textsl_dzf.setVisibility(View.VISIBLE);
				if (Integer.valueOf(Conn.zhifu[0]) > 99)
				{
					textsl_dzf.setText("99");
				}
				else
				{
					textsl_dzf.setText(Conn.zhifu[0]);
				}
			}

			// The pending-receipt badge uses the same rule on the second slot of Conn.zhifu.
			if (Conn.zhifu[1].equals("") || Conn.zhifu[1].equals("0"))
			{
				textsl_dsh.setVisibility(View.INVISIBLE);
			}
			else
			{
				textsl_dsh.setVisibility(View.VISIBLE);
				if (Integer.valueOf(Conn.zhifu[1]) > 99)
				{
					textsl_dsh.setText("99");
				}
				else
				{
					textsl_dsh.setText(Conn.zhifu[1]);
				}
			}

		}
		else
		{
			// Logged out: both badges are hidden whatever Conn.zhifu holds.
			textgrzxTopImage.setVisibility(View.VISIBLE);
			textViewdh.setText("");
			bntgrzxDl.setVisibility(View.VISIBLE);
			bntgrzxZC.setVisibility(View.VISIBLE);
			textsl_dzf.setVisibility(View.INVISIBLE);
			textsl_dsh.setVisibility(View.INVISIBLE);
		}

		Conn.Text_gwc_Count(this);
	}

	/**
	 * 清理缓存
	 * 
	 * @param view
	 */
	public void onqlhc(View view)
	{
		// 清理的SD卡图片文件目录
		String path = Util.getInstance().getExtPath() + "/appcache";
		// The folder size is read before deletion, so the confirmation reports the amount that was
		// removed.
		File fileName = new File(path);
		// 目录的文件大小
		long size = Alert.getFolderSize(fileName);
		// 删除文件
		Alert.deleteFolderFile(path, true);
		Alert.Alert_QR(this, "成功清理" + Alert.getFormatSize(size) + "缓存!");
	}

	/**
	 * 初始化自动更新监听器
	 */
	private void initUmengUpdateListener()
	{
		// Registered once in onCreate and used by the check that onUpdate starts. The toasts are
		// posted with runOnUiThread so they run on the UI thread whichever thread delivers the
		// callback.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo)
			{
				switch (updateStatus)
				{
				case UpdateStatus.No: // 没有更新
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							String toastString = "";
							try
							{
								// If the version lookup throws, toastString stays empty and the
								// generic latest-version message is shown.
								toastString = getVersionName();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							if (TextUtils.isEmpty(toastString))
							{
								toastString = "当前版本为最新版本";
							}
							else
							{
								toastString = "当前版本号为" + toastString
										+ ",是最新版本";
							}

							Toast.makeText(Left_grzx.this,
									toastString, Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 3: // 连接超时
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							Toast.makeText(Left_grzx.this,
									"连接超时", Toast.LENGTH_SHORT)
									.show();
						}
					});
					break;
				// Any other status produces no feedback.
				default:
					break;
				}
			}
		});
	}

	public void onUpdate(View view)
	{
		// The outcome arrives through the listener set up in initUmengUpdateListener.
		UmengUpdateAgent.forceUpdate(this);
	}

	/**
	 * 转到客服界面
	 * 
	 * @param isBoss
	 *            是否为老板
	 * @param bossPhone
	 *            老板电话
	 * @param nickName
	 *            昵称
	 */
	private void goToCustomServer(final boolean isBoss, final String bossPhone,
			final String nickName)
	{
		// Called from the onbntzxkf worker thread, so the activity start is posted to the UI
		// thread.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				Intent intent = new Intent(Left_grzx.this,
						Left_grzx_custom_server.class);
				intent.putExtra("isBoss", isBoss);
				intent.putExtra("bossPhone", bossPhone);
				intent.putExtra("nickName", nickName);

				startActivity(intent);
			}
		});
	}

	/**
	 * 转到QQ联系界面
	 */
	private void goToQQ()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// The chat target comes from the custom_server_qq string resource. If starting
					// the activity throws, for example because nothing handles the URI, the error
					// is only printed.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ getResources().getString(R.string.custom_server_qq);

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 转到在线客服界面
	 * 
	 * @param view
	 */
	public void onbntzxkf(View view)
	{
		// Decision order: a UB_IsBoss of 0 opens the custom-server screen with isBoss true and
		// empty phone and nickname. Otherwise a non-empty UB_BossPhone opens it with that phone
		// and the top-level NickName. Every other case falls through to QQ: an empty response,
		// null options, or an empty phone. An exception opens nothing.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String result = BllHttpGet
							.sendMessage("Messaging/GetBossPhone?UserPhone="
									+ Conn.getLoginUser().getMen_Phone());

					if (!TextUtils.isEmpty(result))
					{
						JSONObject jsonObject = new JSONObject(result);

						if (!jsonObject.isNull("options"))
						{
							JSONObject jObject = jsonObject
									.getJSONObject("options");

							if (jObject.getInt("UB_IsBoss") == 0)
							{
								goToCustomServer(true, "", "");
								return;
							}

							if (!TextUtils.isEmpty(jObject
									.getString("UB_BossPhone")))
							{
								goToCustomServer(false,
										jObject.getString("UB_BossPhone"),
										jsonObject.getString("NickName"));
								return;
							}
						}
					}

					goToQQ();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取应用版本信息
	 * 
	 * @return 版本号字符串
	 * @throws Exception
	 */
	private String getVersionName() throws Exception
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 获取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Flag 0 asks for no extra package details, only the basic info that includes versionName.
		return packInfo.versionName;
	}

	/**
	 * 点击待支付
	 * 
	 * @param view
	 */
	public void onczf(View view)
	{
		if (Conn.isLogin())
		{
			try
			{
				Intent intent = new Intent();
				intent.setClass(this, Left_grzx_dfk.class);
				// Started for a result so a RESULT_OK return triggers the badge refresh.
				this.startActivityForResult(intent, request_Code);

			}
			catch (Exception ex)
			{
				ex.getMessage();
			}
		}
		else
		{
			startActivity(new Intent(this, Login.class));
		}
	}

	/**
	 * 点击全部订单
	 * 
	 * @param view
	 */
	public void onqbdd(View view)
	{
		if (Conn.isLogin())
		{
			Intent intent = new Intent();
			intent.setClass(this, Left_grzx_qbdd.class);
			startActivity(intent);
		}
		else
		{
			startActivity(new Intent(this, Login.class));
		}
	}

	/**
	 * 点击待收货
	 * 
	 * @param view
	 */
	public void ondsh(View view)
	{
		if (Conn.isLogin())
		{
			Intent intent = new Intent();
			intent.setClass(this, Left_grzx_dsh.class);
			this.startActivityForResult(intent, request_Code);
		}
		else
		{
			startActivity(new Intent(this, Login.class));
		}
	}

	// 返回时刷新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code with RESULT_OK refreshes. Both lists are fetched one after the
		// other from skip=0 on one worker thread, and a single message is then posted to
		// handler_SK.
		if (requestCode == request_Code && resultCode == RESULT_OK)
		{
			try
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// 加载待支付
						result_dzf = BllHttpGet.send(
								"MemberWaitPayOrderList?MemID="
										+ Conn.getLoginUser().getMem_ID()
										+ "&skip=0", Left_grzx.this);
						// 加载待收货
						result_dsh = BllHttpGet.send(
								"MemberWaitGoodsList?MemID="
										+ Conn.getLoginUser().getMem_ID()
										+ "&skip=0", Left_grzx.this);
						Message m = handler_SK.obtainMessage();
						handler_SK.sendMessage(m);
					}
				}).start();
			}
			catch (Exception e1)
			{
				pd.hide();
			}
		}
	}

	Handler handler_SK = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				JSONTokener jsonParser_dzf = new JSONTokener(result_dzf);
				JSONObject person_dzf = (JSONObject) jsonParser_dzf
						.nextValue();

				// The badge count is the length of the "options" array as a string, for example
				// three pending orders gives "3". If the first parse throws, neither count changes
				// and onStart is not called.
				Conn.zhifu[0] = String.valueOf(person_dzf
						.getJSONArray("options").length());

				JSONTokener jsonParser_dsh = new JSONTokener(result_dsh);
				JSONObject person_dsh = (JSONObject) jsonParser_dsh
						.nextValue();

				Conn.zhifu[1] = String.valueOf(person_dsh
						.getJSONArray("options").length());

				// Calling onStart directly re-runs the login and badge display logic with the new
				// counts.
				onStart();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			super.handleMessage(msg);
		}
	};
}
