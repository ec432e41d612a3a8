/*
 * Describes the welfare list call for ProtocolKey.WELFARE_LIST. Param combines the LoadMoreParam
 * fields with the same location fields the other home calls send, and Result returns a list of
 * WelfareInfo.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.WelfareInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 暖心列表接口
 * 
 */
public class GetWelfareListProtocol extends BaseProtocol<GetWelfareListProtocol.Param, GetWelfareListProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.WELFARE_LIST;
	}

	public static class Param extends LoadMoreParam {

        public String town;
        public String selectedTown;
        public double lon;
        public double lat;
        public String province;
        public String city;

	}

	public static class Result extends BaseResult {

		/**
		 * A new Result starts with an empty list rather than null.
		 */
		public List<WelfareInfo> data = new ArrayList<WelfareInfo>();

	}

}
