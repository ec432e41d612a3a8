/*
 * Declares GetRestaurantListProtocol, a BaseProtocol bound to ProtocolKey.RESTAURANT_LIST; its
 * Param adds a serviceStationId to LoadMoreParam, and its Result holds a list of RestaurantInfo.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.RestaurantInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantListProtocol extends BaseProtocol<GetRestaurantListProtocol.Param, GetRestaurantListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.RESTAURANT_LIST;
    }

    public static class Param extends LoadMoreParam{
        /**
         * serviceStationId reads 0 until assigned.
         */
        public long serviceStationId;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<RestaurantInfo> data = new ArrayList<>();
    }
}
