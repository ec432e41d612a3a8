/*
 * Describes the folk-custom list call for ProtocolKey.FOLKCUSTOM_LIST. Param extends BaseParam
 * rather than LoadMoreParam, so it sends only location data and no paging fields, and Result
 * returns a list of Folkcustom.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.Folkcustom;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 民俗列表接口
 * 
 */
public class FolkcustomListProtocol extends BaseProtocol<FolkcustomListProtocol.Param, FolkcustomListProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.FOLKCUSTOM_LIST;
	}

	public static class Param extends BaseParam {

        public String town;
        public String selectedTown;
        public double lon;
        public double lat;
        public String province;
        public String city;

	}

	public static class Result extends BaseResult {

		/**
		 * Begins as an empty ArrayList, so a new Result has zero items rather than null.
		 */
		public List<Folkcustom> data = new ArrayList<Folkcustom>();

	}

}
