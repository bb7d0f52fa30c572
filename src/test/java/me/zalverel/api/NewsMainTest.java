/*
 * Checks that NewsMain's list call, run under Robolectric, returns the items of a data file served
 * by a StubServer. The server starts once for the class and stops after it. Its URL is set both as
 * a system property and as AppConfig's default before any test runs.
 */
package me.zalverel.api;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.utils.AppConfig;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsMainTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 and a null folder mean a free port and the default data folder, as AppHost's
        // arguments describe; the returned URL becomes the base for every request in this class.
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
    public void listReturnsTheDataFileItems() {
        // stubs/server/data/api/NewsMain_list_-1.json（头条）
        List<NewsDataInfoDB> list = NewsMain.getInstance().list(new NewsListBean("", "", 1, 20, -1));
        // Order matters: index 0 and index 1 must match the first and second entries of the data
        // file.
        assertEquals(2, list.size());
        assertEquals(501, list.get(0).getId());
        assertEquals("欧冠八强对阵出炉", list.get(0).getTitle());
        assertEquals(1, list.get(0).getImages().size());
        assertEquals("中超第二轮前瞻", list.get(1).getTitle());
    }
}
