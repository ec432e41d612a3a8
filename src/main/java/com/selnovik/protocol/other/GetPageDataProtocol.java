/*
 * Declares GetPageDataProtocol, a BaseProtocol bound to ProtocolKey.PAGE_DATA; its Param builds on
 * LoadMoreParam with page, position and sys strings, and its Result holds a list of PageData.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseResult;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.model.PageData;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class GetPageDataProtocol extends BaseProtocol<GetPageDataProtocol.Param, GetPageDataProtocol.Result> {
    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.PAGE_DATA;
    }

    public static class Param extends LoadMoreParam {
        public String page;
        public String position;
        /**
         * sys defaults to "app", so it only needs to be assigned when a different value is wanted.
         */
        public String sys = "app";
    }

    public static class Result extends BaseResult {
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<PageData> data = new ArrayList<>();
    }
}
