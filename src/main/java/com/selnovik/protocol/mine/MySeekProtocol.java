/*
 * Binds MINE_SEEK to a paged parameter that adds nothing to LoadMoreParam, and to a result whose
 * list of SeekInfo starts empty rather than null.
 */
package com.selnovik.protocol.mine;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.SeekInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class MySeekProtocol extends BaseProtocol<MySeekProtocol.Param, MySeekProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.MINE_SEEK;
	}

	public static class Result extends BaseResult {
		public List<SeekInfo> data = new ArrayList<>();
	}

	/**
	 * Declares no fields; paging comes entirely from LoadMoreParam.
	 */
	public static class Param extends LoadMoreParam {
	}
}
