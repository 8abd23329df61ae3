// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat is installed; sendReq answers through the app's own wxapi activities (share: cancelled, pay: unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String TYPE = "_wxapi_command_type";
	private static final String ERR = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";
	/** The last request that reached this stand-in (what WeChat would have been sent). */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			// Nothing reaches WeChat: the request is kept in lastReq and the app's own entry
			// activity starts with a user-cancel answer, where the real SDK hands it to the WeChat
			// app.
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				String pkg = context.getPackageName();
				boolean pay = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
				final Intent intent = new Intent();
				intent.setClassName(pkg, pkg + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(TYPE, req.getType());
				intent.putExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.putExtra(TRANSACTION, req.transaction);
				final Context app = context.getApplicationContext();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						app.startActivity(intent);
					}
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE))
					return false;
				int type = intent.getIntExtra(TYPE, 0);
				BaseResp resp;
				if (type == ConstantsAPI.COMMAND_PAY_BY_WX)
					resp = new PayResp();
				else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
					resp = new SendMessageToWX.Resp();
				else
					return false;
				resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
