/*
 * Edits the member's nickname and gender. initSex loads the current gender on a background thread
 * and checks the matching radio button on the UI thread. The group listener keeps the gender field
 * in step with the checked button. The commit button sends the encoded nickname and gender in one
 * GET on a worker thread. Each outcome is reported with a toast posted back through runOnUiThread.
 * On success the new nickname goes into the shared LoginUser and the "test" preferences, and then
 * the screen closes.
 */
package com.example.wbn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;

import org.json.JSONObject;

public class Left_grzx_info_edit extends BaseActivity {
	/**
	 * Guards against duplicate submits. It is set when a commit tap starts a request and cleared
	 * on an empty nickname, after the server answers, or on any exception, so taps in between do
	 * nothing.
	 */
	private boolean isRequest = false;

	private RadioGroup sex = null;
	private RadioButton male = null;
	private RadioButton female = null;
	/**
	 * Holds 0 for male and 1 for female. The radio listener writes it, and the gender fetch writes
	 * the raw server value; the commit sends whatever it holds as Gender.
	 */
	private int gender;
	/**
	 * Read once when the activity instance is built; the success path writes the new nickname into
	 * this same object.
	 */
	LoginUser loginUser = Conn.getLoginUser();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_edit);

		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		initSex();

		final EditText nickName = (EditText) findViewById(R.id.personal_nickname);
		
		TextView personal_phone = (TextView) findViewById(R.id.personal_phone);
		
		TextView personal_old_nickName = (TextView) findViewById(R.id.personal_old_nickName);

		
		personal_phone.setText(loginUser.getMen_Phone());
		personal_old_nickName.setText("您的原昵称为:" + loginUser.getMem_NickName());
		nickName.setText(loginUser.getMem_NickName());
		final Button commitButton = (Button) findViewById(R.id.personal_edit_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isRequest) {
					isRequest = true;
					final String nickNameString = nickName.getText().toString();
					// isEmpty rejects only an empty field, so a name made of spaces passes and is
					// sent.
					if(TextUtils.isEmpty(nickNameString)){
						Toast.makeText(Left_grzx_info_edit.this, "昵称不能为空", Toast.LENGTH_SHORT)
						.show();
						isRequest = false;
					}else{
					new Thread(new Runnable() {
						public void run() {
							try {
								// Uri.encode percent-encodes the nickname so that spaces, '&' or
								// Chinese characters cannot break the query string.
								String result = BllHttpGet
										.send("EditMemberName?MemID="
												+ loginUser.getMem_ID()
												+ "&Name=" + Uri.encode(nickNameString)
												+ "&Gender=" + gender,
												Left_grzx_info_edit.this);
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(
											result);
									// Success means the literal string "true" in options; any
									// other value is taken as the error text and shown as it is. A
									// missing options key or an unparsable body throws and lands
									// in the catch, which shows the generic failure toast.
									if (jsonObject.getString("options").equals(
											"true")) {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														Left_grzx_info_edit.this,
														"修改成功", Toast.LENGTH_SHORT).show();
												// commit writes the preference synchronously, so
												// Mem_NickName is stored before finish() closes the
												// screen.
												loginUser.setMem_NickName(nickNameString);
												SharedPreferences mySharedPreferences = getSharedPreferences(
														"test", Activity.MODE_PRIVATE);
												SharedPreferences.Editor editor = mySharedPreferences
														.edit();
												editor.putString("Mem_NickName",nickNameString);						
										       
										        editor.commit();
										         
												finish();
											}
										});

									} else {
										final String showString = jsonObject
												.getString("options");
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														Left_grzx_info_edit.this,
														showString, Toast.LENGTH_SHORT).show();

											}
										});
									}
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													Left_grzx_info_edit.this,
													"修改失败", Toast.LENGTH_SHORT).show();
										}
									});

								}
								// Cleared on the worker thread once the toast for the result has
								// been queued, which lets the user tap commit again after a
								// failure.
								isRequest = false;
							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												Left_grzx_info_edit.this,
												"修改失败", Toast.LENGTH_SHORT).show();
									}
								});

								isRequest = false;
								e.printStackTrace();
							}
						}
					}).start();
				
					}
				}
			}
		});
	}
	View.OnClickListener maleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			male.setChecked(true);
			female.setChecked(false);
		}
	};
	View.OnClickListener femaleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			male.setChecked(false);
			female.setChecked(true);
		}
	};

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Looks up the group and buttons before the fetch starts, because the UI-thread callback needs
	 * male and female assigned.
	 */
	private void initSex() {
		sex = (RadioGroup) super.findViewById(R.id.sex);
		male = (RadioButton) super.findViewById(R.id.male);
		female = (RadioButton) super.findViewById(R.id.female);

		sex.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		findViewById(R.id.boyt).setOnClickListener(maleOnClickListener);
		findViewById(R.id.girlt).setOnClickListener(femaleOnClickListener);
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = BllHttpGet.send(
							"GetMemberGender?MemID="+loginUser.getMem_ID(), Left_grzx_info_edit.this);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// options is read as an int. A value of 1 checks female, and 0, 2 or any
						// other value checks male; when the buttons sit in the sex group, the
						// listener then sets gender to 0 or 1 to match.
						gender = jsonObject.getInt("options");
						runOnUiThread(new Runnable() {
							
							public void run() {
								try{
								if (gender == 1) {
									male.setChecked(false);
									female.setChecked(true);
								} else {
									male.setChecked(true);
									female.setChecked(false);
								}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Example: tapping the girl label checks female, this sets gender to 1 and swaps the two check
	 * backgrounds. A checkedId matching neither button leaves gender unchanged.
	 */
	private class OnCheckedChangeListenerImp implements
			RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (male.getId() == checkedId) {
				gender = 0;
				male.setBackgroundResource(R.drawable.register_sex_check_img);
				female.setBackgroundResource(R.drawable.register_sex_uncheck_img);
			} else if (female.getId() == checkedId) {
				gender = 1;
				male.setBackgroundResource(R.drawable.register_sex_uncheck_img);
				female.setBackgroundResource(R.drawable.register_sex_check_img);
			}
		}
	}
}
