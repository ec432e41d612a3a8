/*
 * Declares GetGoodsListProtocol, a BaseProtocol bound to ProtocolKey.GOODS_LIST; its Param adds a
 * serviceStationId to LoadMoreParam, and its Result holds a list of RetailInfo.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.RetailInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetGoodsListProtocol extends BaseProtocol<GetGoodsListProtocol.Param, GetGoodsListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.GOODS_LIST;
    }

    public static class Param extends LoadMoreParam {
        /**
         * serviceStationId reads 0 until assigned.
         */
        public long serviceStationId;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<RetailInfo> data = new ArrayList<>();
    }
}
