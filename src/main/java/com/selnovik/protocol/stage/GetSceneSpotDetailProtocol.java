/*
 * Declares GetSceneSpotDetailProtocol, a BaseProtocol bound to ProtocolKey.SCENE_SPOT_DETAIL; it
 * sends one long id and gets back a single SceneSpotInfo in Result.data.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.SceneSpotInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetSceneSpotDetailProtocol extends BaseProtocol<GetSceneSpotDetailProtocol.Param, GetSceneSpotDetailProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.SCENE_SPOT_DETAIL;
    }

    public static class Param extends BaseParam{
        /**
         * id reads 0 until assigned.
         */
        public long id;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new SceneSpotInfo rather than null.
         */
        public SceneSpotInfo data = new SceneSpotInfo();
    }
}
