/*
 * Singleton access layer for FacePushMessage rows, passing every operation through FaceSqlHelper.
 * Single-key operations match on msgId. The paged queries take msgReceivedTime as a cursor: they
 * return up to count rows older than it, newest first. A caller loads further pages by passing the
 * oldest time from the previous page. Strings are escaped before being placed in the SQL text.
 */
package com.hikvision.facerecognition.sql;

import java.util.List;

/**
 * 人脸推送消息持久化类，提供人脸推送消息信息表的增加、删除、查询等方法
 */
public class FacePushMessageDao {
    private static volatile FacePushMessageDao facePushMessageDao = null;

    private FacePushMessageDao() {

    }

    public static FacePushMessageDao getInstance() {
        if (facePushMessageDao == null) {
            facePushMessageDao = new FacePushMessageDao();
        }
        return facePushMessageDao;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 新增一条人脸推送消息信息
     */
    public synchronized boolean insert(FacePushMessage mode) {
        return FaceSqlHelper.getInstance().insert(mode);
    }

    /**
     * 获取所有的人脸推送消息
     */
    public List<FacePushMessage> findAll() {
        return FaceSqlHelper.getInstance().find(FacePushMessage.class);
    }

    /*
     * 根据ID  查找某条推送消息.
     */
    public FacePushMessage findPushMsgByMsgId(String msgId) {
        return FaceSqlHelper.getInstance().findOneByWhere(FacePushMessage.class, "msgId = '" + escapeSql(msgId) + "'");
    }

    /**
     * 根据ID删除某条推送消息
     */
    public boolean removeByMsgId(String msgId) {
        return FaceSqlHelper.getInstance().deleteByWhere(FacePushMessage.class, "msgId = '" + escapeSql(msgId) + "'");
    }

    /**
     * 删除所有推送消息
     */
    public boolean deleteAll() {
        return FaceSqlHelper.getInstance().clearDataById(FacePushMessage.class.getSimpleName());

    }

    /**
     * 修改一条人脸消息推送
     *
     * @param facePushMessage :待修改内容
     */
    public boolean update(FacePushMessage facePushMessage) {

        // Overwrites the row whose msgId matches the message's own msgId.
        return FaceSqlHelper.getInstance().update(facePushMessage, "msgId = '" + escapeSql(facePushMessage.msgId) + "'");

    }

    /**
     * 按接收时间降序查询早于receivedTime的最多count条消息推送
     *
     * @param receivedTime
     * @param count
     */
    public List<FacePushMessage> findRecentMessageList(String receivedTime, int count) {
        // The comparison is on quoted text, so msgReceivedTime values must sort lexically in time
        // order for the cursor to page correctly.
        return FaceSqlHelper.getInstance().findBywhereAndDescAndLimit(FacePushMessage.class, "msgReceivedTime<'" + escapeSql(receivedTime) + "'", "msgReceivedTime", count);
    }

    /**
     * 按接收时间降序查询早于receivedTime的最多count条未阅读的消息推送
     *
     * @param receivedTime
     * @param count
     */
    public List<FacePushMessage> findRecentUnreadMessageList(String receivedTime, int count) {
        return FaceSqlHelper.getInstance().findBywhereAndDescAndLimit(FacePushMessage.class, "msgReceivedTime<'" + escapeSql(receivedTime) + "' and isRead = 0", "msgReceivedTime", count);
    }

    /**
     * 根据消息内容中的关键字查找早于receivedTime的最多count条消息
     *
     * @param receivedTime
     * @param count
     * @param keyWords
     */

    public List<FacePushMessage> findRecentMessageListByKeyWords(String receivedTime, int count, String keyWords) {
        // Escapes LIKE wildcards and the escape character itself with '/', matching escape '/'
        // below. The slash is doubled first so that slashes added later are not escaped again; for
        // example 5%_a becomes 5/%/_a.
        keyWords = keyWords.replace("/", "//"); //"/"转移符需要放最前面
        // Single quotes are doubled here because keyWords is not passed through escapeSql.
        keyWords = keyWords.replace("'", "''");
        keyWords = keyWords.replace("[", "/[");
        keyWords = keyWords.replace("]", "/]");
        keyWords = keyWords.replace("%", "/%");
        keyWords = keyWords.replace("&", "/&");
        keyWords = keyWords.replace("_", "/_");
        keyWords = keyWords.replace("(", "/(");
        keyWords = keyWords.replace(")", "/)");

        return FaceSqlHelper.getInstance().findBywhereAndDescAndLimit(FacePushMessage.class, "msgReceivedTime<'" + escapeSql(receivedTime) + "' and   msgInfo like '%" + keyWords + "%' escape '/'", "msgReceivedTime", count);
    }

    /**
     * 获取未读消息数量
     */
    public int getCountOfUnreadMsg() {
        // Counts by loading every unread row and taking the list size.
        return FaceSqlHelper.getInstance().findByWhere(FacePushMessage.class, "isRead = 0").size();
    }

}
