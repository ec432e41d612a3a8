/*
 * Declares OrderCreateProtocol, a BaseProtocol bound to ProtocolKey.ORDER_CREATE; it sends a
 * single orderStr string and gets back an OrderCreateResult held in Result.data.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.OrderCreateResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class OrderCreateProtocol extends BaseProtocol<OrderCreateProtocol.Param, OrderCreateProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.ORDER_CREATE;
    }

    public static class Param extends BaseParam{
        /**
         * The order is passed as one String field, orderStr, with no other request fields.
         */
        public String orderStr;
    }

    public static class Result extends BaseResult {
        /**
         * data starts as a new OrderCreateResult rather than null.
         */
        public OrderCreateResult data = new OrderCreateResult();

    }
}
