/*
 * Describes the raider detail call for ProtocolKey.RAIDER_DETAIL. Param names the entry by its
 * long id, and Result returns one RaiderInfo.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.RaiderInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 游遍天下详情接口
 * 
 */
public class GetRaiderDetailProtocol extends BaseProtocol<GetRaiderDetailProtocol.Param, GetRaiderDetailProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.RAIDER_DETAIL;
	}

	public static class Param extends BaseParam {

		public long id;//游遍指南的ID
		
	}

	public static class Result extends BaseResult {

		/**
		 * Starts as a new RaiderInfo, so a fresh Result never holds null here.
		 */
		public RaiderInfo data = new RaiderInfo();

	}

}
