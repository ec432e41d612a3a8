/*
 * Describes the message detail call for ProtocolKey.MESSAGE_DETAIL. Param names the message by its
 * long id, and Result returns one MessageInfo.
 */
package com.selnovik.protocol.home;

import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;
import com.selnovik.model.MessageInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.ProtocolKey;

/**
 * 消息详情
 * 
 */
public class MessageDetailProtocol extends BaseProtocol<MessageDetailProtocol.Param, MessageDetailProtocol.Result> {

	@Override
	public ProtocolKey getKey() {

		return ProtocolKey.MESSAGE_DETAIL;
	}

	public static class Param extends BaseParam {

		public long id;

	}

	public static class Result extends BaseResult {

		/**
		 * Starts as a new MessageInfo, so a fresh Result never holds null here.
		 */
		public MessageInfo data = new MessageInfo();

	}

}
