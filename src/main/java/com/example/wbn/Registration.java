/*
 * Runs phone-number registration in three server steps, each on its own worker thread, with the
 * reply parsed back on the UI thread through runOnUiThread. Tapping identifying_code_text calls
 * NewSendMemberCodeForSMS, keeps the returned SendID in sendID and starts a 60-second TimeCount
 * that locks the button. onbntZCxx checks the agreement box and the fields, then sends sendID, the
 * phone and the typed code to SubCheckMemberSMSCode. A passing check calls registerRquest, which
 * calls AddRegistration, stores the member data in Conn and in the "test" preferences, and opens
 * Alert_QR. isGetCode and isRegisterClick block repeat taps while a request is in flight.
 */
package com.example.wbn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.util.CustomDialog;
import com.example.yyt.Yytbanli;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Registration extends BaseActivity {
	private EditText phone, password;
	private CheckBox checkBox;
	private RelativeLayout identifying_code_layout;
	private EditText identifying_code_edittext;
	private TimeCount time;
	private TextView identifying_code_text;
	private TextView register_agreement_text;

	private final int REQUEST_CONTACT = 1;
	/**
	 * Starts as "1" and is replaced by the SendID of the last successful code request;
	 * verification always sends whatever value is current.
	 */
	private String sendID = "1"; // 短信ID
	/**
	 * Set when a code request starts; cleared at once for an invalid number, otherwise by the
	 * worker thread when it ends.
	 */
	private boolean isGetCode = false;

	Button btn_left;

	OnClickListener btn_leftbnt = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 返回
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);

		btn_left = (Button) this.findViewById(R.id.btn_left);
		// The back button only finishes this activity.
		btn_left.setOnClickListener(btn_leftbnt);

		initRegisterAgreement();
		// The code-button listener reads phone only when it is clicked, so it works even though
		// phone is assigned further down.
		initIdentifyingCode();

		// 加载当前手机号
		String phoneId = "";
		// Any exception, such as the telephony call failing, is caught and printed, and phoneId
		// keeps the last value assigned before the failure.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// 取得当前电话号码
			phoneId = tm.getLine1Number();
			// Drops the first three characters of the line number; for example, a 14-character
			// value leaves its last 11 characters.
			phoneId = phoneId.substring(3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		phone = (EditText) this.findViewById(R.id.phone);
		phone.setText(phoneId);
		password = (EditText) this.findViewById(R.id.password);
	}

	// 验证码初始化等待时间
	private void initIdentifyingCode() {
		// 60000 ms in total with a tick every 1000 ms; onTick shows the seconds left and onFinish
		// unlocks the button.
		time = new TimeCount(60000, 1000);
		identifying_code_layout = (RelativeLayout) this
				.findViewById(R.id.identifying_code_layout);
		identifying_code_edittext = (EditText) this
				.findViewById(R.id.identifying_code_edittext);
		identifying_code_text = (TextView) this
				.findViewById(R.id.identifying_code_text);
		identifying_code_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isGetCode)
					return;
				isGetCode = true;

				final String phoneString = phone.getText().toString();
				// The request is sent only for a non-empty text that PhoneNumberUtils accepts as a
				// global number; otherwise a toast is shown and the guard is released.
				if (!TextUtils.isEmpty(phoneString)
						&& PhoneNumberUtils.isGlobalPhoneNumber(phoneString)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = "NewSendMemberCodeForSMS?Phone="
									+ Uri.encode(phoneString);
							final String result = BllHttpGet.send(url);

							if (!TextUtils.isEmpty(result)) {
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											JSONObject jsonObject = new JSONObject(
													result);

											// An empty "options" value means success; any other
											// value is the server's message and is shown as a
											// toast.
											if (!jsonObject.getString("options")
													.equals("")) {
												Toast.makeText(
														Registration.this,
														jsonObject
																.getString("options"),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												sendID = jsonObject
														.getString("SendID");

												// The button stays disabled and grey until
												// TimeCount.onFinish enables it again, so a new code
												// cannot be asked for during the countdown.
												identifying_code_text
														.setEnabled(false);
												time.start();
												identifying_code_text
														.setBackgroundResource(R.drawable.register_identifying_code_gray_bg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
							// Runs on the worker thread whether or not a reply came back, and it
							// may run before the posted UI runnable has parsed the reply.
							isGetCode = false;
						}
					}).start();
				} else {
					Toast.makeText(Registration.this, "号码不正确",
							Toast.LENGTH_SHORT).show();
					isGetCode = false;
				}
			}
		});
	}

	// 注册协议初始化
	private void initRegisterAgreement() {
		register_agreement_text = (TextView) this
				.findViewById(R.id.register_agreement_text);
		String agreement_text = "我已阅读并同意沃帮你注册协议";
		SpannableString spStr = new SpannableString(agreement_text);
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setClass(Registration.this, registration_xieyi.class);
				startActivity(intent);

			}
		}, 7, agreement_text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight keeps a pressed colour block from showing behind the link when
		// it is tapped.
		register_agreement_text.setHighlightColor(Color.TRANSPARENT);
		register_agreement_text.setText(spStr);
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		register_agreement_text.setMovementMethod(LinkMovementMethod
				.getInstance());

		checkBox = (CheckBox) this.findViewById(R.id.register_agree_check);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Setting the same checked state again does not fire the listener again; the real
				// work here is swapping the background image to match the state.
				if (isChecked) {
					checkBox.setChecked(true);
					checkBox.setBackgroundResource(R.drawable.register_identifying_code_check_img);
				} else {
					checkBox.setChecked(false);
					checkBox.setBackgroundResource(R.drawable.register_identifying_code__uncheck_img);
				}
			}
		});
	}

	// 点击注册
	public void onbntZCxx(View view) {
		// Checked in order: agreement, then phone, then password, then (after the guard) the code,
		// and only the first failure is reported.
		if (!checkBox.isChecked()) {
			Toast.makeText(Registration.this, "请阅读并同意沃帮你注册协议",
					Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().equals("")) {
			Toast.makeText(Registration.this, "帐号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (password.getText().toString().equals("")) {
			Toast.makeText(Registration.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 发送注册请求

			if (isRegisterClick)
				return;
			// Stays true until the verification thread ends, so further taps return early while a
			// check is pending.
			isRegisterClick = true;

			if (identifying_code_edittext.getText().toString().equals("")) {
				Toast.makeText(Registration.this, "验证码为空", Toast.LENGTH_SHORT)
						.show();
				// An empty code releases the guard at once, since no thread was started.
				isRegisterClick = false;
			} else {
				try {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The phone and code are read from the views on the worker thread,
							// together with the sendID from the last code request.
							String url = "SubCheckMemberSMSCode?SendID=" + sendID + "&Phone=" + Uri.encode(phone.getText().toString()) + "&Code=" + Uri.encode(identifying_code_edittext.getText().toString());
							final String result = BllHttpGet.send(url);

							if (!TextUtils.isEmpty(result)) {
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											JSONObject person = new JSONObject(result);

											if (!person.getString("options").equals("")) {
												Toast.makeText(Registration.this, person.getString("options"), Toast.LENGTH_SHORT).show();
											} else {
												// A passing check starts registration on a third
												// thread; the guard below has already been released
												// by then.
												registerRquest();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});

							}

							// Cleared whether or not a reply arrived, once the verification thread
							// itself ends.
							isRegisterClick = false;
						}
					}).start();

				} catch (Exception e) {

				}
			}

		}
	}

	private boolean isRegisterClick = false;

	// 验证码倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			identifying_code_text.setEnabled(true);
			identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_bg);
			identifying_code_text.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division by 1000 shows whole seconds; for example, 59999 ms left gives
			// "59秒".
			identifying_code_text.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Sends a fixed Name and Sex with empty Add, FromPhone and Email. The reply's "options" field
	 * is itself a JSON string holding Result, Tip and MenberInfo, and MenberInfo is a JSON string
	 * again, so each layer is parsed separately.
	 */
	private void registerRquest() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取url地址
				String url = "AddRegistration?Phone="
						+ Uri.encode(phone.getText().toString()) + "&Pwd="
						+ Uri.encode(password.getText().toString())
						+ "&Name=沃帮你&Sex=0&Add=&FromPhone=&Email=";
				final String result = BllHttpGet.send(url);

				if (!TextUtils.isEmpty(result)) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONObject jsonObject;
								// 解析json
								JSONTokener jsonParser = new JSONTokener(result);
								// If the parsed value is not an object, the cast fails and the
								// broad catch below prints the error, so the user sees nothing.
								jsonObject = (JSONObject) jsonParser
										.nextValue();

								String nameList = jsonObject
										.getString("options");

								JSONTokener jsonParser2 = new JSONTokener(
										nameList);
								JSONObject person = (JSONObject) jsonParser2
										.nextValue();

								// Result "Error" shows Tip as a toast; any other value is taken as
								// success.
								if (person.getString("Result").equals("Error")) {
									Toast.makeText(Registration.this,
											person.getString("Tip"),
											Toast.LENGTH_SHORT).show();
								} else {

									// 取里面的数据
									JSONTokener jsonuser = new JSONTokener(
											person.getString("MenberInfo"));
									JSONObject userjj = (JSONObject) jsonuser
											.nextValue();

									// The same four member fields are put into the static login
									// user in Conn and written to local storage, so both hold the
									// same session.
									LoginUser loginUser = new LoginUser();
									loginUser.setMem_ID(userjj.getInt("Mem_ID"));
									loginUser.setMen_Phone(userjj
											.getString("Men_Phone"));
									loginUser.setMem_token(userjj
											.getString("Mem_Token"));
									loginUser.setMem_NickName(userjj
											.getString("Mem_NickName"));
									// 设置static
									Conn.setLoginUser(loginUser);

									/******************************************************************************/
									/***************** 将用户信息序列化到本地 *****************/
									/******************************************************************************/
									// 从xml文件中读取：
									SharedPreferences mySharedPreferences = getSharedPreferences(
											"test", MODE_PRIVATE);
									// 对xml文件数据的修改：
									Editor editor = mySharedPreferences.edit();
									editor.putInt("Mem_ID",
											userjj.getInt("Mem_ID"));
									editor.putString("Men_Phone",
											userjj.getString("Men_Phone"));
									editor.putString("Mem_Token",
											userjj.getString("Mem_Token"));
									editor.putString("Mem_NickName",
											userjj.getString("Mem_NickName"));
									editor.commit();

									// This code already runs on the UI thread, so runOnUiThread
									// runs the dialog at once rather than queuing it.
									runOnUiThread(new Runnable() {
										public void run() {
											Alert_QR(Registration.this,
													"注册成功！");
										}
									});
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				}

			}
		}).start();

	}

	/**
	 * Every way of leaving the dialog finishes this activity: the left button or a cancel goes to
	 * main, and the right button opens Yytbanli with StrKT_Vip set to "0"; any exception while
	 * building or showing the dialog is caught and printed.
	 */
	public void Alert_QR(Context context, String TiShi) {
		try {
			final CustomDialog customDialog = new CustomDialog(Registration.this, TiShi, "关闭",
					"办理VIP");
			customDialog
					.setLeftOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(Registration.this, main.class);
							Registration.this.startActivity(intent);
							finish();
							// The activity has already been finished when dismiss is called, so
							// any exception from dismissing is caught and printed.
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			customDialog
					.setRightOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {

							Bundle b = new Bundle();
							b.putString("StrKT_Vip", "0");

							Intent intent = new Intent();
							intent.putExtras(b);
							intent.setClass(Registration.this, Yytbanli.class);
							Registration.this.startActivity(intent);
							finish();
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			customDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Intent intent = new Intent();
					intent.setClass(Registration.this, main.class);
					Registration.this.startActivity(intent);
					finish();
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
