package com.selnovik.model;

import com.selnovik.common.util.DeviceUtil;

/**
 * 基础参数的类，所有的网络接口的请求的参数都继承此类，便于填充公共的参数
 *
 */
public class BaseParam {
    /**
     * 1 means PC, 2 Android, 3 iOS; this class always sends 2.
     */
    public int source = 2;//1 pc 2 Android 3 IOS
    public int aversion = 1; //客户端网络版本
    /**
     * The device fields are read once per instance, each time a request parameter object is built.
     */
    public String os = "android " + DeviceUtil.getRomVersion();//android 6.0
    public String htype = DeviceUtil.getPhoneType();//手机型号，如OPPO R9s
    public String hid = DeviceUtil.getDeviceId();//设备唯一标识

    public BaseParam() {
    }
}
