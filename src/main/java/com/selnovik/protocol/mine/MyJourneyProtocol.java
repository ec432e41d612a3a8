/*
 * Binds MINE_JOURNEY to a paged parameter that adds nothing to LoadMoreParam, and to a result
 * whose list of JourneyInfo starts empty rather than null.
 */
package com.selnovik.protocol.mine;

import com.selnovik.model.BaseResult;
import com.selnovik.model.JourneyInfo;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class MyJourneyProtocol extends BaseProtocol<MyJourneyProtocol.Param, MyJourneyProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.MINE_JOURNEY;
	}

	public static class Result extends BaseResult {
		public List<JourneyInfo> data = new ArrayList<>();
	}

	/**
	 * Declares no fields; paging comes entirely from LoadMoreParam.
	 */
	public static class Param extends LoadMoreParam {
	}
}
