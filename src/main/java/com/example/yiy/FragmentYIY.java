/*
 * Runs the lottery screen: tapping the animated wheel asks the server for a draw, spins the
 * Circleview pointer to the returned prize and shows a result dialog. isAllowClick gates the whole
 * cycle. A tap clears it, and it comes back only when a dialog is dismissed or cancelled, or when
 * the response is empty or fails to parse. The HTTP call runs on a worker thread that stores the
 * body in resultYiY and signals handlerYiy, which parses it on the main thread. todayCount and
 * maxCount from that response also set the remaining-tries label in the result dialog.
 */
package com.example.yiy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.wbn.Left_grzx_zjxx;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.yyt.Yytbanli;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentYIY extends BaseActivity{

	Circleview circleview;
	String result = "";
	String resultYiY = "";
	int zjid = 0;
	Button btn_left;
	private int todayCount,maxCount;
	Vibrator vibrator;
	private boolean isAllowClick = true;
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout2_yiy);
		FrameLayout layout = (FrameLayout) findViewById(R.id.Lottery);
		// Circleview centres its pointer on this display width, which matches the MATCH_PARENT
		// width it is added with.
		int screnWidth = getWindowManager().getDefaultDisplay().getWidth();
		circleview = new Circleview(this,screnWidth);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				Conn.dip2px(this, 300) );
		layout.addView(circleview, layoutParams);
		
		// 获取动画背景图片
		Drawable background = findViewById(R.id.share_lottery_imageview)
				.getBackground();
		// 开始播放动画
		AnimationDrawable anim = (AnimationDrawable) background;
		// Stopping first makes start replay the frame animation from its beginning even if it was
		// already running.
		anim.stop();
		anim.start();

		findViewById(R.id.share_heart_imageview).bringToFront();// 让心型处于上层

		findViewById(R.id.share_lottery_imageview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// Taps are ignored while a draw, a spin or a result dialog is still
							// pending.
							if (isAllowClick) {
								isAllowClick = false;
								getYIYResult();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		play(R.raw.come_in);
	}
	private void play(int playID) {
		try {
			// The previous player is stopped and released, so only one player holds audio
			// resources at a time.
			if(mediaPlayer!=null){
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, playID);
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every start and attaches the back button's listener again.
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Only the latest player needs releasing here, because play already released the earlier
		// ones.
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	private void init(){

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

	}
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private void getYIYResult(){
		try {
			isAllowClick = false;
			vibrator.vibrate(500);
			play(R.raw.click);
			// The network call stays off the main thread. handlerYiy was created on the main
			// thread with the activity, so handleMessage runs there.
			new Thread(new Runnable() {
				@Override
				public void run() {
						resultYiY = BllHttpGet.send("GetMemberLotteryDraw?MemID=" + Conn.getLoginUser().getMem_ID(), FragmentYIY.this);
						Message m = handlerYiy.obtainMessage();
						handlerYiy.sendMessage(m);
				}
			}).start();
		} catch (Exception e1) {
		}
	}
	Handler handlerYiy = new Handler() {
		public void handleMessage(Message msg) {
			// An empty body reopens tapping without a spin or a dialog.
			if (!resultYiY.equals("")) {
				try {
					JSONTokener jsonParser = new JSONTokener(
							resultYiY);
					JSONObject person = (JSONObject) jsonParser
							.nextValue();
					// TokenError clears the saved login and opens Login, and isAllowClick stays
					// false.
					if (person.getString("options").equals("TokenError")) {
						Conn.clearLoginUser(FragmentYIY.this);
						startActivity(new Intent(FragmentYIY.this, Login.class));
						return;
					}
					todayCount = person.getInt("TodayCount");
					maxCount = person.getInt("MaxCount");
					// A spin happens only while TodayCount is below MaxCount. Otherwise a MaxCount
					// above 3 shows the plain no-win dialog, and a MaxCount of 3 or less shows the
					// dialog offering the VIP upgrade.
					if (todayCount<maxCount) {
						if (person.has("LuckyInfo") && !person.isNull("LuckyInfo")) {
							JSONObject luckyInfo = person.getJSONObject("LuckyInfo");
							zjid = luckyInfo.getInt("SA_ID");
						}else{
							// Circleview.getRoteCenter has no case for zjid 0, so the pointer
							// stops on a random odd sector.
							zjid = 0;
						}
						// The target is set before the spin starts, so the spin thread does not
						// run without a maxAngel. setPerson comes after, but showResult reads
						// person only once the pointer has covered several hundred degrees.
						circleview.setStopPlace(zjid);
						circleview.setStopRoter(false);
						circleview.setPerson(person);
					}else{
						if (maxCount>3) {
							OnTiShiWeiZhongJiang(person.getString("options"));
						}else{
							showNoCountDialog(person.getString("options"));
						}
					}
				} catch (Exception e) {
					// Any parse error or missing field reopens tapping and shows no dialog.
					isAllowClick = true;
				}
			}else{
				isAllowClick = true;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void OnTiShiZhongjiang(final String TiShi ) {
		try {
			play(R.raw.win);
			// The true flag keeps the right button visible, and that button leads to the
			// prize-record screen.
			YIYDialog yDialog = new YIYDialog(this, R.style.MyDialog,"沃帮你", TiShi,true);
			yDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showNoCountDialog(final String TiShi ) {
		try {
			play(R.raw.win);
			YIYNoCountDialog yDialog = new YIYNoCountDialog(this, R.style.MyDialog,"沃帮你", TiShi);
			yDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 未中奖
	 * @param TiShi 提示
	 */
	public void OnTiShiWeiZhongJiang(final String TiShi ) {
		try {
			play(R.raw.fail);
			YIYDialog yDialog = new YIYDialog(this, R.style.MyDialog,"沃帮你", TiShi,false);
			yDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class YIYDialog extends Dialog{
		private String titleString;
		private String contentString;
		private boolean isWin;
		Button leftbutton;
		Button rightbutton;
		public YIYDialog(Context context,  int theme,String title,String content,boolean isWin) {
			super(context, theme);
			this.titleString = title;
			this.contentString = content;
			this.isWin = isWin;
			// Touches outside cannot dismiss the dialog, so the buttons and Back, which fires the
			// cancel listener, are the only ways out.
			setCanceledOnTouchOutside(false);
			setOnCancelListener(onCancelListener);
		}
		public void setLeftButtonText(String text){
			try {
				leftbutton.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void setRightButtonText(String text){
			try {
				rightbutton.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void setLeftOnClickListener(View.OnClickListener onClickListener){
			try {
				leftbutton.setOnClickListener(onClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void setRightOnClickListener(View.OnClickListener onClickListener){
			try {
				rightbutton.setOnClickListener(onClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yiy_dialog);
			try {
				TextView tv_title = (TextView) findViewById(R.id.dialog_title);
				tv_title.setText(titleString);
				TextView tv_content = (TextView) findViewById(R.id.dialog_content);
				tv_content.setText(contentString);
				
				leftbutton = (Button)findViewById(R.id.dialog_left_btn);
				// Gives the tries left after this one, floored at 0. MaxCount 3 with TodayCount 1
				// gives 1. TodayCount 3 gives -1, which becomes 0 and shows the fixed label
				// instead of a count.
				int reminCount = maxCount - todayCount-1;
				if (reminCount<0) {
					reminCount = 0;
				}
				if (reminCount==0) {
					leftbutton.setText("明天再来");
				}else{
					leftbutton.setText("还有"+reminCount+"次");
				}
				leftbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every way out of a dialog must set isAllowClick again, or the wheel
						// stays locked.
						dismiss();
						isAllowClick = true;
					}
				});
				rightbutton = (Button)findViewById(R.id.dialog_right_btn);
				if (isWin) {
					rightbutton.setVisibility(View.VISIBLE);
					rightbutton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							// Opens the prize-record screen when logged in, and Login otherwise.
							if (Conn.isLogin()) {
								startActivity(new Intent(FragmentYIY.this, Left_grzx_zjxx.class));
							}else{
								startActivity(new Intent(FragmentYIY.this, Login.class));
							}
							isAllowClick = true;
						}
					});
				}else{
					rightbutton.setVisibility(View.GONE);
					// With the right button gone, the left button gets a fixed 100 by 40 dp size
					// and is centred on its own.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Conn.dip2px(FragmentYIY.this, 100), Conn.dip2px(FragmentYIY.this, 40));
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					leftbutton.setLayoutParams(layoutParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private OnCancelListener onCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isAllowClick = true;
				
			}
		};
	}
	/**
	 * Uses the same layout as YIYDialog, but its left button always shows the fixed come-back
	 * label and its right button offers the VIP upgrade.
	 */
	class YIYNoCountDialog extends Dialog{
		private String titleString;
		private String contentString;
		Button leftbutton;
		Button rightbutton;
		public YIYNoCountDialog(Context context,  int theme,String title,String content) {
			super(context, theme);
			this.titleString = title;
			this.contentString = content;
			setCanceledOnTouchOutside(false);
			setOnCancelListener(onCancelListener);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yiy_dialog);
			try {
				TextView tv_title = (TextView) findViewById(R.id.dialog_title);
				tv_title.setText(titleString);
				TextView tv_content = (TextView) findViewById(R.id.dialog_content);
				tv_content.setText(contentString);
				
				leftbutton = (Button)findViewById(R.id.dialog_left_btn);
				leftbutton.setText("明天再来");
				leftbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						isAllowClick = true;
					}
				});
				rightbutton = (Button)findViewById(R.id.dialog_right_btn);
				rightbutton.setText("升级VIP");
				rightbutton.setVisibility(View.VISIBLE);
				rightbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dismiss();
							isAllowClick = true;
							
							Bundle b = new Bundle();
							// Yytbanli receives StrKT_Vip set to "0" in its extras.
							b.putString("StrKT_Vip", "0");
							Intent intent = new Intent();
							intent.putExtras(b);
							intent.setClass(FragmentYIY.this, Yytbanli.class);
							FragmentYIY.this.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private OnCancelListener onCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isAllowClick = true;
				
			}
		};
	}
}
