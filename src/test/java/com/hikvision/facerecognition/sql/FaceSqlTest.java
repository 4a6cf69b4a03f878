/*
 * Checks the SQLite mapping of push messages and face pictures. Each test creates a database under
 * a name made from the user and server address, then runs one DAO through insert, queries, update
 * and delete. tearDown closes the helper's database so the next test's createDataBase starts
 * again. Expected orders are compared as strings of concatenated message ids.
 */
package com.hikvision.facerecognition.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The SQL mapping round trip through the two DAOs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceSqlTest {

    @After
    public void tearDown() {
        // Runs after each test so the database is closed before the next test creates one.
        FaceSqlHelper.getInstance().getDBHelper().close();
    }

    private static FacePushMessage msg(String id, String time, int isRead, String info) {
        FacePushMessage m = new FacePushMessage();
        m.msgId = id;
        m.msgReceivedTime = time;
        m.isRead = isRead;
        m.msgInfo = info;
        return m;
    }

    /**
     * Joins the ids in list order; for example, messages 2 then 1 give "21".
     */
    private static String ids(List<FacePushMessage> list) {
        StringBuilder sb = new StringBuilder();
        for (FacePushMessage m : list) {
            sb.append(m.msgId);
        }
        return sb.toString();
    }

    @Test
    public void pushMessageRoundTrip() {
        // login closes the old database before any was created
        FaceSqlHelper.getInstance().getDBHelper().close();
        // The database name combines the user and the server address.
        FaceSqlHelper.createDataBase(RuntimeEnvironment.getApplication(), "admin_127.0.0.1:80");
        FacePushMessageDao dao = FacePushMessageDao.getInstance();
        assertTrue(dao.insert(msg("1", "100", 0, "it's 5%")));
        assertTrue(dao.insert(msg("2", "200", 1, "b")));
        assertTrue(dao.insert(msg("3", "300", 0, "5 c")));
        // A second insert with msgId "3" must be refused with false.
        assertFalse(dao.insert(msg("3", "400", 0, "dup")));

        // Only times before 250 qualify, newest first: 200 then 100 give "21".
        assertEquals("21", ids(dao.findRecentMessageList("250", 20)));
        // The limit of 2 keeps the newest two, 300 and 200, which gives "32".
        assertEquals("32", ids(dao.findRecentMessageList("999", 2)));
        // Only unread messages (1 and 3), newest first.
        assertEquals("31", ids(dao.findRecentUnreadMessageList("999", 20)));
        // A keyword with an apostrophe and a percent sign must find message 1 and no other.
        assertEquals("1", ids(dao.findRecentMessageListByKeyWords("999", 20, "'s 5%")));
        // Messages 1 and 3 are unread.
        assertEquals(2, dao.getCountOfUnreadMsg());

        FacePushMessage one = dao.findPushMsgByMsgId("1");
        assertEquals("it's 5%", one.msgInfo);
        one.isRead = 1;
        // After message 1 is marked read, only message 3 is still unread.
        assertTrue(dao.update(one));
        assertEquals(1, dao.findPushMsgByMsgId("1").isRead);
        assertEquals(1, dao.getCountOfUnreadMsg());

        // A removal that finds the row returns true, and the id can no longer be found.
        assertTrue(dao.removeByMsgId("2"));
        assertNull(dao.findPushMsgByMsgId("2"));
        assertTrue(dao.deleteAll());
        assertTrue(dao.findAll().isEmpty());
    }

    @Test
    public void facePicRoundTrip() {
        // No close precedes this call, unlike the push-message test.
        FaceSqlHelper.createDataBase(RuntimeEnvironment.getApplication(), "admin_127.0.0.1:80");
        FacePicDao dao = FacePicDao.getInstance();
        for (int i = 1; i <= 3; i++) {
            FacePic pic = new FacePic();
            pic.updateTime = "" + i;
            pic.path = "p" + i;
            pic.bkgPicUrl = "u" + i;
            assertTrue(dao.insert(pic));
        }
        // Sorted by updateTime descending, so the first entry has "3".
        List<FacePic> desc = dao.findFacePicWithDESC();
        assertEquals("3", desc.get(0).updateTime);

        FacePic two = dao.findByPath("p2");
        // The row keeps its bkgPicUrl after its path changes from p2 to q2, so update has to find
        // the row by something other than the path.
        two.path = "q2";
        assertTrue(dao.update(two));
        assertEquals("u2", dao.findByPath("q2").bkgPicUrl);

        // Deleting updateTime 3 and removing p1 leaves only q2.
        assertTrue(dao.delete(desc.get(0)));
        assertTrue(dao.remove(dao.findByPath("p1")));
        assertEquals(1, dao.findAll().size());
        assertTrue(dao.deleteAll());
        // An ascending query with a null argument on an empty table returns an empty list.
        assertTrue(dao.findFacePicWithASC(null).isEmpty());
    }
}
