/*
 * Adds no members; it only marks a body as a system message.
 */
package com.hikvision.facerecognition.push.commons.rpc.message;

public class CommSystemMessageBody extends CommMessageBody{
}
