/*
 * Binds WALLET_DETAIL to a paged LoadMoreParam subclass and to a result holding a single
 * WalletInfo created at construction. WalletListProtocol uses the same result shape with an
 * unpaged parameter.
 */
package com.selnovik.protocol.mine;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.WalletInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class WalletDetailProtocol extends BaseProtocol<WalletDetailProtocol.Param, WalletDetailProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.WALLET_DETAIL;
	}

	public static class Result extends BaseResult {
		public WalletInfo data = new WalletInfo();
	}

	public static class Param extends LoadMoreParam {
	}
}
