// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMapOptions; the code passes the
// defaults only, so it holds nothing.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
