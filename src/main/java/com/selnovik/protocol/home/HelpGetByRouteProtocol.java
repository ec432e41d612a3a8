/*
 * Describes the help lookup call for ProtocolKey.HELP_GET_BY_ROUTE. Param sends only location
 * fields, and Result returns a single HelpInfo rather than a list.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.HelpInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class HelpGetByRouteProtocol extends BaseProtocol<HelpGetByRouteProtocol.Param, HelpGetByRouteProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.HELP_GET_BY_ROUTE;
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
		 * Starts as a new HelpInfo, so it is never null on a fresh Result.
		 */
		public HelpInfo data = new HelpInfo();

	}

}
