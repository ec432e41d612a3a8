/*
 * Pairs TOWN_GET with a paged parameter, which extends LoadMoreParam and adds an isHot flag, and
 * with a result holding a list of Town that starts empty rather than null.
 */
package com.selnovik.protocol.location;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.Town;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetTownProtocol extends BaseProtocol<GetTownProtocol.Param, GetTownProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.TOWN_GET;
	}

	public static class Result extends BaseResult {
		public List<Town> data = new ArrayList<>();
	}

	public static class Param extends LoadMoreParam {
		/**
		 * Typed as int, not boolean, so the type does not restrict it to 0 and 1.
		 */
		public int isHot;
	}
}
