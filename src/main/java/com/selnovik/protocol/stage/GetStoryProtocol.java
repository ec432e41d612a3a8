/*
 * Declares GetStoryProtocol, a BaseProtocol bound to ProtocolKey.STORY_DETAILL; it sends one
 * serviceStationId and gets back a single StoryInfo in Result.data.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.StoryInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetStoryProtocol extends BaseProtocol<GetStoryProtocol.Param, GetStoryProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.STORY_DETAILL;
    }

    public static class Param extends BaseParam{
        /**
         * The request is keyed by serviceStationId, not by a story id, and the field reads 0 until
         * assigned.
         */
        public long serviceStationId;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new StoryInfo rather than null.
         */
        public StoryInfo data = new StoryInfo();
    }
}
