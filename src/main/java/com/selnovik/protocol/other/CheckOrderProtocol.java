/*
 * Declares CheckOrderProtocol, a BaseProtocol bound to ProtocolKey.ORDER_CHECK; it sends one
 * orderId string and gets back a single boolean in Result.data.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class CheckOrderProtocol extends BaseProtocol<CheckOrderProtocol.Param, CheckOrderProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.ORDER_CHECK;
    }

    public static class Param extends BaseParam{
        public String orderId;
    }

    public static class Result extends BaseResult{
        /**
         * Because data is a primitive boolean, an unset value reads false, the same as an explicit
         * false.
         */
        public boolean data;

    }
}
