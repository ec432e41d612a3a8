/*
 * Declares AddLickProtocol, a BaseProtocol whose getKey returns ProtocolKey.LIKE_ADD and whose
 * nested Param and Result classes fix the request fields and the reply type for that key.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class AddLickProtocol extends BaseProtocol<AddLickProtocol.Param, AddLickProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.LIKE_ADD;
    }

    public static class Param extends BaseParam {
        /**
         * Until assigned, sourceId reads 0 and type reads null.
         */
        public long sourceId;
        public String type;
    }

    /**
     * Result declares no fields of its own, so the reply carries only what BaseResult holds.
     */
    public static class Result extends BaseResult {

    }
}
