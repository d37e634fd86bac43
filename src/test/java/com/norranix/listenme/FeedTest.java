/*
 * Runs the app's screens under Robolectric with data staged through the core actions. It covers
 * the home feed with paging, avatars and pull to refresh; holding a record button to send or
 * cancel a voice message or reply; tapping a duration to download and play it; the message detail
 * with paged replies; and a user's page. Helpers drive the views by touch events and by running
 * the main looper, and waitFor polls until background answers reach the views. The Recorder shadow
 * keeps the output path the app chose, and press writes the bytes a microphone would have made
 * into that file.
 */
package com.norranix.listenme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norranix.listenme.app.MainActivity;
import com.norranix.listenme.app.MessageActivity;
import com.norranix.listenme.app.MessageAdapter;
import com.norranix.listenme.app.RecycleAdapter;
import com.norranix.listenme.app.TBaseAdapter;
import com.norranix.listenme.app.UserInfoActivity;
import com.norranix.listenme.core.MessageActionImpl;
import com.norranix.listenme.core.ReplyActionImpl;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.ReplyModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 14: the feed, recording and sending, playing, message detail and replies, a user's page. */
@Config(shadows = FeedTest.Recorder.class)
public class FeedTest extends AppTestBase {

    /** Remembers the file the app asked the recorder to write (Robolectric's recorder writes nothing). */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Static, so tests can read it without reaching the shadow instance Robolectric attaches
         * to each recorder. It holds the last path passed to setOutputFile.
         */
        static String path;
        @Implementation
        @Override
        protected void setOutputFile(String p) { path = p; super.setOutputFile(p); }
        /**
         * The path in force when start ran, so a test can tell which file the latest of several
         * recordings went to.
         */
        static String started;
        @Implementation
        @Override
        protected void start() { started = path; super.start(); }
    }

    /**
     * Registers a user whose name and phone are both the given number.
     */
    private String user(String phone) {
        return call(l -> new UserInfoActionImpl(app).addNewUser(phone, "secret1", phone, l));
    }

    /** Uploads an avatar under the name the app would give it (no extension); nothing of it is on the device. */
    private void avatar(String uid, String name) throws Exception {
        File png = new File(FILES + name + "src.png");
        Files.write(png.toPath(), PNG);
        // Removing the local and cached copies makes the app fetch the avatar, so tests can wait
        // for the cache file to appear.
        new File(FILES + name).delete();
        new File(CACHE + name).delete();
        // The type witness fixes the listener type that updataUser needs. With no assignment to
        // infer from, the lambda would not compile.
        FeedTest.<String>call(l -> new UserInfoActionImpl(app).updataUser(uid, png.getPath(), "useravatar", name, l));
    }

    /** Whether every laid-out row has had its avatar fetched and marked by the list at rest. */
    private static boolean avatarsMarked(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (!"1".equals(rv.getChildAt(i).findViewById(R.id.home_list_content_pic).getTag(R.id.user_ispic))) return false;
        return true;
    }

    /** Scrolls a little in the middle of the list, so it comes to rest there. */
    private static void restMidList(RecyclerView rv) {
        rv.scrollToPosition(6);
        settle();
        // The small smooth scroll takes the list through settling and back to idle, which the bare
        // jump to row 6 does not do.
        rv.smoothScrollBy(0, 30);
        settle();
    }

    private String post(String uid, String content, int timeLong) {
        // timeLong is the duration the feed shows, followed by a double quote, as in 17".
        return call(l -> new MessageActionImpl(app).addMessage(voice(content), uid, timeLong, l));
    }

    /** Lets the main looper run layout frames and posted work for a while. */
    private static void settle() { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static int count(RecyclerView rv) { return rv.getAdapter().getItemCount(); }

    /** The laid-out row at a position, scrolled into view. */
    private static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition answers null for a row that is not laid out, so the row
        // is scrolled to and laid out first.
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls to the last row and flicks on, so the list settles there and goes IDLE. */
    private static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(count(rv) - 1);
        settle();
        // The fling past the last row moves the list and lets it settle back to idle at the
        // bottom.
        rv.fling(0, 5000);
        settle();
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both now, at x 20. Each event goes straight to the view,
        // not through the window.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20, y, 0));
    }

    /**
     * Pulls the list down by touch, as a user does. SwipeRefreshLayout tells its OnRefreshListener
     * only when its spinner's view animation ends on a drawn frame, which Robolectric never draws,
     * so after the gesture the listener is called as that frame would (read from the library's
     * private field mListener by reflection: there is no getter).
     */
    private static void pull(SwipeRefreshLayout srl) {
        touch(srl, MotionEvent.ACTION_DOWN, 10);
        // Moves in steps of 40 from y 40 to 600 make a drag long enough to start refreshing, which
        // the isRefreshing check confirms.
        for (int y = 40; y <= 600; y += 40) touch(srl, MotionEvent.ACTION_MOVE, y);
        touch(srl, MotionEvent.ACTION_UP, 600);
        assertTrue(srl.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
    }

    /** Presses the fab; the host writes what the microphone would have recorded; gives the file name. */
    private static String press(View fab) throws Exception {
        // Only the down is sent here; the app begins recording on it, so Recorder.path then holds
        // the file it chose.
        touch(fab, MotionEvent.ACTION_DOWN, 40);
        String name = new File(Recorder.path).getName();
        // The file goes under FILES with the recorder's file name, because the shadow recorder
        // writes nothing. deleteOnExit removes it after the run.
        File f = new File(FILES + name);
        Files.write(f.toPath(), VOICE);
        f.deleteOnExit();
        return name;
    }

    private static String snack(Activity a) {
        // Settles first so a snackbar shown by posted work is in the window. The answer is null
        // when no snackbar text view exists.
        settle();
        TextView t = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void feedShowsNewestFirstPagesAndRefreshes() throws Exception {
        String uid = user("13900000009");
        avatar(uid, "a9");
        String[] ids = new String[17];
        // Message i gets duration i + 1, so the newest, ids[16], shows 17, and a first page of 15
        // leaves ids[1] and ids[0] for page 2.
        for (int i = 0; i < 17; i++) ids[i] = post(uid, "feed9-" + i, i + 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.home_recycler);
        waitFor(() -> count(rv) == 15);
        View r0 = row(rv, 0);
        MessageModel m = call(l -> new MessageActionImpl(app).queryByMessageId(ids[16], l));
        // Each row is tagged with its message id as a string.
        assertEquals(ids[16], r0.getTag());
        assertEquals(m.getMsgDateTime(), text(r0, R.id.home_list_content_time));
        assertEquals("17\"", text(r0, R.id.home_list_content_text));
        // The picture view carries the avatar's file name under user_picurl.
        assertEquals("a9", r0.findViewById(R.id.home_list_content_pic).getTag(R.id.user_picurl));
        // the avatar is fetched into the cache folder, where the row reads it from
        waitFor(() -> new File(CACHE + "a9").exists());
        assertEquals(ids[15], row(rv, 1).getTag());
        // at rest mid-list, every visible row gets its avatar, the last one too
        restMidList(rv);
        waitFor(() -> avatarsMarked(rv));

        // scrolling to the end appends page 2: the two oldest seeded, then anything older
        List<MessageModel> page2 = call(l -> new MessageActionImpl(app).queryByMessageByAll("2", "15", -1, l));
        // Fetching page 2 ahead gives the exact row count to wait for after the scroll.
        scrollToEnd(rv);
        waitFor(() -> count(rv) == 15 + page2.size());
        assertEquals(ids[1], row(rv, 15).getTag());
        assertEquals(ids[0], row(rv, 16).getTag());

        // a pull to refresh prepends only the newer message
        int before = count(rv);
        // Only this one message is newer than the feed's first row, so the pull must add exactly
        // one row, leaving ids[16] second.
        String newest = post(uid, "feed9-new", 3);
        // Returning to the top comes first, because SwipeRefreshLayout only takes the pull while
        // its list cannot scroll further up.
        row(rv, 0);
        pull(main.findViewById(R.id.swipe_home));
        waitFor(() -> count(rv) == before + 1);
        assertEquals(newest, row(rv, 0).getTag());
        assertEquals(ids[16], row(rv, 1).getTag());
    }

    @Test
    public void holdFabRecordsAndSendsVoiceMessage() throws Exception {
        String uid = user("13900000010");
        // A user id other than the guest's 0 lets the fab record.
        app.setUserid(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fab = main.findViewById(R.id.fab);
        String name = press(fab);
        // Holding for over two seconds gets past the too-short check, so the stored duration is at
        // least 2.
        Thread.sleep(2200);
        touch(fab, MotionEvent.ACTION_UP, 40);
        waitFor(() -> "已经发送！".equals(snack(main)));

        List<MessageModel> mine = call(l -> new MessageActionImpl(app).queryByMessageByUserId(uid, "1", "15", -1, l));
        assertEquals(1, mine.size());
        assertEquals(name, mine.get(0).getMsgContent());
        int n = mine.get(0).getMsgTimeLong();
        assertTrue(n >= 2);
        // The file under upload/media holds the bytes press wrote, which shows the recorded file
        // itself was uploaded.
        assertArrayEquals(VOICE, new URL(app.getString(R.string.BASEURL) + "upload/media/" + name).openStream().readAllBytes());

        RecyclerView rv = main.findViewById(R.id.home_recycler);
        row(rv, 0);
        pull(main.findViewById(R.id.swipe_home));
        // The pull is done at the top, and the new message is waited for by its id tag on row 0.
        waitFor(() -> ("" + mine.get(0).getMsgId()).equals(row(rv, 0).getTag()));
        assertEquals(n + "\"", text(row(rv, 0), R.id.home_list_content_text));
    }

    @Test
    public void fabPressTooShortOrSlidUpSendsNothing() throws Exception {
        String uid = user("13900000110");
        app.setUserid(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fab = main.findViewById(R.id.fab);
        press(fab);
        // Releasing right after the press is refused with the too-short snackbar.
        touch(fab, MotionEvent.ACTION_UP, 40);
        assertEquals("说话时间太短！", snack(main));

        press(fab);
        Thread.sleep(2200);
        // A move to a negative y, above the button, switches the hint to the cancel text;
        // releasing there sends nothing.
        touch(fab, MotionEvent.ACTION_MOVE, -50);
        assertEquals("松开手指,取消发送", text(main.getWindow().getDecorView(), R.id.home_txt_say));
        touch(fab, MotionEvent.ACTION_UP, -50);
        // The pause and settle give any send time to land, so the empty list afterwards proves
        // nothing was posted.
        Thread.sleep(300);
        settle();
        List<MessageModel> mine = call(l -> new MessageActionImpl(app).queryByMessageByUserId(uid, "1", "15", -1, l));
        assertEquals(0, mine.size());
    }

    @Test
    public void userPageFabSecondPressRecordsAgainAndCancelledGestureSendsNothing() throws Exception {
        String uid = user("13900000210");
        app.setUserid(uid);
        UserInfoActivity ua = open(UserInfoActivity.class, new Intent().putExtra("userid", uid));
        View fab = ua.findViewById(R.id.userhome_fab);
        press(fab);
        // After two presses in a row, the recording that started went to the second press's file,
        // as Recorder.started shows.
        String name = press(fab);
        assertEquals(name, new File(Recorder.started).getName());
        Thread.sleep(2200);
        // A cancelled gesture hides the recording panel and posts nothing, just as sliding up
        // does.
        touch(fab, MotionEvent.ACTION_CANCEL, 40);
        assertEquals(View.INVISIBLE, ua.findViewById(R.id.userhome_rll_say).getVisibility());
        Thread.sleep(300);
        settle();
        assertEquals(0, FeedTest.<List<MessageModel>>call(l -> new MessageActionImpl(app).queryByMessageByUserId(uid, "1", "15", -1, l)).size());
    }

    @Test
    public void tapDurationDownloadsAndPlaysVoice() throws Exception {
        String uid = user("13900000011");
        File local = new File(FILES + "play11.amr");
        Files.write(local.toPath(), VOICE);
        post(uid, "play11.amr", 4);
        local.delete(); // the listener's device has no copy
        List<DataSource> asked = new ArrayList<>();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source the player asks about is recorded and reported as 4000 ms long, and
        // each created player's shadow is kept so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { asked.add(ds); return new ShadowMediaPlayer.MediaInfo(4000, 0); });
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.home_recycler);
        waitFor(() -> count(rv) > 0);
        row(rv, 0).findViewById(R.id.home_list_content_text).performClick();
        // The player is handed the local path that the download has just recreated.
        waitFor(() -> asked.contains(DataSource.toDataSource(FILES + "play11.amr")));
        assertArrayEquals(VOICE, Files.readAllBytes(local.toPath()));
        // The player shadows are kept so the test can check that one of them has started.
        assertTrue(players.stream().anyMatch(s -> s.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void feedRowOpensMessageWithPagedRepliesAndAuthor() throws Exception {
        String uid = user("13900000012");
        avatar(uid, "a12");
        String msgId = post(uid, "m12", 7);
        // Reply n has duration n, so the newest reply, at 17, is first, and the detail's first
        // page of 15 leaves two for later.
        for (int i = 0; i < 17; i++) {
            int n = i + 1;
            FeedTest.<String>call(l -> new MessageActionImpl(app).addMessageRepy(voice("r12-" + n), n, uid, msgId, l));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.home_recycler);
        waitFor(() -> count(feed) > 0);
        View r = row(feed, 0);
        // The row view has no id of its own.
        assertEquals(-1, r.getId());
        r.performClick();
        Intent in = nextStarted(main);
        assertEquals(MessageActivity.class.getName(), in.getComponent().getClassName());
        // The message id travels as the msg extra.
        assertEquals(msgId, in.getStringExtra("msg"));

        new File(CACHE + "a12").delete(); // the feed row fetched it; the bubbles fetch it anew
        MessageActivity ma = open(MessageActivity.class, in);
        View decor = ma.getWindow().getDecorView();
        waitFor(() -> text(decor, R.id.msg_head_text).equals("7\""));
        MessageModel m = call(l -> new MessageActionImpl(app).queryByMessageId(msgId, l));
        assertEquals(m.getMsgDateTime(), text(decor, R.id.msg_head_time));

        RecyclerView rl = ma.findViewById(R.id.msg_head_rlv);
        waitFor(() -> count(rl) == 15);
        View r0 = row(rl, 0), r1 = row(rl, 1);
        // Bubbles alternate sides: row 0 shows the left text and hides the right, and row 1 does
        // the reverse.
        assertEquals(View.VISIBLE, r0.findViewById(R.id.msg_head_item_text).getVisibility());
        assertEquals(View.INVISIBLE, r0.findViewById(R.id.msg_head_item_right_text).getVisibility());
        assertEquals("17\"", text(r0, R.id.msg_head_item_text));
        ImageView pic = r0.findViewById(R.id.msg_item_headpic);
        waitFor(() -> pic.getDrawable() != null);
        // The bubble's bitmap was decoded from the cache file that was just fetched again.
        assertEquals(CACHE + "a12", shadowOf(((BitmapDrawable) pic.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(View.VISIBLE, r1.findViewById(R.id.msg_head_item_right_text).getVisibility());
        assertEquals(View.INVISIBLE, r1.findViewById(R.id.msg_head_item_text).getVisibility());
        assertEquals("16\"", text(r1, R.id.msg_head_item_right_text));

        scrollToEnd(rl);
        // Scrolling to the end loads the last two replies, and the oldest, with duration 1, comes
        // last.
        waitFor(() -> count(rl) == 17);
        assertEquals("1\"", text(row(rl, 16), R.id.msg_head_item_text));

        // Tapping the header picture opens the author's page, with the id in the userid extra.
        ma.findViewById(R.id.msg_head_pic).performClick();
        Intent u = nextStarted(ma);
        assertEquals(UserInfoActivity.class.getName(), u.getComponent().getClassName());
        assertEquals(uid, u.getStringExtra("userid"));
    }

    @Test
    public void holdReplyFabSendsVoiceReply() throws Exception {
        String uid = user("13900000013");
        String msgId = post(uid, "m13", 3);
        app.setUserid(uid);
        MessageActivity ma = open(MessageActivity.class, new Intent().putExtra("msg", msgId));
        View fab = ma.findViewById(R.id.msg_fab);
        String name = press(fab);
        Thread.sleep(2200);
        touch(fab, MotionEvent.ACTION_UP, 40);
        waitFor(() -> "已经发送！".equals(snack(ma)));

        List<ReplyModel> rs = call(l -> new ReplyActionImpl(app).queryByMsgId(msgId, "1", "15", -1, l));
        assertEquals(1, rs.size());
        assertEquals(name, rs.get(0).getRpyContent());
        int n = rs.get(0).getRpyTimeLong();
        assertTrue(n >= 2);

        RecyclerView rl = ma.findViewById(R.id.msg_head_rlv);
        // The reply list refreshes on the pull, and the row's text view is tagged with the
        // recorded file's name.
        pull(ma.findViewById(R.id.msg_srl));
        waitFor(() -> count(rl) == 1);
        View r0 = row(rl, 0);
        assertEquals(n + "\"", text(r0, R.id.msg_head_item_text));
        assertEquals(name, r0.findViewById(R.id.msg_head_item_text).getTag());
    }

    @Test
    public void userPageShowsOnlyThatUsersMessages() throws Exception {
        String a = user("13900000014"), b = user("13900000114");
        avatar(a, "a14");
        String[] ids = new String[17];
        for (int i = 0; i < 17; i++) ids[i] = post(a, "u14-" + i, i + 1);
        // A message by b, which a's page must never show.
        post(b, "u14-other", 9);
        UserInfoActivity ua = open(UserInfoActivity.class, new Intent().putExtra("userid", a));
        waitFor(() -> text(ua.getWindow().getDecorView(), R.id.userinfo_txt_username).equals("13900000014"));
        // The title is the user name followed by the page suffix.
        assertEquals("13900000014的主页", ua.getTitle().toString());

        RecyclerView rv = ua.findViewById(R.id.userinfo_rlv_info);
        waitFor(() -> count(rv) == 15);
        assertEquals(ids[16], row(rv, 0).getTag());
        restMidList(rv);
        waitFor(() -> avatarsMarked(rv));
        scrollToEnd(rv);
        waitFor(() -> count(rv) == 17);
        assertEquals(ids[0], row(rv, 16).getTag());

        String newest = post(a, "u14-new", 2);
        // After one new post by each user, the pull adds only a's, so 17 + 1 = 18 rows.
        post(b, "u14-other2", 2);
        row(rv, 0);
        pull(ua.findViewById(R.id.userinfo_srl_info));
        waitFor(() -> count(rv) == 18);
        assertEquals(newest, row(rv, 0).getTag());
        assertEquals(ids[16], row(rv, 1).getTag());
    }

    /**
     * Models carry only an id, which is all the adapters' ordering and max-id checks read.
     */
    private static MessageModel msg(int id) { MessageModel m = new MessageModel(); m.setMsgId(id); return m; }

    private static ReplyModel rpy(int id) { ReplyModel r = new ReplyModel(); r.setRpygId(id); return r; }

    @Test
    public void adaptersKeepOrderAndHeldListsAndEachRowItsOwnAvatar() throws Exception {
        List<MessageModel> ml = new ArrayList<>();
        RecycleAdapter ra = new RecycleAdapter(app, RecycleAdapter.ActivityFlat_HOME);
        // initItem makes the adapter work on ml itself, so ml shows the order: addItems appends
        // and addTopItems prepends, giving 5, 4, 3, 2. getMaxId is -1 while the list is empty and
        // 5 afterwards.
        ra.initItem(ml);
        assertEquals(-1, ra.getMaxId());
        ra.addItems(Arrays.asList(msg(3), msg(2)));
        ra.addTopItems(Arrays.asList(msg(5), msg(4)));
        assertEquals(5, ra.getMaxId());
        assertEquals(Arrays.asList(5, 4, 3, 2), Arrays.asList(ml.stream().map(MessageModel::getMsgId).toArray()));

        List<ReplyModel> rl = new ArrayList<>();
        MessageAdapter ma = new MessageAdapter(app);
        // The reply adapter keeps the same rules over rl: -1 while empty, then 5, and the order 5,
        // 4, 3, 2.
        ma.initItem(rl);
        assertEquals(-1, ma.getMaxId());
        ma.addItems(Arrays.asList(rpy(3), rpy(2)));
        ma.addTopItems(Arrays.asList(rpy(5), rpy(4)));
        assertEquals(5, ma.getMaxId());
        assertEquals(Arrays.asList(5, 4, 3, 2), Arrays.asList(rl.stream().map(ReplyModel::getRpygId).toArray()));

        // setItems before any list, and again with the list already held, keeps the items
        RecycleAdapter fresh = new RecycleAdapter(app, RecycleAdapter.ActivityFlat_HOME);
        fresh.setItems(ml);
        fresh.setItems(ml);
        assertEquals(4, fresh.getItemCount());
        // An anonymous subclass with a stub getView is enough to exercise setItems.
        TBaseAdapter<MessageModel> tb = new TBaseAdapter<MessageModel>(app) {
            @Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
        };
        tb.setItems(ml);
        tb.setItems(ml);
        assertEquals(4, tb.getCount());

        // a row reused for a message whose author has no avatar, before the earlier avatar arrives
        String a = user("13900000015"), b = user("13900000115");
        // Only a has an avatar. Binding one holder to a's message and then to b's starts a fetch
        // of a15, then shows a message whose author has none.
        avatar(a, "a15");
        MessageModel byA = call(l -> new MessageActionImpl(app).queryByMessageId(post(a, "m15a", 2), l));
        MessageModel byB = call(l -> new MessageActionImpl(app).queryByMessageId(post(b, "m15b", 2), l));
        ra.initItem(new ArrayList<>(Arrays.asList(byA, byB)));
        RecyclerView.ViewHolder h = ra.onCreateViewHolder(new FrameLayout(app), 0);
        ra.onBindViewHolder(h, 0);
        ra.onBindViewHolder(h, 1);
        // Once a15 reaches the cache and posted work has run, the picture stays empty: the late
        // avatar for a is not put into the row now showing b.
        waitFor(() -> new File(CACHE + "a15").exists());
        settle();
        assertNull(((ImageView) h.itemView.findViewById(R.id.home_list_content_pic)).getDrawable());
    }
}
