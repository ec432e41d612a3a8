/*
 * Declares BeforePayProtocol, a BaseProtocol bound to ProtocolKey.BEFORE_PAY; it sends one ids
 * string and gets back a BeforePayInfo held in Result.data.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.BeforePayInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class BeforePayProtocol extends BaseProtocol<BeforePayProtocol.Param, BeforePayProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.BEFORE_PAY;
    }

    public static class Param extends BaseParam{
        /**
         * ids is one String, not a list, so Param can hold only a single text value.
         */
        public String ids;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new BeforePayInfo rather than null.
         */
        public BeforePayInfo data = new BeforePayInfo();

    }
}
