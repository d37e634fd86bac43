/*
 * Drives the core action classes directly, with no screen, through every call the screens never
 * make. It covers deleting and looking up messages and replies, listing users, mapping a Weibo uid
 * or a token to a user id, the password, phone and MD5 rules, a download name that tries to leave
 * its folder, and feed paging. Each test registers its own user, so the ids it compares belong to
 * that user's posts. Ids come back as strings, so model ids are turned into strings with "" +
 * before comparing.
 */
package com.norranix.listenme;

import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.app.Utils.ListennerFile;
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.core.IMessageAction;
import com.norranix.listenme.core.IReplyAction;
import com.norranix.listenme.core.ITokenAction;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.MD5Util;
import com.norranix.listenme.core.MessageActionImpl;
import com.norranix.listenme.core.ReplyActionImpl;
import com.norranix.listenme.core.TokenAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.ReplyModel;
import com.norranix.listenme.model.UserInfoModel;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 20, the core calls that no screen makes, and the rules the screens rest on. */
public class CoreTest extends AppTestBase {

    /**
     * Registers a user under the given name with a fixed password and phone. The answer is the new
     * user's id as a string, which later calls pass as userid.
     */
    private String newUser(String name) {
        return call(l -> new UserInfoActionImpl(app).addNewUser(name, "secret1", "13700000000", l));
    }

    /**
     * Posts a voice message from userid with a duration of 3 and answers its id as a string.
     */
    private String send(IMessageAction msg, String content, String userid) {
        return call(l -> msg.addMessage(voice(content), userid, 3, l));
    }

    /**
     * Lets a page of messages be compared with the string ids that send answers.
     */
    private static List<String> msgIds(List<MessageModel> list) {
        return list.stream().map(m -> "" + m.getMsgId()).collect(Collectors.toList());
    }

    @Test
    public void deleteMessageAndQueryOrDeleteReplies() {
        String id = newUser("13700000020");
        IMessageAction msg = new MessageActionImpl(app);
        IReplyAction rpy = new ReplyActionImpl(app);
        String gone = send(msg, "m20.aac", id);
        String deleted = call(l -> msg.delMessage(gone, l));
        assertNotNull(deleted);
        // After the delete, the lookup answers null, and the failure left by that call starts with
        // 404.
        MessageModel none = call(l -> msg.queryByMessageId(gone, l));
        assertNull(none);
        assertTrue(failure, failure.startsWith("404"));

        String m = send(msg, "m21.aac", id);
        // Two replies to m, with durations 2 and 4. The user's reply list is expected newest
        // first, so r2 comes before r1.
        String r1 = call(l -> msg.addMessageRepy(voice("r20.aac"), 2, id, m, l));
        String r2 = call(l -> msg.addMessageRepy(voice("r21.aac"), 4, id, m, l));
        // Asks for page 1 of size 15 with -1 as the bound. The paging test shows that a real id
        // there gives only newer items, so -1 leaves the page unbounded.
        List<ReplyModel> mine = call(l -> rpy.queryByUserId(id, "1", "15", -1, l));
        assertEquals(List.of(r2, r1), mine.stream().map(r -> "" + r.getRpygId()).collect(Collectors.toList()));
        ReplyModel one = call(l -> rpy.queryById(r1, l));
        assertEquals("r20.aac", one.getRpyContent());
        assertEquals(m, "" + one.getRpyMsg());
        assertEquals(id, "" + one.getRpyUser().getUserId());
        // Deleting r1 makes its lookup answer null and leaves only r2 in the user's list.
        deleted = call(l -> rpy.deleteByid(r1, l));
        assertNotNull(deleted);
        one = call(l -> rpy.queryById(r1, l));
        assertNull(one);
        mine = call(l -> rpy.queryByUserId(id, "1", "15", -1, l));
        assertEquals(1, mine.size());
    }

    @Test
    public void allUsersWeiboUserAndTokens() {
        IUserInfoAction users = new UserInfoActionImpl(app);
        ITokenAction tokens = new TokenAction(app);
        String a = newUser("13700000021");
        String wb = newUser("5800021"); // registered under its Weibo uid
        List<UserInfoModel> all = call(l -> users.queryByAll("1", "100", l));
        List<String> ids = all.stream().map(u -> "" + u.getUserId()).collect(Collectors.toList());
        assertTrue(ids.contains(a) && ids.contains(wb));
        // Given an access token and a uid, the Weibo lookup answers the id of the user registered
        // under that uid.
        String byUid = call(l -> users.getWeiBoUserInfo("weibo-access-token", "5800021", l));
        assertEquals(wb, byUid);

        // A token made for a maps back to a, while an unknown token answers null rather than an
        // id.
        String token = call(l -> tokens.add(a, l));
        String owner = call(l -> tokens.queryByIs(token, l));
        assertEquals(a, owner);
        owner = call(l -> tokens.queryByIs("no-such-token", l));
        assertNull(owner);
    }

    @Test
    public void passwordPhoneMd5AndDownloadNameRules() {
        BaseUtils bu = new BaseUtils();
        // Rule 1 is the password rule: six characters pass, five fail, and Chinese characters fail
        // even alongside six valid ones.
        assertTrue(bu.isMatch("abc123", 1));
        assertFalse(bu.isMatch("abc12", 1));
        assertFalse(bu.isMatch("密码abc123", 1));
        // Rule 2 is the phone rule: an 11-digit number starting with 1 passes, and the same number
        // starting with 2 fails.
        assertTrue(bu.isMatch("13812345678", 2));
        assertFalse(bu.isMatch("23812345678", 2));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", new MD5Util().getMD5("123456"));

        // The listener is anonymous, so it can only set a flag held in an array. A name containing
        // a parent-folder step must be refused both by the return value and by onFailure.
        boolean[] failed = {false};
        assertFalse(MyFileUtils.DownFile("pic", "../escape", app, new ListennerFile() {
            @Override public void onSuccess(String filePath) { }
            @Override public void onFailure() { failed[0] = true; }
        }));
        assertTrue(failed[0]);
    }

    @Test
    public void feedPagesGiveOlderAndMaxIdGivesNewer() {
        String id = newUser("13700000022");
        IMessageAction msg = new MessageActionImpl(app);
        String m1 = send(msg, "p1.aac", id), m2 = send(msg, "p2.aac", id), m3 = send(msg, "p3.aac", id);
        // Three posts: page 1 of size 2 gives m3 then m2, page 2 starts with m1, and bounding by
        // m1's id gives only the two newer messages, newest first.
        assertEquals(List.of(m3, m2), msgIds(call(l -> msg.queryByMessageByAll("1", "2", -1, l))));
        assertEquals(m1, msgIds(call(l -> msg.queryByMessageByAll("2", "2", -1, l))).get(0));
        assertEquals(List.of(m3, m2), msgIds(call(l -> msg.queryByMessageByAll("1", "15", Integer.parseInt(m1), l))));
    }
}
