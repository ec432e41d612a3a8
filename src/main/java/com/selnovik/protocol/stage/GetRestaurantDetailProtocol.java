/*
 * Declares GetRestaurantDetailProtocol, a BaseProtocol bound to ProtocolKey.RESTAURANT_DETAIL; it
 * sends one long id and gets back a single RestaurantInfo in Result.data.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.RestaurantInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetRestaurantDetailProtocol extends BaseProtocol<GetRestaurantDetailProtocol.Param, GetRestaurantDetailProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.RESTAURANT_DETAIL;
    }

    public static class Param extends BaseParam{
        /**
         * id reads 0 until assigned.
         */
        public long id;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new RestaurantInfo rather than null.
         */
        public RestaurantInfo data = new RestaurantInfo();
    }
}
