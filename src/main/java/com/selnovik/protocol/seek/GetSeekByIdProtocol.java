/*
 * Declares GetSeekByIdProtocol, a BaseProtocol bound to ProtocolKey.GET_SEEK_BY_ID; it sends one
 * long id and gets back a single SeekInfo in Result.data.
 */
package com.selnovik.protocol.seek;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.SeekInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetSeekByIdProtocol extends BaseProtocol<GetSeekByIdProtocol.Param, GetSeekByIdProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.GET_SEEK_BY_ID;
    }

    public static class Param extends BaseParam{
        /**
         * id reads 0 until assigned.
         */
        public long id;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new SeekInfo rather than null.
         */
        public SeekInfo data = new SeekInfo();
    }
}
