/*
 * Binds LOGOUT to an empty parameter class and an empty result class, so only what BaseParam and
 * BaseResult define is carried with this key.
 */
package com.selnovik.protocol.login;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class LogoutProtocol extends BaseProtocol<LogoutProtocol.Param, LogoutProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.LOGOUT;
	}

	public static class Result extends BaseResult {

	}

	public static class Param extends BaseParam {
	}
}
