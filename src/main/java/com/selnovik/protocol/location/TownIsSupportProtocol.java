/*
 * Binds TOWN_IS_SUPPORT to a parameter carrying a latitude and longitude pair plus province, city
 * and district names, and to a result whose boolean data defaults to false until filled.
 */
package com.selnovik.protocol.location;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class TownIsSupportProtocol extends BaseProtocol<TownIsSupportProtocol.Param, TownIsSupportProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.TOWN_IS_SUPPORT;
	}

	public static class Result extends BaseResult {
		public boolean data;
	}

	public static class Param extends BaseParam {
		public double lat;
		public double lon;//经度
		public String province;//省份
		public String city;//市
		public String town;//县或区
	}
}
