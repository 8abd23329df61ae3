/*
 * Confirms a payment with an SMS code and then checks whether VIP was opened. onCreate reads the
 * payID extra and shows the login phone, while onbntyytyzm requests the code SMS and runs a
 * 60-second countdown by swapping two buttons. A six-character code starts a chain: onbntYYTTJ
 * posts the payment, handler1 checks the token and on "Success" queries the VIP result on a new
 * thread, and handler2 shows a dialog whose button opens YytYYY with the returned text. Each
 * network call runs on its own thread and hands its reply to a Handler through a shared field, and
 * a rejected token clears the login and opens Login.
 */
package com.example.yyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.util.CustomDialog;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Yytyzm extends BaseActivity {
    private TimeCount time;// 验证码倒计时
    /**
     * Taken from the payID extra and sent with both the code SMS request and the payment
     * submission.
     */
    private String payID;

    Button btn_left;

    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout1_yytyzm);
        bntyytyzm = (Button) findViewById(R.id.bntyytyzm);
        bnthqyzmyincang = (Button) findViewById(R.id.bnthqyzmyincang);
        // Created before anything can start it; onDestroy cancels it.
        time = new TimeCount(60000, 1000);

        Bundle bundle = getIntent().getExtras();
        // getExtras() has to be non-null here, so this activity must be started with a payID
        // extra.
        payID = bundle.getString("payID");// 接收支付ID

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);

        txt = (TextView) findViewById(R.id.usephone);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);

        txt.setText("手机号为:" + Conn.getLoginUser().getMen_Phone());

        findViewById(R.id.bntYYTTJ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code is trimmed and must then be exactly six characters long; for
                        // example " 123456 " is sent as 123456, while 12345 is rejected.
                        String text = yanzhengma.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(Yytyzm.this, "验证码不能为空！",
                                    Toast.LENGTH_SHORT).show();
                        } else if (text.length() != 6) {
                            Toast.makeText(Yytyzm.this, "验证码位数不正确！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            onbntYYTTJ();
                        }
                    }
                });
    }

    Button bntyytyzm;
    Button bnthqyzmyincang;

    /**
     * The get-code button is hidden and the countdown button shown before the request is made, so
     * new requests are blocked for 60 seconds whatever the server answers; TimeCount.onFinish
     * swaps them back.
     */
    public void onbntyytyzm(View view) {
        try {
            bntyytyzm.setVisibility(View.GONE);
            bnthqyzmyincang.setVisibility(View.VISIBLE);
            time.start();
            new Thread(new Runnable() {
                public void run() {
                    // The reply goes to resultSms rather than result, so it does not overwrite the
                    // reply to a submission.
                    resultSms = BllHttpGet
                            .send("SendPaymentCodeSms?Phone="
                                    + Conn.getLoginUser().getMen_Phone()
                                    + "&PayID=" + payID); // 发送支付验证码短信
                    Message m = handler.obtainMessage();
                    handler.sendMessage(m);
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    private TextView txt = null;
    /**
     * Shared by the payment submission and the VIP check it chains to; the code SMS request keeps
     * its answer in resultSms.
     */
    private String result, resultSms;

    /**
     * The SMS reply is nested: options is itself a JSON string whose resultCode "0" means the code
     * was sent. Any other code shows resultDescription, read from the outer object, and parse
     * failures are ignored while the countdown keeps running.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (resultSms != "") {
                try {
                    JSONTokener jsonParser = new JSONTokener(resultSms);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    String code = person.getString("options");
                    JSONTokener jsonParser1 = new JSONTokener(code);
                    JSONObject person1 = (JSONObject) jsonParser1.nextValue();
                    String resultCode = person1.getString("resultCode");
                    if (!resultCode.equals("0"))
                        Toast.makeText(Yytyzm.this,
                                person.getString("resultDescription"),
                                Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }
        }
    };
    private EditText yanzhengma = null;

    /**
     * Handles the payment reply. If Conn.isTokenEffective rejects the session, the stored login is
     * cleared and Login opens. Otherwise options "Success" starts the VIP lookup and any other
     * options text is shown as the reason, while an empty reply or a parse failure shows the
     * network toast.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (result != "") {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    if (Conn.isTokenEffective(person)) {
                        String options = person.getString("options");
                        if (options.equals("Success")) {
                            new Thread(new Runnable() {
                                public void run() {
                                    // Reuses result for the lookup reply; handler2 reads it after
                                    // this write, because the message is sent afterwards.
                                    result = BllHttpGet.send(
                                            "AppMemCheckVip?Phone="
                                                    + Conn.getLoginUser()
                                                    .getMen_Phone()
                                                    + "&MemID="
                                                    + Conn.getLoginUser().getMem_ID(),
                                            Yytyzm.this); // 查询VIP开通结果
                                    Message m = handler2.obtainMessage();
                                    handler2.sendMessage(m);
                                }
                            }).start();
                        } else
                            Toast.makeText(Yytyzm.this, options,
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        Conn.clearLoginUser(Yytyzm.this);
                        Intent intent = new Intent(Yytyzm.this, Login.class);
                        startActivity(intent);
                    }

                } catch (Exception ex) {
                    Toast.makeText(Yytyzm.this, "网络连接失败,请重试!",
                            Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(Yytyzm.this, "网络连接失败,请重试!",
                        Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Holds options from a successful VIP lookup; the dialog's button passes it on to YytYYY as
     * the yytStr extra.
     */
    String yytStr = "";
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (result != "") {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    if (Conn.isTokenEffective(person)) {
                        String options = person.getString("options");
                        // Only "Error" counts as failure; any other options value is treated as
                        // success and kept.
                        if (options.equals("Error"))
                            Toast.makeText(Yytyzm.this, "因申请人数较多，请稍后再试！",
                                    Toast.LENGTH_SHORT).show();
                        else {
                            // The dialog is shown before yytStr is set, and yytStr is read only
                            // when the user presses the dialog button.
                            Alert_QR(Yytyzm.this, "开通成功！");
                            yytStr = person.getString("options");
                        }
                    } else {
                        Conn.clearLoginUser(Yytyzm.this);
                        Intent intent = new Intent(Yytyzm.this, Login.class);
                        startActivity(intent);
                    }

                } catch (Exception ex) {
                    Toast.makeText(Yytyzm.this, "开通结果查询失败，请稍后查看！",
                            Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(Yytyzm.this, "开通结果查询失败，请稍后查看！",
                        Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };

    /**
     * Sends the phone, the trimmed code, payID and the member ID, and also passes this activity to
     * this BllHttpGet.send overload; handler1 then reads the reply from result.
     */
    public void onbntYYTTJ() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    result = BllHttpGet.send("SubAppPayment?Phone="
                            + Conn.getLoginUser().getMen_Phone() + "&Code="
                            + yanzhengma.getText().toString().trim() + "&PayID="
                            + payID + "&MemID="
                            + Conn.getLoginUser().getMem_ID(), Yytyzm.this); // 提交支付验证码
                    Message m = handler1.obtainMessage();
                    handler1.sendMessage(m);
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a dialog with the message and one 关闭 button. Pressing the button opens YytYYY with
     * yytStr, finishes this activity and then dismisses the dialog.
     */
    public void Alert_QR(final Context context, String TiShi) {
        try {
            final CustomDialog customDialog = new CustomDialog(this, TiShi,
                    "关闭", "");
            customDialog.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("yytStr", yytStr);
                    Intent intent = new Intent(Yytyzm.this, YytYYY.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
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

    @Override
    protected void onDestroy() {
        // Stops a countdown that is still running so it no longer changes the buttons after the
        // activity is destroyed.
        time.cancel();
        super.onDestroy();
    }

    /*
     * 计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Resets the label to 60秒 for the next run and swaps the buttons back, so a new code
            // can be requested.
            bnthqyzmyincang.setText("60秒");
            bntyytyzm.setVisibility(View.VISIBLE);
            bnthqyzmyincang.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds left, for example 42300 ms gives 42秒.
            bnthqyzmyincang.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
