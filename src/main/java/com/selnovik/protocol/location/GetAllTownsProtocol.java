/*
 * Declares the request and reply shapes for the TOWN_GET_ALL key: an empty parameter class, and a
 * result whose list of Town.CityGroup entries stays null until something assigns it.
 */
package com.selnovik.protocol.location;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.Town;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.List;

public class GetAllTownsProtocol extends BaseProtocol<GetAllTownsProtocol.Param, GetAllTownsProtocol.Result> {
	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.TOWN_GET_ALL;
	}

	public static class Result extends BaseResult {
		public List<Town.CityGroup> data;
	}

	public static class Param extends BaseParam {
	}
}
