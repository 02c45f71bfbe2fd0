/*
 * Exercises HttpRequstUtils against a fresh local HomeTestServer for each test. Every request
 * reports through an Answer, which records the callback kind and payload, and await blocks until
 * one arrives. The tests cover keyword search, album paging, the code-register-login sequence and
 * a server that is down.
 */
package com.belnomex.bevatingting.httpsdk;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnomex.bevatingting.activity.HomeTestServer;
import com.belnomex.bevatingting.bean.SearchResultJson;
import com.belnomex.bevatingting.bean.SonglistJson;
import com.belnomex.bevatingting.bean.UserInfoDataBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequstUtilsTest {
    /**
     * A JUnit rule, so every test gets its own server. Its server field supplies issued codes and
     * can be stopped.
     */
    @Rule
    public HomeTestServer backend = new HomeTestServer();

    /** Records the one answer a request gets. */
    private static class Answer implements HttpRequestCallbackListener {
        /**
         * One of "str", "obj", "fail" or "error", and null until an answer comes; await waits on
         * it.
         */
        String kind;
        Object value;

        public void onSuccessStr(String result) {
            // A string after any earlier answer is ignored. Object, fail and error answers replace
            // whatever was recorded before.
            if (kind == null) {
                kind = "str";
                value = result;
            }
        }

        public void onSuccessObject(Object obj) {
            kind = "obj";
            value = obj;
        }

        public void onFail(String msg) {
            kind = "fail";
            value = msg;
        }

        /**
         * Carries no payload, so value keeps whatever was recorded before.
         */
        public void onError() {
            kind = "error";
        }

        /**
         * Polls through waitFor until any callback has set kind, then returns this for chaining.
         */
        Answer await() {
            waitFor(() -> kind != null);
            return this;
        }
    }

    @Test
    public void searchFetchesTheConfigThenAnswersMatchingTracksAndAlbums() {
        Answer answer = new Answer();
        // Offset 0 and count 2 give exactly two tracks. Their URLs point back at the local server.
        HttpRequstUtils.searchByKeyword("晚安", 0, 2, answer);
        SearchResultJson result = (SearchResultJson) answer.await().value;
        assertEquals("晚安故事", result.getPlists().get(0).getName());
        assertEquals(2, result.getTracks().size());
        assertTrue(result.getTracks().get(0).getName().contains("晚安"));
        assertTrue(result.getTracks().get(0).getUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void albumTracksComeAHundredAtATime() {
        Answer answer = new Answer();
        // Asking for 500 returns only 100. The page from offset 100 holds 20, so album 103 has 120
        // tracks.
        HttpRequstUtils.getSongListByPlistId(103, 0, 500, answer);
        SonglistJson first = (SonglistJson) answer.await().value;
        assertEquals(100, first.getTracks().size());
        Answer rest = new Answer();
        HttpRequstUtils.getSongListByPlistId(103, 100, 100, rest);
        assertEquals(20, ((SonglistJson) rest.await().value).getTracks().size());
    }

    @Test
    public void registerNeedsTheIssuedCodeThenOnlyItsPasswordLogsIn() {
        String phone = "13912345678";
        // Each double-brace Answer sends its request with itself as the listener from its instance
        // initializer, then awaits its own result.
        assertEquals("str", new Answer() {{ HttpRequstUtils.getCode(phone, Constant.REGISTER, this); }}.await().kind);
        String code = backend.server.lastCode(phone);
        // Picks any code other than the issued one: if the issued code is 000000, 111111 is used.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("fail", new Answer() {{ HttpRequstUtils.register(phone, "pw1", wrong, this); }}.await().kind);
        Answer registered = new Answer() {{ HttpRequstUtils.register(phone, "pw1", code, this); }}.await();
        assertEquals(phone, ((UserInfoDataBean) registered.value).getPhone());
        // Logging in with any password other than the one registered fails.
        assertEquals("fail", new Answer() {{ HttpRequstUtils.login(phone, "pw2", this); }}.await().kind);
        assertEquals("obj", new Answer() {{ HttpRequstUtils.login(phone, "pw1", this); }}.await().kind);
    }

    @Test
    public void noServerIsAnErrorNotAFailure() {
        // With nothing listening, the request reports through onError, not onFail.
        backend.server.stop();
        Answer answer = new Answer();
        HttpRequstUtils.login("13800000000", "123456", answer);
        assertEquals("error", answer.await().kind);
    }
}
