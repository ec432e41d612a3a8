/*
 * Declares OrderListProtocol, a BaseProtocol bound to ProtocolKey.ORDER_LIST; it adds no request
 * fields to LoadMoreParam and gets back a list of OrderListInfo.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.OrderListInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class OrderListProtocol extends BaseProtocol<OrderListProtocol.Param, OrderListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.ORDER_LIST;
    }

    /**
     * Param is empty, so it carries only the fields LoadMoreParam declares, while still giving the
     * generic signature its own nested Param type.
     */
    public static class Param extends LoadMoreParam {

    }

    public static class Result extends BaseResult {
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<OrderListInfo> data = new ArrayList<>();

    }
}
