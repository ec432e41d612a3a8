/*
 * Declares GetStageListProtocol, a BaseProtocol bound to ProtocolKey.SS_LIS; its Param sends place
 * names and a lon/lat pair, and its Result wraps a StageList that holds two separate StageInfo
 * lists, important and all.
 */
package com.selnovik.protocol.stage;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.StageInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetStageListProtocol extends BaseProtocol<GetStageListProtocol.Param, GetStageListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.SS_LIS;
    }

    public static class Param extends BaseParam{
        /**
         * The four place fields are Strings that read null until assigned.
         */
        public String province;
        public String city;
        public String town;
        public String selectedTown;
        /**
         * lon and lat are doubles, so an unset pair reads 0.0, 0.0 rather than absent.
         */
        public double lon;
        public double lat;
    }

    /**
     * StageList holds two lists that are filled independently; nothing in this class links an
     * entry in important to one in all.
     */
    public static class StageList {
        /**
         * Both lists start as empty ArrayLists rather than null.
         */
        public List<StageInfo> important = new ArrayList<>();
        public List<StageInfo> all = new ArrayList<>();
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new StageList, so both inner lists are present from the start.
         */
        public StageList data = new StageList();
    }
}
