/*
 * Declares AddSeekProtocol, a BaseProtocol bound to ProtocolKey.ADD_SEEK; its Param gathers the
 * fields of one entry, and Result.data holds the SeekInfo that comes back.
 */
package com.selnovik.protocol.seek;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.SeekInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class AddSeekProtocol extends BaseProtocol<AddSeekProtocol.Param, AddSeekProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.ADD_SEEK;
    }

    public static class Param extends BaseParam{
        /**
         * The int and long fields here (type, cost, beginTime and tripDay) read 0 until assigned,
         * and the String fields read null.
         */
        public int type;
        public int cost;
        public String contact;
        public String title;
        public String image;
        public String content;
        public String payType;
        /**
         * beginTime is a long, while cost and tripDay are ints.
         */
        public long beginTime;
        public int tripDay;
    }

    public static class Result extends BaseResult{
        /**
         * data starts as a new SeekInfo rather than null.
         */
        public SeekInfo data = new SeekInfo();
    }
}
