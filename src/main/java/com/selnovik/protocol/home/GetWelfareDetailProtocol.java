/*
 * Describes the welfare detail call for ProtocolKey.WELFARE_ITEM. Param names the entry by its
 * long id, and Result returns one WelfareInfo.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.WelfareInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 暖心详情接口
 * 
 */
public class GetWelfareDetailProtocol extends BaseProtocol<GetWelfareDetailProtocol.Param, GetWelfareDetailProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.WELFARE_ITEM;
	}

	public static class Param extends BaseParam {

		public long id;

    }

	public static class Result extends BaseResult {

		/**
		 * Starts as a new WelfareInfo, so a fresh Result never holds null here.
		 */
		public WelfareInfo data = new WelfareInfo();

    }

}
