/*
 * Binds REGISTER to a parameter of phone, password and smsCode strings, each null until set. It
 * also nests a Result class whose UserInfo data is created at construction.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.UserInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class RegisterProtocol extends BaseProtocol<RegisterProtocol.Param, BaseResult> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.REGISTER;
	}

	public static class Result extends BaseResult {
		public UserInfo data = new UserInfo();
	}

	public static class Param extends BaseParam {
		public String password;
		public String phone;
		public String smsCode;
	}
}
