/*
 * Declares GetStageDetailProtocol, a BaseProtocol bound to ProtocolKey.SS_DETAIL; it sends one
 * long id and gets back a single StageInfo in Result.data.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.StageInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetStageDetailProtocol extends BaseProtocol<GetStageDetailProtocol.Param, GetStageDetailProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.SS_DETAIL;
    }

    public static class Param extends BaseParam{
        /**
         * id reads 0 until assigned.
         */
        public long id;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new StageInfo rather than null.
         */
        public StageInfo data = new StageInfo();
    }
}
