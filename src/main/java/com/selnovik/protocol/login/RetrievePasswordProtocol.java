/*
 * Binds RETRIEVE_PASSWORD to a parameter of phone, newPassword and smsCode, and to an empty result
 * class, so the reply holds only what BaseResult defines.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class RetrievePasswordProtocol extends BaseProtocol<RetrievePasswordProtocol.Param, RetrievePasswordProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.RETRIEVE_PASSWORD;
	}

	public static class Result extends BaseResult {

	}

	public static class Param extends BaseParam {
		public String phone;
		public String newPassword;
		public String smsCode;
	}
}
