/*
 * Binds WALLET_LIST to an empty BaseParam subclass, so no paging fields are sent, and to a result
 * holding one WalletInfo built up front so it starts non-null.
 */
package com.selnovik.protocol.mine;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.WalletInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class WalletListProtocol extends BaseProtocol<WalletListProtocol.Param, WalletListProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.WALLET_LIST;
	}

	public static class Result extends BaseResult {
		public WalletInfo data = new WalletInfo();
	}

	public static class Param extends BaseParam {
	}
}
