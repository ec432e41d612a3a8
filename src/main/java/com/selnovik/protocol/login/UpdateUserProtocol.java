/*
 * Binds UPDATE_USER to a parameter of nickName, avatar, a boxed Long id, sign and gender, each
 * null until set. The result's UserInfo data is created up front, so it starts non-null.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.UserInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class UpdateUserProtocol extends BaseProtocol<UpdateUserProtocol.Param, UpdateUserProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.UPDATE_USER;
	}

	public static class Result extends BaseResult {
		public UserInfo data = new UserInfo();
	}

	public static class Param extends BaseParam {
		public String nickName;
		public String avatar;
		public Long id;
		public String sign;
		public String gender;
	}
}
