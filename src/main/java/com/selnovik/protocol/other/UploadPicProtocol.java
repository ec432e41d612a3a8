/*
 * Declares UploadPicProtocol, a BaseProtocol bound to ProtocolKey.UPLOAD_PIC; it overrides
 * getUploadFilePath so that the file paths in Param.paths are returned, and its Result holds a
 * list of PicInfo.
 */
package com.selnovik.protocol.other;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.PicInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

public class UploadPicProtocol extends BaseProtocol<UploadPicProtocol.Param, UploadPicProtocol.Result> {

    @Override
    public ProtocolKey getKey() {
        return ProtocolKey.UPLOAD_PIC;
    }

    public static class Param extends BaseParam{
        /**
         * paths has no initial value and stays null until a list is assigned.
         */
        public List<String> paths;
    }

    /**
     * Returns getParam().paths when a Param is present and otherwise the superclass value; a Param
     * whose paths is still null makes this return null, without falling back to the superclass.
     */
    @Override
    protected List<String> getUploadFilePath() {
        return getParam() != null ? getParam().paths : super.getUploadFilePath();
    }

    public static class Result extends BaseResult{
        /**
         * data starts as an empty ArrayList rather than null.
         */
        public List<PicInfo> data = new ArrayList<>();


    }
}
