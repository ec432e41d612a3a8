/*
 * Binds GET_REGISTER_SMS to a parameter holding only a phone string, and to a result whose String
 * data starts as an empty string rather than null.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetRegisterSmsProtocol extends BaseProtocol<GetRegisterSmsProtocol.Param, GetRegisterSmsProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.GET_REGISTER_SMS;
	}

	public static class Result extends BaseResult {
		public String data="";
	}

	public static class Param extends BaseParam {
		public String phone;
	}
}
