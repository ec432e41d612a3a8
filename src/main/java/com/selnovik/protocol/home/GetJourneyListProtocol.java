/*
 * Describes the journey list call for ProtocolKey.JOURNEY_LIST. Param adds no fields, so the
 * request carries only what LoadMoreParam defines, and Result returns JourneyInfo entries.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseResult;
import com.selnovik.model.JourneyInfo;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetJourneyListProtocol extends BaseProtocol<GetJourneyListProtocol.Param, GetJourneyListProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.JOURNEY_LIST;
	}

	public static class Param extends LoadMoreParam {

	}

	public static class Result extends BaseResult {

		/**
		 * Empty, not null, until it is filled.
		 */
		public List<JourneyInfo> data = new ArrayList<JourneyInfo>();

	}

}
