/*
 * Describes the publish-journey call for ProtocolKey.ADD_JOURNEY. Param carries the content, a
 * picture string and a set of location fields, and Result holds nothing beyond BaseResult.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

//发布行程信息接口
public class AddJourneyListProtocol extends BaseProtocol<AddJourneyListProtocol.Param, AddJourneyListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.ADD_JOURNEY;
    }

    public static class Param extends BaseParam {


        public String content;
        public String picture;
        public String town;
        public String selectedTown;
        public String province;
        public String city;
        /**
         * Primitive doubles default to 0.0, so coordinates the caller never sets read as zero, not
         * null.
         */
        public double lon;
        public double lat;


    }

    public static class Result extends BaseResult {

    }


}
