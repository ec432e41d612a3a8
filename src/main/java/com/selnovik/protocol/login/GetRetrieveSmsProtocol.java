/*
 * Has the same shape as the register SMS pair but is bound to GET_RETRIEVE_SMS: a phone-only
 * parameter, and a result whose String data starts as an empty string rather than null.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetRetrieveSmsProtocol extends BaseProtocol<GetRetrieveSmsProtocol.Param, GetRetrieveSmsProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.GET_RETRIEVE_SMS;
	}

	public static class Result extends BaseResult {
		public String data="";
	}

	public static class Param extends BaseParam {
		public String phone;
	}
}
