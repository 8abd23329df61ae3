/*
 * Launches the UnionPay payment plugin with a transaction number, or shows an error dialog when
 * the number is empty. The Context passed to the constructor must be an Activity, because
 * YLMessage casts it for the plugin call.
 */
package com.example.bll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class YLPay {
	private Context mContext = null;
	private final String mMode = "00";
	public static final String LOG_TAG = "PayDemo";

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	public YLPay(Context context) {
		mContext = context;
		
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx
				.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	/**
	 * 用交易流水号启动银联支付，流水号为空时提示网络错误
	 */
	public boolean YLMessage(String errorMsg) {
		// A non-empty argument is used as the transaction number; an empty one means no number was
		// obtained. A null argument throws. The method always returns false.
		if (errorMsg.length() != 0) {

			String tn = errorMsg;
			doStartUnionPayPlugin((Activity) mContext, tn, mMode);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		return false;
	}

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}
}
