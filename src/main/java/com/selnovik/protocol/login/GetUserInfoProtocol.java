/*
 * Binds GET_USERINFO to an empty parameter class and to a result holding a UserInfo created at
 * construction. Unlike the by-id lookup, no user id is passed.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.UserInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetUserInfoProtocol extends BaseProtocol<GetUserInfoProtocol.Param, GetUserInfoProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.GET_USERINFO;
	}

	public static class Result extends BaseResult {
		public UserInfo data = new UserInfo();
	}

	public static class Param extends BaseParam {
	}
}
