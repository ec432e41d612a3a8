/*
 * Binds GET_USER_BY_ID to a parameter with one boxed Long id, which is null unless set, and to a
 * result whose UserInfo data is created up front so it starts non-null.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.UserInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 根据用户id查找
 */

public class GetUserByIdProtocol extends BaseProtocol<GetUserByIdProtocol.Param, GetUserByIdProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.GET_USER_BY_ID;
	}

	public static class Result extends BaseResult {
		public UserInfo data = new UserInfo();
	}

	public static class Param extends BaseParam {
		public Long id;//用户id
	}
}
