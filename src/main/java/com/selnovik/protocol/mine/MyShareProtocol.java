/*
 * Binds MINE_SHARE to a paged parameter that adds nothing to LoadMoreParam, and to a result whose
 * list of MyShareInfo starts empty rather than null.
 */
package com.selnovik.protocol.mine;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.MyShareInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class MyShareProtocol extends BaseProtocol<MyShareProtocol.Param, MyShareProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.MINE_SHARE;
	}

	public static class Result extends BaseResult {
		public List<MyShareInfo> data = new ArrayList<>();
	}

	/**
	 * Declares no fields; paging comes entirely from LoadMoreParam.
	 */
	public static class Param extends LoadMoreParam {
	}
}
