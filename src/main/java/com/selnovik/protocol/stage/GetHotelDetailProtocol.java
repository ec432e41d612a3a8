/*
 * Declares GetHotelDetailProtocol, a BaseProtocol bound to ProtocolKey.HOTEL_DETAIL; it sends one
 * long id and gets back a single HotelInfo in Result.data.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.HotelInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetHotelDetailProtocol extends BaseProtocol<GetHotelDetailProtocol.Param, GetHotelDetailProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.HOTEL_DETAIL;
    }

    public static class Param extends BaseParam {
        /**
         * id reads 0 until assigned.
         */
        public long id;
    }

    public static class Result extends BaseResult {
        /**
         * data starts as a new HotelInfo rather than null.
         */
        public HotelInfo data = new HotelInfo();
    }

}
