/*
 * Defines the add-comment call for ProtocolKey.ADD_COMMENTS. Param holds the comment text and the
 * source id it targets, and Result adds nothing to BaseResult.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 添加评论接口
 * 
 */
public class AddCommentProtocol extends BaseProtocol<AddCommentProtocol.Param, AddCommentProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.ADD_COMMENTS;
	}

	public static class Param extends BaseParam {

		/**
		 * Stays "raiders" unless the caller overwrites it before the request is built.
		 */
		public String type = "raiders";
		public long sourceId;
		public String content;

	}

	public static class Result extends BaseResult {

	}

}
