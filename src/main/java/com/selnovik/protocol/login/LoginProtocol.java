/*
 * Binds LOGIN to a parameter of phone and password strings, and to a result whose UserInfo data is
 * built at construction, so it starts non-null rather than empty.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.UserInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class LoginProtocol extends BaseProtocol<LoginProtocol.Param, LoginProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.LOGIN;
	}

	public static class Result extends BaseResult {
		public UserInfo data = new UserInfo();
	}

	public static class Param extends BaseParam {
		public String password;
		public String phone;
	}
}
