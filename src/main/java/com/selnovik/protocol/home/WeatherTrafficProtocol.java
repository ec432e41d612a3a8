/*
 * Describes the weather and traffic list call for ProtocolKey.WEATHER_TRAFFIC. Param joins the
 * LoadMoreParam fields with location data and two int fields, direction and cursorIndex, and
 * Result returns a list of WeatherTrafficInfoWrapper.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.WeatherTrafficInfoWrapper;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

//获取路况信息
public class WeatherTrafficProtocol extends BaseProtocol<WeatherTrafficProtocol.Param, WeatherTrafficProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.WEATHER_TRAFFIC;
    }

    public static class Param extends LoadMoreParam {


        public String town;
        public String selectedTown;
        public double lon;
        public double lat;
        public String province;
        public String city;
        /**
         * Both direction and cursorIndex are ints, so each reads 0 when the caller leaves it
         * unset.
         */
        public int direction;
        public int cursorIndex;

    }

    public static class Result extends BaseResult {

        /**
         * A new Result starts with an empty list rather than null.
         */
        public List<WeatherTrafficInfoWrapper> data = new ArrayList<WeatherTrafficInfoWrapper>();

    }

}
