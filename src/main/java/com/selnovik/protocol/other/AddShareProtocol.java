/*
 * Declares AddShareProtocol, a BaseProtocol bound to ProtocolKey.SHARE_ADD; its Param has the same
 * sourceId and type pair as AddLickProtocol, and its Result adds nothing.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class AddShareProtocol extends BaseProtocol<AddShareProtocol.Param, AddShareProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.SHARE_ADD;
    }

    public static class Param extends BaseParam {
        /**
         * Until assigned, sourceId reads 0 and type reads null.
         */
        public long sourceId;
        public String type;
    }

    /**
     * Result has no fields beyond those BaseResult declares.
     */
    public static class Result extends BaseResult {

    }
}
