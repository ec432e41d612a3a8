/*
 * Declares GetHotelRoomProtocol, a BaseProtocol bound to ProtocolKey.HOTEL_ROOM; its Param extends
 * BaseParam rather than LoadMoreParam, sends one hotelId, and gets back a list of RoomInfo.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.RoomInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetHotelRoomProtocol extends BaseProtocol<GetHotelRoomProtocol.Param, GetHotelRoomProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.HOTEL_ROOM;
    }

    public static class Param extends BaseParam {
        //住宿点id
        public long hotelId;
    }

    public static class Result extends BaseResult {
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<RoomInfo> data = new ArrayList<>();
    }

}
