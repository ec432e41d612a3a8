/*
 * Describes the weather and traffic submit call for ProtocolKey.WEATHER_TRAFFIC_SAVE. Param names
 * a segment by segmentId and carries the weather and traffic fields as strings, including a
 * traffic picture, and Result returns the saved entry.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.WeatherTrafficInfoWrapper;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

//提交路况信息
public class WeatherTrafficSaveProtocol extends BaseProtocol<WeatherTrafficSaveProtocol.Param, WeatherTrafficSaveProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.WEATHER_TRAFFIC_SAVE;
    }

    public static class Param extends BaseParam {
         /**
          * A primitive long, so it reads 0 when it is never set. The string fields beside it stay
          * null until they are set.
          */
         public long segmentId;
         public String temperature;
         public String weatherGeneral;
         public String weatherDescription;
         public String trafficGeneral;
         public String trafficDescription;
         public String trafficPicture;
    }

    public static class Result extends BaseResult {

        /**
         * Uses the nested WeatherTrafficInfo type, not the wrapper that WeatherTrafficProtocol
         * lists, and starts as a new instance rather than null.
         */
        public WeatherTrafficInfoWrapper.WeatherTrafficInfo data = new WeatherTrafficInfoWrapper.WeatherTrafficInfo();

    }

}
