/*
 * Declares FavoriteProtocol, a BaseProtocol bound to ProtocolKey.COLLECT_ADD; unlike the like and
 * share requests, its Param carries a userId beside sourceId and type.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class FavoriteProtocol extends BaseProtocol<FavoriteProtocol.Param, FavoriteProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.COLLECT_ADD;
    }

    public static class Param extends BaseParam{
        /**
         * userId and sourceId read 0 until assigned, and type reads null.
         */
        public long userId;
        public long sourceId;
        public String type;
    }

    /**
     * Result has no fields beyond those BaseResult declares.
     */
    public static class Result extends BaseResult{

    }
}
