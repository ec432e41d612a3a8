/*
 * Describes the add-raider call for ProtocolKey.ADD_RAIDER. Param carries a title, cover image,
 * body content, picture and location fields, and Result has no fields of its own.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class AddRaiderProtocol extends BaseProtocol<AddRaiderProtocol.Param, AddRaiderProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.ADD_RAIDER;
	}

	public static class Param extends BaseParam {

		public String title;
		public String coverImage;
		public String content;
        public String picture;
		public String town;
		public String selectedTown;
		public String province;
		public String city;
		/**
		 * Unset coordinates keep the double default of 0.0.
		 */
		public double lon;
		public double lat;

	}

	public static class Result extends BaseResult {

	}

}
