/*
 * Declares GetHotelListProtocol, a BaseProtocol bound to ProtocolKey.HOTEL_LIST; its Param adds a
 * serviceStationId to LoadMoreParam, and its Result holds a list of HotelInfo, the same type the
 * detail request returns singly.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseResult;
import com.selnovik.model.HotelInfo;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetHotelListProtocol extends BaseProtocol<GetHotelListProtocol.Param, GetHotelListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.HOTEL_LIST;
    }

    public static class Param extends LoadMoreParam {
        //服务站点id
        public long serviceStationId;
    }

    public static class Result extends BaseResult {
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<HotelInfo> data = new ArrayList<>();
    }

}
