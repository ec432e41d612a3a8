/*
 * Describes the search call for ProtocolKey.SEARCH_KEY. Param adds a keyword to the LoadMoreParam
 * fields, and Result returns one SearchInfo object rather than a list.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.SearchInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 搜索接口
 * 
 */
public class GetSearchProtocol extends BaseProtocol<GetSearchProtocol.Param, GetSearchProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.SEARCH_KEY;
	}

	public static class Param extends LoadMoreParam {

		 public String keyword;
		
	}

	public static class Result extends BaseResult {

		/**
		 * Starts as a new SearchInfo, so it is never null on a fresh Result.
		 */
		public SearchInfo data = new SearchInfo();

	}

}
