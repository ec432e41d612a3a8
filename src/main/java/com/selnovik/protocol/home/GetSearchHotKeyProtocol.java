/*
 * Describes the hot-keyword call for ProtocolKey.SEARCH_HOTKEY. Param is empty, so the request
 * sends only what BaseParam holds, and Result returns the keywords as plain strings.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词接口
 * 
 */
public class GetSearchHotKeyProtocol extends BaseProtocol<GetSearchHotKeyProtocol.Param, GetSearchHotKeyProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.SEARCH_HOTKEY;
	}

	public static class Param extends BaseParam {

		
	}

	public static class Result extends BaseResult {

		/**
		 * Empty, not null, until it is filled.
		 */
		public List<String> data = new ArrayList<String>();

	}

}
