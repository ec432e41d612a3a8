/*
 * Describes the comment list call for ProtocolKey.RAIDER_COMMENTS. Param extends LoadMoreParam
 * with one long id, and Result returns the CommentInfo entries.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseResult;
import com.selnovik.model.CommentInfo;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 游遍天下评论列表接口
 * 
 */
public class GetRaiderCommentProtocol extends BaseProtocol<GetRaiderCommentProtocol.Param, GetRaiderCommentProtocol.Result> {

	@Override
	public ProtocolKey getKey() {
		return ProtocolKey.RAIDER_COMMENTS;
	}

	public static class Param extends LoadMoreParam {

		public long id;
		
	}

	public static class Result extends BaseResult {

		/**
		 * A new Result starts with an empty list rather than null.
		 */
		public List<CommentInfo> data = new ArrayList<CommentInfo>();

	}

}
