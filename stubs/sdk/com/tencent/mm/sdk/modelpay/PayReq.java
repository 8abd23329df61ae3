// Stand-in for the WeChat SDK's PayReq (pay request).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String extData;

	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
