/*
 * Declares SeekListProtocol, a BaseProtocol bound to ProtocolKey.SEEK_LIST; its Param adds an int
 * type to LoadMoreParam, and its Result holds a list of SeekInfo.
 */
package com.selnovik.protocol.seek;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.SeekInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class SeekListProtocol extends BaseProtocol<SeekListProtocol.Param, SeekListProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.SEEK_LIST;
    }

    public static class Param extends LoadMoreParam{
        /**
         * type is an int and reads 0 until assigned.
         */
        public int type;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<SeekInfo> data = new ArrayList<>();
    }
}
