/*
 * Describes the raider list call for ProtocolKey.RAIDER_LIST. Param adds no fields, so the request
 * carries only what LoadMoreParam defines, and Result returns RaiderInfo entries.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.RaiderInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 游遍天下列表接口
 * 
 */
public class GetRaiderListProtocol extends BaseProtocol<GetRaiderListProtocol.Param, GetRaiderListProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.RAIDER_LIST;
	}

	public static class Param extends LoadMoreParam {

	}

	public static class Result extends BaseResult {

		/**
		 * A new Result starts with an empty list rather than null.
		 */
		public List<RaiderInfo> data = new ArrayList<RaiderInfo>();

	}

}
