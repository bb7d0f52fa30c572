/*
 * Logs in through User against a StubServer with a phone number and password registered in its
 * data. It then checks that authToken accepts the token the login returned and rejects a different
 * token for the same uid. The server's lifecycle and the base URL setup are per class, as in the
 * news test.
 */
package me.zalverel.api;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.AppConfig;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        String url = StubServer.start(0, null);
        // 应用建起之前设好，HciApplication.onCreate 用它作 base URL；同一个 Robolectric 沙箱里
        // 先跑的测试已加载过 AppConfig 时，它不再读系统属性，所以也直接设上
        System.setProperty("hci.baseUrl", url);
        AppConfig.defaultBaseUrl = url;
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void authTokenAcceptsOnlyTheIssuedToken() {
        // stubs/server/data/users.json 里注册的手机号和密码
        HashMap<String, Object> login = User.getInstance().Login("13800138000", "123456", "", "", "", 2);
        // The status is compared with Boolean true, so the map must hold a Boolean and not the
        // string "true".
        assertEquals(true, login.get("status"));
        HashMap data = (HashMap) login.get("data");
        String uid = (String) data.get("uid");

        assertEquals(true, User.getInstance().authToken(new UserReq(uid, (String) data.get("token"))).get("status"));
        // Only the token differs from the accepted call above, so a false status shows that the
        // check depends on the token itself.
        assertEquals(false, User.getInstance().authToken(new UserReq(uid, "0123456789abcdef")).get("status"));
    }
}
