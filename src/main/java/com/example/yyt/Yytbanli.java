/*
 * Lets the logged-in user take out or cancel a VIP service, confirmed by an SMS code. onCreate
 * reads the optional StrKT_Vip extra and shows either the sign-up button or the already-VIP
 * button, then sets up the code request and the marquee text. Sign-up first asks the server
 * whether the phone qualifies (onbtn_banli, then handler) and only then submits the typed code
 * through handleOrCancelVip(true). The already-VIP button asks the server about the phone's VIP
 * type and either opens the SMS app with a prefilled message or cancels through
 * handleOrCancelVip(false). Network calls run on new threads and report back through runOnUiThread
 * or a Handler, and the SendID from the code request is stored in sendID and sent with each later
 * submission.
 */
package com.example.yyt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.wbn.R;
import com.example.wbn.main;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Yytbanli extends BaseActivity {
    private TextView txt = null;
    private EditText identifying_code_edittext;// 验证码输入框
    private TextView identifying_code_text;// 验证码文本框
    /**
     * Replaced in onCreate by the StrKT_Vip extra whenever the intent has extras; only the value
     * "1" shows the already-VIP button.
     */
    private String StrKT_Vip = "0";//0 默认参数不印，1 加微信印
    /**
     * Starts as "1" and is replaced by the SendID of each successful code request;
     * handleOrCancelVip sends whatever value it holds at that moment.
     */
    private String sendID = "1";
    /**
     * Read once when the activity object is created, so a later login change is not seen here;
     * onbtn_banli reads the login phone again at call time instead.
     */
    private String phone = Conn.getLoginUser().getMen_Phone();
    /**
     * Blocks a second code request while one is running; it is cleared on the worker thread once
     * the request returns, or at once when the number check fails.
     */
    private boolean isGetCode = false;//标记是否点击获取验证码
    /**
     * Same guard for submissions: set on entry to handleOrCancelVip and cleared when the worker
     * finishes or the code box is empty.
     */
    private boolean isRegisterClick = false;//标记是否点击注册按钮
    Button btn_left;
    Button bntvip;
    Button bntysvip;
    private TextView textViewmarquee;

    /**
     * CLEAR_TOP together with SINGLE_TOP brings back an existing main activity in the task and
     * closes the activities above it, instead of stacking a new copy; onKeyDown does the same for
     * the Back key.
     */
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        public void onClick(View v) {
            Intent openMainIntent = new Intent(Yytbanli.this, main.class);
            openMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Yytbanli.this.startActivity(openMainIntent);
        }
    };
    /**
     * 办理VIP
     */
    View.OnClickListener btn_blvip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onbtn_banli();
        }
    };
    /**
     * 验证已是vip方法
     */
    View.OnClickListener btn_ysvip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // BllHttpGet.send waits for the server reply, so the lookup runs on its own thread and
            // any UI work is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String paramsURL = "VerificationPhoneVipType?Phone=" + phone;
                        String message = BllHttpGet.send(paramsURL);

                        // An empty reply is dropped with no message, and any parse error, such as
                        // a missing options key, ends in the catch below.
                        if (!TextUtils.isEmpty(message)) {
                            JSONObject temp = new JSONObject(message);
                            final boolean options = temp.getBoolean("options");
                            // With options true, the SMS app opens with the recipient and body
                            // filled in, and nothing is sent until the user sends it. With false,
                            // cancellation is tried with the code typed in the input box, which
                            // the user must already have requested.
                            if (options) {
                                Yytbanli.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //打开短信界面，预填退订内容
                                        Uri uri = Uri.parse("smsto:106260246");
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                        intent.putExtra("sms_body", "qx10");
                                        Yytbanli.this.startActivity(intent);
                                    }

                                });
                            } else {
                                Yytbanli.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleOrCancelVip(false);//取消VIP
                                    }
                                });


                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();

        }
    };

    //获取验证方法
    private void initIdentifyingCode() {
        //验证码开启倒计时,第一个参数是总时间，第二个参数是间隔时间
        time = new TimeCount(60000, 1000);
        // Finds the code views after the timer above is created, so a successful request can start
        // it; onDestroy calls time.cancel(), so this method has to run during onCreate.
        identifying_code_edittext = (EditText) findViewById(R.id.identifying_code_edittext);
        identifying_code_text = (TextView) findViewById(R.id.identifying_code_text);
        identifying_code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the number check, so a quick double tap cannot start two
                // requests; each path below clears it again.
                if (!isGetCode) {
                    isGetCode = true;
                    final String phoneString = phone;
                    // The stored phone must be non-empty and pass
                    // PhoneNumberUtils.isGlobalPhoneNumber, which checks its characters against a
                    // phone-number pattern; otherwise a toast is shown and no request is made.
                    if (!TextUtils.isEmpty(phoneString) && PhoneNumberUtils.isGlobalPhoneNumber(phoneString)) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                String paramsURL = "SendMemberCodeForSMS?Phone=" + phoneString;
                                final String result = BllHttpGet.send(paramsURL);
                                if (!TextUtils.isEmpty(result)) {
                                    Yytbanli.this.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                String options = jsonObject.getString("options");
                                                // The server signals success with an empty options
                                                // string and puts any failure reason in it. On
                                                // success the SendID is kept, the text is disabled
                                                // and greyed, and the 60-second countdown starts;
                                                // TimeCount.onFinish enables it again.
                                                if (!options.equals("")) {//失败 显示原因
                                                    Toast.makeText(Yytbanli.this, jsonObject.getString("options"), Toast.LENGTH_SHORT).show();
                                                } else {//成功
                                                    sendID = jsonObject.getString("SendID");
                                                    identifying_code_text.setEnabled(false);
                                                    time.start();
                                                    identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_gray_bg);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Cleared right after the reply is posted to the UI thread, even
                                // when the reply was empty, so a failed request can be retried at
                                // once; during a countdown the disabled text blocks taps instead.
                                isGetCode = false;
                            }
                        }).start();
                    } else {
                        Toast.makeText(Yytbanli.this, "号码不正确", Toast.LENGTH_SHORT).show();
                        isGetCode = false;
                    }
                }
            }
        });

    }


    //计时器方法
    class TimeCount extends CountDownTimer {
        /**
         * Counts down the wait before another code can be requested, showing whole seconds on the
         * code text; onFinish restores the enabled state, the normal background and the original
         * label.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            identifying_code_text.setEnabled(true);
            identifying_code_text.setBackgroundResource(R.drawable.vip_identifying_code_bg);
            identifying_code_text.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the milliseconds, so for example 42300 ms left shows 42秒.
            identifying_code_text.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Assigned in initIdentifyingCode with 60000 ms in total and 1000 ms between ticks.
     */
    private TimeCount time;// 发送验证码倒计时

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its callbacks no longer update the views after the activity
        // is gone.
        time.cancel();
        super.onDestroy();
    }


    /**
     * 办理或取消VIP方法
     */
    private void handleOrCancelVip(final boolean isHandle) {
        // isHandle chooses the endpoint: true submits the code to take out VIP and false submits
        // it to cancel. Both send sendID, the stored phone and the typed code, and isRegisterClick
        // blocks new entries until the worker thread ends.
        if (!isRegisterClick) {
            isRegisterClick = true;

            // An empty code box stops here with a toast, and no request is made.
            if (identifying_code_edittext.getText().toString().equals("")) {
                Toast.makeText(Yytbanli.this, "验证码为空", Toast.LENGTH_SHORT).show();
                isRegisterClick = false;
            } else {
                try {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String paramsURL;
                            if (isHandle) {
                                paramsURL = "NewSubCheckMemberSMSCode";//办理VIP
                            } else {
                                paramsURL = "NewSubCheckMemberSMSCodeQT";//取消VIP
                            }
                            // For example, a sendID of 1234 and a typed code of 567890 give
                            // NewSubCheckMemberSMSCode?SendID=1234&Phone=<phone>&Code=567890.
                            paramsURL = paramsURL + "?SendID=" + sendID + "&Phone="
                                    + phone + "&Code=" + identifying_code_edittext.getText().toString();
                            final String result = BllHttpGet.send(paramsURL);
                            if (!TextUtils.isEmpty(result)) {
                                Yytbanli.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject person = new JSONObject(result);
                                            String options = person.getString("options");
                                            // Same rule as the code request: empty options means
                                            // success, and the activity then shows a toast and
                                            // finishes; any other text is shown as the reason.
                                            if (!options.equals("")) {//失败 显示原因
                                                Toast.makeText(Yytbanli.this, person.getString("options"), Toast.LENGTH_SHORT).show();
                                            } else {//成功
                                                if (isHandle) {
                                                    Toast.makeText(Yytbanli.this, "办理成功！", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                } else {
                                                    Toast.makeText(Yytbanli.this, "取消成功！", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // Cleared even when the reply was empty, so the user can press again.
                            isRegisterClick = false;
                        }
                    }).start();
                } catch (Exception e) {
                    // This catch only covers starting the thread; failures inside the worker are
                    // handled there.
                    isRegisterClick = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 启动Activity方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout1_yytbanli);

        // Extras are optional; without them StrKT_Vip keeps its default "0", which shows the
        // sign-up button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            StrKT_Vip = bundle.getString("StrKT_Vip");//接收传入的参数
        }

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);

        bntvip = (Button) findViewById(R.id.bntvip);
        bntvip.setOnClickListener(btn_blvip);
        bntysvip = (Button) findViewById(R.id.bntysvip);
        bntysvip.setOnClickListener(btn_ysvip);
        // Only one of the two buttons is visible at a time; INVISIBLE keeps the hidden button's
        // layout space.
        if (StrKT_Vip.equals("1")) {
            bntysvip.setVisibility(View.VISIBLE);
            bntvip.setVisibility(View.INVISIBLE);
        } else {
            bntysvip.setVisibility(View.INVISIBLE);
            bntvip.setVisibility(View.VISIBLE);
        }

        //获取验证方法
        initIdentifyingCode();

        textViewmarquee = (TextView) findViewById(R.id.textViewmarquee);
        initLuckyRecordTopTen();

    }

    //显示幸运信息
    private void initLuckyRecordTopTen() {
        try {
            //设置该控件获取焦点
            textViewmarquee.setFocusable(true);
            //设置该控件要获取焦点
            textViewmarquee.requestFocus();
            //显示文本
            textViewmarquee.setText(getResources().getString(R.string.tty_banli_luckyinfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there after onbtn_banli's worker has
     * stored the eligibility reply in result. Only an options value of "true" moves on to
     * handleOrCancelVip(true); any other value shows the not-eligible toast, and parse errors are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (result != "") {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    String options = person.getString("options");
                    if (options.equals("true")) {
                        //提交手机办理VIP
                        handleOrCancelVip(true);
                    } else {
                        Toast.makeText(Yytbanli.this, "您不符合办理条件，详情请拨打024114转沃帮你", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * Written by the onbtn_banli worker before it sends its message, and read only by handler.
     */
    private String result;

    /**
     * First step of taking out VIP: the eligibility check has to pass before the code is
     * submitted. It uses the login phone read at call time, not the phone field.
     */
    public void onbtn_banli() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    result = BllHttpGet.send("CheckLtPhoneNum?Phone=" + Conn.getLoginUser().getMen_Phone()
                    ); //检测办理资格
                    Message m = handler.obtainMessage();
                    handler.sendMessage(m);
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the left button, and returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent openMainIntent = new Intent(Yytbanli.this, main.class);
            openMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Yytbanli.this.startActivity(openMainIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
