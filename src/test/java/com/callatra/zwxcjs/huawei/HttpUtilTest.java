/*
 * Checks which answers HttpUtil.HttpPost routes to onFailure: a user-centre reply with a non-zero
 * code, a server that no longer listens, and a body that is not JSON. Each case posts once and
 * waits for the first callback.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.zenmerel.zwjs.lib.HttpListener;
import com.zenmerel.zwjs.lib.HttpUtil;
import com.zenmerel.zwjs.usercentre.UserCentre;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpUtilTest extends GameTestBase {

    /**
     * Posts an empty form from an activity that is only created, not set up, and idles the main
     * looper until either callback has recorded its outcome.
     */
    private List<String> postTo(String url) {
        List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HttpUtil.HttpPost(activity, url, new HashMap<>(), new HttpListener() {
            @Override
            public void onSuccess(String response) {
                answers.add("success " + response);
            }

            @Override
            public void onFailure(String error) {
                answers.add("failure " + error);
            }
        });
        await(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void aNonZeroCodeAnUnreachableServerAndAReplyThatIsNotJsonAreFailures() throws Exception {
        // channel_login without userid and token answers code 1, and the whole reply is handed to
        // onFailure.
        assertEquals("failure {\"code\":1,\"msg\":\"userid and token are needed\"}", postTo(centre.url() + "channel_login").get(0));

        // A stopped centre leaves an address nothing listens on. The failure text is then JSON
        // with code -1.
        UserCentre gone = new UserCentre();
        gone.stop();
        String failure = postTo(gone.url() + "channel_login").get(0);
        assertEquals(-1, new JSONObject(failure.substring("failure ".length())).getInt("code"));

        // A plain-text reply fails with that text as it came.
        HttpServer busy = serve("busy".getBytes());
        assertEquals("failure busy", postTo(url(busy)).get(0));
        busy.stop(0);
    }
}
