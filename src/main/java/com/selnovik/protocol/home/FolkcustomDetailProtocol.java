/*
 * Describes the folk-custom detail call for ProtocolKey.FOLKCUSTOM_ITEM. Param selects one entry
 * by its long id together with an int type, and Result returns a single Folkcustom.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.Folkcustom;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 民俗详情接口
 * 
 */
public class FolkcustomDetailProtocol extends BaseProtocol<FolkcustomDetailProtocol.Param, FolkcustomDetailProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.FOLKCUSTOM_ITEM;
	}

	public static class Param extends BaseParam {

		public int type;
		public long id;
		
	}

	public static class Result extends BaseResult {

		/**
		 * Starts as a new Folkcustom, so a freshly built Result never holds null here.
		 */
		public Folkcustom data = new Folkcustom();

	}

}
