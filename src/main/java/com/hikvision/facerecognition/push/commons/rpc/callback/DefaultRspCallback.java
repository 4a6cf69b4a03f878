/*
 * Sends the result of a served request back over the connection's channel as a CommContent reply.
 */
package com.hikvision.facerecognition.push.commons.rpc.callback;

import com.hikvision.facerecognition.push.commons.constant.CommType;
import com.hikvision.facerecognition.push.commons.rpc.message.CommContent;
import com.hikvision.facerecognition.push.commons.rpc.message.CommHeader;
import com.hikvision.facerecognition.push.commons.rpc.service.channel.CommChannel;
import com.hikvision.facerecognition.push.commons.utils.FastJsonTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认实现类
 */
public class DefaultRspCallback extends RpcRspCallback {

	private static final Logger log = LoggerFactory.getLogger(DefaultRspCallback.class);
	
	public DefaultRspCallback(CommContent request, CommChannel channel) {
		super(request, channel);
	}

	@Override
	protected void write(Object body) {
		// The reply reuses the request sid and this callback's idx, which was taken from the
		// request, and is marked as CommType.rsp so the peer can pair it with its request.
		CommContent commContent = new CommContent();
		CommHeader header = new CommHeader();
		header.setSid(getRequest().getHeader().getSid());
		header.setIdx(getIdx());
		header.setCommType(CommType.rsp.getVal());
		commContent.setHeader(header);
		// A null service result still produces a header-only reply, and a warning is logged.
		if(body != null){
			commContent.setBodyContent(FastJsonTool.object2Json(body));
		}else{
			log.warn("响应数据内容为空：" + FastJsonTool.object2Json(commContent));
		}
		log.debug(FastJsonTool.object2Json(commContent));

		// If either the CommChannel or its underlying channel is null, the reply is not written.
		if (getChannel() != null && getChannel().getChannel() != null) {
			System.out.println("写回复：" + FastJsonTool.object2Json(commContent));
			getChannel().getChannel().writeAndFlush(commContent);
		}
	}

}
