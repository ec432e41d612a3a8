/*
 * Declares GetLinkUrlProtocol, a BaseProtocol bound to ProtocolKey.LINK_URL; it sends an int type
 * and gets back one string in Result.data.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

public class GetLinkUrlProtocol extends BaseProtocol<GetLinkUrlProtocol.Param, GetLinkUrlProtocol.Result> {
    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.LINK_URL;
    }

    public static class Param extends BaseParam {
        /**
         * type is an int here, whereas most other Param classes in these files hold type as a
         * String.
         */
        public int type;
    }

    public static class Result extends BaseResult {
        /**
         * data is set at construction, so it is not null before any reply is stored.
         */
        public String data = "";
    }
}
