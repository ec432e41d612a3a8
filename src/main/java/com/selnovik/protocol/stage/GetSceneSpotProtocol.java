/*
 * Declares GetSceneSpotProtocol, a BaseProtocol bound to ProtocolKey.SCENE_SPOT_LIST; its Param
 * adds a serviceStationId to LoadMoreParam, and its Result holds a list of SceneSpotInfo.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.SceneSpotInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetSceneSpotProtocol extends BaseProtocol<GetSceneSpotProtocol.Param, GetSceneSpotProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.SCENE_SPOT_LIST;
    }

    public static class Param extends LoadMoreParam{
        /**
         * serviceStationId reads 0 until assigned.
         */
        public long serviceStationId;

    }

    public static class Result extends BaseResult{
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<SceneSpotInfo> data = new ArrayList<>();
    }
}
