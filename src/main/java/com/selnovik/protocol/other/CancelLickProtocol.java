/*
 * Declares CancelLickProtocol, a BaseProtocol bound to ProtocolKey.LIKE_CANCEL; its Param has the
 * same sourceId and type pair as AddLickProtocol, and its Result adds nothing.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class CancelLickProtocol extends BaseProtocol<CancelLickProtocol.Param, CancelLickProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.LIKE_CANCEL;
    }

    public static class Param extends BaseParam{
        /**
         * Until assigned, sourceId reads 0 and type reads null.
         */
        public long sourceId;
        public String type;
    }

    /**
     * Result declares no fields of its own.
     */
    public static class Result extends BaseResult{

    }
}
