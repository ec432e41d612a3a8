/*
 * Describes the segment lookup call for ProtocolKey.WEATHER_TRAFFIC_SEGMENT. Param extends
 * BaseParam, so it sends only location fields with no paging, and Result returns a list of
 * SegmentInfo.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.SegmentInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

//获取今天路况信息
public class WeatherTrafficGetSegmentProtocol extends BaseProtocol<WeatherTrafficGetSegmentProtocol.Param, WeatherTrafficGetSegmentProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.WEATHER_TRAFFIC_SEGMENT;
    }

    public static class Param extends BaseParam {

        public String town;
        public String selectedTown;
        public double lon;
        public double lat;
        public String province;
        public String city;

    }

    public static class Result extends BaseResult {

        /**
         * Begins as an empty ArrayList, so a new Result has zero segments rather than null.
         */
        public List<SegmentInfo> data = new ArrayList<SegmentInfo>();

    }

}
