/*
 * Describes the help request call for ProtocolKey.HELP_ADD. Param sends location fields together
 * with a telephone string and a userId, and Result returns a String.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 求助接口
 * 
 */
public class HelpProtocol extends BaseProtocol<HelpProtocol.Param, HelpProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.HELP_ADD;
	}

	public static class Param extends BaseParam {

        public String town;
        public String selectedTown;
        public double lon;
        public double lat;
        public String province;
        public String city;
        public String telephone;

        /**
         * A primitive long, so a userId that is never set reads 0.
         */
        public long userId;
	}

	public static class Result extends BaseResult {

        /**
         * Has no initializer, so it is null on a new Result until it is set.
         */
        public String data;

	}

}
