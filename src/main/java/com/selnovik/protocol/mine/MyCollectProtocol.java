/*
 * Binds MINE_COLLECT to a paged parameter that adds nothing to LoadMoreParam, and to a result
 * whose list of MyCollectInfo starts empty rather than null.
 */
package com.selnovik.protocol.mine;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.MyCollectInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class MyCollectProtocol extends BaseProtocol<MyCollectProtocol.Param, MyCollectProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.MINE_COLLECT;
	}

	public static class Result extends BaseResult {
		public List<MyCollectInfo> data = new ArrayList<>();
	}

	/**
	 * Declares no fields of its own; it only gives this key a parameter type distinct from the
	 * other paged requests.
	 */
	public static class Param extends LoadMoreParam {
	}
}
