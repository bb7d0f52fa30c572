package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import hprose.server.HproseService;
import hprose.server.ServiceContext;
import hprose.util.concurrent.Promise;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * 后端替身（stand-in）：应用的正式服务器拿不到，运行和测试都连它。它不是后端，只在本机
 * 127.0.0.1 上替下面这些服务：
 * <ul>
 * <li>ApiUrls 的 JSON 接口（HttpManager 以 POST 提交 JSON，读回 JSON）：&lt;base&gt;/app/...；</li>
 * <li>me.zalverel.api 调用的 Hprose 服务 Constant.BASE_API = &lt;base&gt;/api，远程方法名为
 * "类名_方法名"，用 hprose-java 自己的 HproseService 发布；</li>
 * <li>AppConfig.VERSION_LIST_URL = &lt;base&gt;/app/android/version.json 版本列表；</li>
 * <li>推送用的 MQTT broker（moquette），客户配置 mqtt_dns 指向它。</li>
 * </ul>
 * 回答取自数据目录（默认 stubs/server/data）里的 JSON 文件，一个调用一个文件：JSON 接口是
 * 去掉开头 "/" 的路径（不以 .json 结尾的补上 .json），Hprose 方法是 api/&lt;方法名&gt;.json；
 * 文件里的 ${baseUrl}、${mqttPort} 换成本次的地址和端口。按请求里的 id、分类、状态、日子回答的调用由
 * BY_REQUEST 选文件（&lt;文件&gt;_&lt;值&gt;.json）或筛列表的行。登录用的账号和短信验证码在 users.json。
 * 它只查应用依赖的几项：登录要已注册的手机号和密码，短信要已知的验证码，用户的调用要带它发出的
 * token；添加或改动的东西（地址、订单、竞猜、聊天、关注、各用户的钱包）记在内存里，下次读到。支付从不成功。
 * <p>
 * 用法：start(端口, 数据目录) 返回 base URL（端口 0 取空闲端口，目录 null 用默认目录），stop() 停止；
 * 运行和测试把 base URL 设到系统属性 hci.baseUrl。命令行：StubServer [端口] [数据目录]。
 */
public class StubServer {

    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    /** 要带有效 token 的 Hprose 调用 */
    private static final List<String> USER_CALLS = Arrays.asList(
            "User_getUserInfo", "User_editinfo", "User_getWallet", "User_guessNotice", "User_feedBack",
            "User_getDiamondDetailList", "User_getGoldbeansDetailList", "User_myprop", "User_diamondbuyprop",
            "User_propRecharge", "User_paystyle", "User_coupon", "User_addresslist", "User_addressInfo",
            "User_addAddress", "User_editAddress", "User_delAddress", "User_setDefaultAddress",
            "User_ticketaddresslist", "User_addticketaddress", "User_editticketaddress", "User_updataticketchecked",
            "User_getMessageCenterGuess", "User_getMessageCenterSystemNotice", "User_getMessageDetails",
            "User_MessageDelete", "TaskApi_taskSigninManual", "TaskApi_taskShare", "GuessOrder_addGuessOrder",
            "GuessOrder_getOrderList", "Competition_addcomment", "Expert_attention", "Expert_attentionlist", "NewsMain_attentioncopyreader",
            "Expert_personalscheme", "InstantMatch_getOperateAttention", "InstantMatch_getMatchAttentionInfoList",
            "OrderDetail_add2", "OrderDetail_confirm", "OrderDetail_generate", "OrderDetail_action",
            "OrderDetail_list", "OrderDetail_info", "OrderDetail_showproduct", "OrderDetail_logisticsInfo",
            "OrderDetail_expertarticle", "Unifiedorder_request", "Unifiedorder_query",
            "InvitationApi_getMainData", "InvitationApi_getApprenticelist");

    /** 要带有效 token 的 JSON 接口 */
    private static final List<String> USER_PATHS = Arrays.asList(
            "/app/guess/bet", "/app/event/follow", "/app/live/gift/send", "/app/live/anchor/follow",
            "/app/user/fund/balance", "/app/task/sign/list", "/app/coco/bind", "/webapi/anchor/favoritanchor",
            "/webapi/live/chat/send", "/webapi/live/gift/buy", "/webapi/live/report/create",
            "/webapi/guess/msgcenter/GetList", "/webapi/guess/msgcenter/UpateStatus", "/webapi/guess/Ordering/GetList",
            "/webapi/guess/Ordering/GetInfo", "/webapi/guess/betting/Inplay", "/webapi/guess/betting/Comb");

    /**
     * 按请求里的字段选答复：{数据文件（不带 .json）, 请求字段, 行的字段, 值的对应}。没有行的字段的，答复是
     * 数据文件接上各字段的值（&lt;文件&gt;_&lt;值&gt;.json，几项依次接上）；有行的字段的，data 列表里只留这一字段
     * 等于请求值的行。见 chosen、filtered。
     */
    private static final String[][] BY_REQUEST = {
            {"app/customer/nav", "nav_key", ""},
            {"app/event/info", "event_id", ""},
            {"api/Navigation_share", "navKey", ""},
            {"api/User_getUserInfo", "uid", ""},
            {"api/NewsMain_list", "cateId", ""},
            {"webapi/expert/expert/GetInfo", "expertId", ""},
            {"app/expert/scheme/detail", "article_id", ""},
            {"app/expert/scheme/detail", "uid", ""},
            {"api/Goods_product", "goodsId", ""},
            {"api/Goods_coupon", "goodsId", ""},
            {"api/Goods_detail", "id", ""},
            {"api/OrderDetail_confirm", "goodsId", ""},
            {"app/live/room/info", "room_id", ""},
            {"api/OrderDetail_info", "orderId", ""},
            {"api/OrderDetail_logisticsInfo", "orderId", ""},
            {"api/GuessOrder_rank", "rankType", ""},
            {"api/Goods_center", "id", "cateId"},
            {"api/Exchange_goodslist", "id", "cateId"},
            {"api/BannerApi_getAd", "pid", "pid"},
            {"api/BannerApi_getAdList", "pid", "pid"},
            {"api/GuessOrder_getOrderList", "uid", "UserId"},
            {"api/GuessOrder_getOrderList", "status", "OrderStatus", "0:*,1:0,2:1,3:2"},
            // 我的订单的标签（全部 0、待支付 6、待发货 1、待收货 2、已关闭 4）对订单状态：1 待付款，2 待发货，6 待收货，4 已关闭（3 已完成只在全部）
            {"api/OrderDetail_list", "status", "orderStatus", "0:*,6:1,1:2,2:6"},
            {"api/GuessOrder_allmatches", "startDate", "date"},
            {"api/GuessOrder_allmatches", "leagueId", "leagueId", "0:*"},
            {"api/InstantMatch_getMatchScheduleInfoList", "competitionTime", "dataYear"},
            {"api/InstantMatch_getMatchResultInfoList", "competitionTime", "dataYear"},
            {"api/Competition_leagueFilter", "isHot", "isHot", "0:*"},
            {"api/Competition_leagueFilter", "date", "date"},
            {"api/Competition_leagueFilter", "over", "over"}};

    private static StubServer running;
    private static int lastPort;
    private static int lastMqttPort;

    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Server broker;
    private final Service service = new Service();
    private final String baseUrl;
    private final int mqttPort;
    /** 读入的数据文件；调用添加、改动的东西直接改在这里，下次读到 */
    private final Map<String, JsonElement> files = new HashMap<String, JsonElement>();
    /** 发出的 token 对应的 uid */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int nextId = 1000;
    /** 各用户（uid）的钱包 {goldBeans, diamond}：我的、钱包和投注窗读它，签到、投注、礼物、买方案、道具、兑换改它 */
    private final Map<String, JsonObject> wallets = new HashMap<String, JsonObject>();
    /** 收到的 Hprose 请求（方法名 → 各次请求的 JSON）和 JSON 接口的请求（路径 → 请求体），测试用它看什么到了替身 */
    private final Map<String, List<JsonObject>> received = new HashMap<String, List<JsonObject>>();

    /**
     * 在本机 port 端口启动替身和 MQTT broker，返回 base URL；已在运行的先停掉。port 为 0 时取空闲端口，
     * 本 JVM 先前启动过的就再用那个端口：Robolectric 的同一个沙箱里应用的类不重新加载，AppConfig 和
     * Hprose 客户端记着的仍是第一次的地址。
     */
    public static synchronized String start(int port, File dataDir) throws IOException {
        stop();
        File dir = dataDir != null ? dataDir : new File(DEFAULT_DATA_DIR);
        // With port 0 the previous HTTP and broker ports are tried first. If that HTTP port is now
        // taken, the BindException falls through to a fresh bind below, so the URL can change;
        // other failures propagate.
        if (port == 0 && lastPort != 0) {
            try {
                running = new StubServer(lastPort, lastMqttPort, dir);
            } catch (BindException e) {
                running = null;
            }
        }
        if (running == null) {
            running = new StubServer(port, 0, dir);
        }
        lastPort = running.http.getAddress().getPort();
        lastMqttPort = running.mqttPort;
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdown();
            running.broker.stopServer();
            running = null;
        }
    }

    /** 正在运行的替身收到的方法或 JSON 接口路径 name 的请求，先到的在前 */
    public static synchronized List<JsonObject> received(String name) {
        List<JsonObject> list = running == null ? null : running.received.get(name);
        // Returns a copy, so later requests never change a list already handed out; with no server
        // or no such name the list is empty.
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1]) : null;
        System.out.println(start(port, dir));
    }

    private StubServer(int port, int mqttPort, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        broker = new Server();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        this.mqttPort = mqttPort != 0 ? mqttPort : freePort();
        props.setProperty("port", String.valueOf(this.mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        try {
            broker.startServer(new MemoryConfig(props));
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }

        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            // Every Hprose method name the service has no registration for is sent to call(name,
            // args) on this instance, so call has to keep that public signature.
            service.addMissingMethod("call", this);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    // ---------------------------------------------------------------- HTTP

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if ("/api".equals(path)) {
                out = hprose(body);
                type = "text/plain";
            } else if (path.startsWith("/app/") || path.startsWith("/webapi/")) {
                JsonElement answer = json(path, new String(body, StandardCharsets.UTF_8));
                out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
        }
        // A null output means no route or no data file and gives 404; after an exception the code
        // is 500, and again no body is sent.
        if (out == null) {
            exchange.sendResponseHeaders(code == 200 ? 404 : code, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * JSON 接口和版本列表（/app/...）：路径对应的数据文件，没有就是 404。
     */
    private synchronized JsonElement json(String path, String body) {
        JsonObject req = object(body);
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<JsonObject>());
        }
        received.get(path).add(req);
        // Example: /app/event/info gets .json added, so chosen starts from app/event/info and
        // BY_REQUEST turns it into app/event/info_<event_id>.
        String name = path.substring(1).endsWith(".json") ? path.substring(1) : path.substring(1) + ".json";
        JsonElement data = chosen(name.substring(0, name.length() - 5), req);
        if ("/webapi/live/gift/list".equals(path)) {
            // 直播间的两处礼物列表（ApiUrls、MoneyBallConstant）是同一份
            data = file("app/live/gift/list.json");
        }
        if (data == null) {
            return null;
        }
        // The token check runs only after a data file was found, so a guarded path without data
        // still answers 404.
        if (USER_PATHS.contains(path) && !loggedIn(req)) {
            // 失败时 status 和成功时同一类型："200" 的接口回 "401"，200 的回 401
            JsonObject refused = new JsonObject();
            JsonPrimitive status = data.getAsJsonObject().getAsJsonPrimitive("status");
            if (status.isNumber()) {
                refused.addProperty("status", 401);
            } else {
                refused.addProperty("status", "401");
            }
            refused.addProperty("msg", "请先登录");
            return refused;
        }
        if ("/app/event/follow".equals(path)) {
            // 关注赛事：赛事信息的 follow_status 跟着变
            JsonObject event = file("app/event/info_" + str(req, "event_id") + ".json").getAsJsonObject().getAsJsonObject("data");
            event.addProperty("follow_status", "1".equals(str(event, "follow_status")) ? "0" : "1");
        } else if ("/app/live/anchor/follow".equals(path)) {
            // 关注主播：他的房间信息的 fans_status 在 1、2 之间变
            JsonObject room = null;
            // This lists the room files on disk, not the cached map, and toggles every room that
            // matches; the follow list then follows the last match.
            for (String f : new File(dataDir, "app/live/room").list()) {
                JsonObject info = f.startsWith("info_") ? file("app/live/room/" + f).getAsJsonObject().getAsJsonObject("data") : null;
                if (info != null && str(info, "anchor_id").equals(str(req, "anchor_id"))) {
                    room = info;
                    room.addProperty("fans_status", room.get("fans_status").getAsInt() == 2 ? 1 : 2);
                }
            }
            // 关注的主播列表跟着加上或去掉
            JsonArray anchors = list("webapi/anchor/favoritanchor.json");
            anchors.remove(byKey(anchors, "anchor_id", room.get("anchor_id")));
            if (room.get("fans_status").getAsInt() == 1) {
                JsonObject anchor = new JsonObject();
                anchor.add("anchor_id", room.get("anchor_id"));
                anchor.add("anchor_name", room.get("anchor_name"));
                anchors.add(anchor);
            }
        } else if ("/webapi/live/chat/send".equals(path)) {
            // 聊天：发到直播间的 MQTT 主题，房间里的人都收到
            JsonObject user = userByUid(str(req, "uid"));
            JsonObject msg = new JsonObject();
            msg.add("sendType", req.get("send_type"));
            msg.add("uid", req.get("uid"));
            msg.addProperty("nickname", str(user, "nickname"));
            msg.addProperty("level", 0);
            msg.add("content", req.get("content"));
            publish("live/room/" + str(req, "room_id"), msg);
        } else if ("/app/live/gift/send".equals(path) || "/webapi/live/gift/buy".equals(path)) {
            // 送礼物：礼物的价钱从钱包的金豆里扣（不够的不收），礼物发到直播间的 MQTT 主题
            JsonObject gift = byKey(nestedList("app/live/gift/list.json"), "id", req.get("gift_id"));
            JsonObject wallet = wallet(str(req, "uid"));
            // Example: price 10 and num 3 cost 30 gold beans; a wallet holding 25 is refused and
            // keeps its 25.
            long price = gift == null ? 0 : gift.get("price").getAsLong() * Long.parseLong(str(req, "num"));
            if (gift == null || price > wallet.get("goldBeans").getAsLong()) {
                JsonObject refused = new JsonObject();
                refused.addProperty("status", 400);
                refused.addProperty("msg", gift == null ? "礼物不存在" : "金豆不足");
                return refused;
            }
            wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsLong() - price);
            JsonObject msg = new JsonObject();
            msg.addProperty("sendType", "GIFT");
            msg.add("uid", req.get("uid"));
            msg.addProperty("nickname", str(userByUid(str(req, "uid")), "nickname"));
            msg.add("giftname", gift.get("goods_name"));
            msg.add("content", gift.get("giftImageUrl"));
            publish("live/room/" + str(req, "room_id"), msg);
        } else if ("/webapi/live/video/viewcount".equals(path)) {
            // 播放一次视频：它的播放数加一
            JsonObject video = byKey(nestedList("webapi/live/video/list.json"), "id", req.get("id"));
            if (video != null) {
                video.addProperty("views", String.valueOf(Integer.parseInt(str(video, "views")) + 1));
                JsonObject answer = data.deepCopy().getAsJsonObject();
                answer.add("views", video.get("views"));
                return answer;
            }
        } else if ("/app/guess/bet".equals(path)) {
            // 投注：金豆从钱包扣下（不够的不收），每个选项一个订单号，记进我的竞猜
            JsonObject refused = takeBeans(req);
            if (refused != null) {
                return refused;
            }
            JsonObject answer = data.deepCopy().getAsJsonObject();
            JsonArray sns = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("op_list")) {
                JsonObject op = e.getAsJsonObject();
                // The serial uses nextId without advancing it; bet then takes the same number as
                // Id and advances it, so serials stay distinct (B1000 with Id 1000, then B1001).
                String sn = "B" + nextId;
                sns.add(sn);
                list("api/GuessOrder_getOrderList.json").add(bet(req, str(op, "event_id"), str(op, "op_id"),
                        str(op, "header"), str(op, "amount"), sn));
            }
            answer.getAsJsonObject("data").add("order_sn_list", sns);
            return answer;
        } else if ("/app/user/fund/balance".equals(path)) {
            return balance(data, str(req, "uid"));
        } else if ("/webapi/guess/msgcenter/UpateStatus".equals(path)) {
            // 消息标为已读（action "0"）或删除（"1"）：改在消息列表上
            JsonObject lists = file("webapi/guess/msgcenter/GetList.json").getAsJsonObject().getAsJsonObject("data");
            for (String key : new String[]{"announce_list", "notice_list"}) {
                for (JsonElement nid : req.getAsJsonArray("nids")) {
                    JsonObject msg = byKey(lists.getAsJsonArray(key), "nid", nid);
                    if (msg != null && "1".equals(str(req, "action"))) {
                        lists.getAsJsonArray(key).remove(msg);
                    } else if (msg != null) {
                        msg.addProperty("status", "1");
                    }
                }
            }
        } else if ("/webapi/guess/Ordering/GetList".equals(path)) {
            // 我的滚球、串关：按 types 筛，只有一页
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("order_list")) {
                if (req.getAsJsonArray("types").contains(e.getAsJsonObject().get("type")) && "1".equals(str(req, "page"))) {
                    rows.add(e);
                }
            }
            JsonObject answer = data.deepCopy().getAsJsonObject();
            answer.getAsJsonObject("data").add("order_list", rows);
            return answer;
        } else if ("/webapi/guess/Ordering/GetInfo".equals(path)) {
            return orderInfo(data, str(req, "order_sn"));
        } else if (path.startsWith("/webapi/guess/event/Get") && !path.endsWith("/GetCategoryList")) {
            return rollSeriesList(data, req.has("filter") ? req.getAsJsonObject("filter") : req);
        } else if (path.startsWith("/webapi/guess/betting/")) {
            return rollSeriesBet(data, req, path.endsWith("/Inplay"));
        }
        return data;
    }

    /**
     * 滚球、串关的比赛、地区、国家、联赛列表：请求里非空的状态、地区、国家、联赛 id 列表都要含有这一行的值
     * （行里没有那一项的不按它筛）；只有一页
     */
    private static JsonObject rollSeriesList(JsonElement data, JsonObject req) {
        String[][] keys = {{"status", "event_status"}, {"area_id_list", "area_id"}, {"country_id_list", "country_id"},
                {"league_id_list", "league_id"}};
        JsonObject answer = data.deepCopy().getAsJsonObject();
        for (Entry<String, JsonElement> e : answer.getAsJsonObject("data").entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                // Only an empty page or page 1 keeps rows; any later page gives empty lists for
                // every key under data.
                boolean keep = str(req, "page").isEmpty() || "1".equals(str(req, "page"));
                for (String[] k : keys) {
                    JsonArray want = req.get(k[0]) instanceof JsonArray ? req.getAsJsonArray(k[0]) : new JsonArray();
                    // Example: area_id_list [3] drops a row with area_id 4, keeps a row with
                    // area_id 3, and keeps a row that has no area_id.
                    keep &= want.size() == 0 || !row.getAsJsonObject().has(k[1]) || want.contains(row.getAsJsonObject().get(k[1]));
                }
                if (keep) {
                    rows.add(row);
                }
            }
            e.setValue(rows);
        }
        return answer;
    }

    /**
     * 滚球投注（每个选项一单）、串关投注（每种串法一单，每注金额乘注数）：金豆从钱包扣下（不够的不收），
     * 订单号记进我的滚球、串关（Ordering/GetList），待开奖
     */
    private JsonObject rollSeriesBet(JsonElement data, JsonObject req, boolean inplay) {
        JsonArray stakes = inplay ? req.getAsJsonArray("op_list") : req.getAsJsonArray("comb_sp_list");
        JsonObject wallet = wallet(str(req, "uid"));
        long beans = 0;
        for (JsonElement stake : stakes) {
            String header = inplay ? "" : str(stake.getAsJsonObject(), "header");
            // A series stake costs amount times header, the number of combinations, so amount 10
            // with header 3 takes 30; an in-play stake costs just its amount.
            beans += Long.parseLong(str(stake.getAsJsonObject(), "amount")) * (header.isEmpty() ? 1 : Long.parseLong(header));
        }
        if (beans > wallet.get("goldBeans").getAsLong()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("status", "400");
            refused.addProperty("msg", "金豆不足");
            return refused;
        }
        wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsLong() - beans);
        JsonArray orders = file("webapi/guess/Ordering/GetList.json").getAsJsonObject().getAsJsonObject("data").getAsJsonArray("order_list");
        JsonArray events = file("webapi/guess/event/GetList.json").getAsJsonObject().getAsJsonObject("data").getAsJsonArray("event_list");
        JsonArray sns = new JsonArray();
        for (JsonElement stake : stakes) {
            JsonObject main = new JsonObject();
            // There is one order per stake, and each order's sub is built from all options in
            // op_list.
            String sn = (inplay ? "R" : "S") + nextId++;
            main.addProperty("order_sn", sn);
            main.addProperty("status", "0");
            main.addProperty("status_str", "待开奖");
            main.addProperty("amount_bet", str(stake.getAsJsonObject(), "amount"));
            main.addProperty("betting_time", String.valueOf(System.currentTimeMillis() / 1000));
            JsonArray sub = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("op_list")) {
                JsonObject op = e.getAsJsonObject();
                JsonObject event = byKey(events, "event_id", op.get("event_id"));
                JsonObject row = new JsonObject();
                for (String k : new String[]{"event_id", "home_team", "away_team"}) {
                    row.addProperty(k, str(event, k));
                }
                row.addProperty("op_id", str(op, "op_id"));
                row.addProperty("status_str", "待开奖");
                placed(row, str(op, "event_id"), str(op, "op_id"), main);
                sub.add(row);
            }
            pending(main, sub, stake.getAsJsonObject(), inplay);
            // An in-play order keeps the chosen option's teams on main and drops sub, so a single
            // bet shows as one row.
            if (inplay) {
                JsonObject row = byKey(sub, "op_id", stake.getAsJsonObject().get("op_id"));
                main.addProperty("home_team", str(row, "home_team"));
                main.addProperty("away_team", str(row, "away_team"));
                sub = new JsonArray();
            } else {
                main.addProperty("sp_name", "串关");
                main.addProperty("op_name", str(stake.getAsJsonObject(), "comb_sp").replace("to", "串"));
            }
            JsonObject order = new JsonObject();
            order.addProperty("type", inplay ? "2" : "1");
            order.add("main", main);
            order.add("sub", sub);
            orders.add(order);
            sns.add(sn);
        }
        JsonObject answer = data.deepCopy().getAsJsonObject();
        answer.getAsJsonObject("data").add("order_sn_list", sns);
        return answer;
    }

    /** 滚球、串关注单里的一场：选项的玩法名、名称、赔率，赛事的主客队、比分、开赛时间，待开奖 */
    private void placed(JsonObject row, String eventId, String opId, JsonObject main) {
        JsonObject option = option(eventId, opId);
        JsonObject event = option == null ? new JsonObject() : option.getAsJsonObject("event");
        for (String k : new String[]{"home_team", "away_team", "home_score", "away_score", "event_start_time"}) {
            if (str(row, k).isEmpty()) {
                row.addProperty(k, str(event, k));
            }
        }
        for (String k : new String[]{"sp_name", "op_name", "op_odds"}) {
            row.addProperty(k, str(option, k));
        }
        row.addProperty("draw_result", "");
        row.addProperty("status", "0");
        row.add("betting_time", main.get("betting_time"));
    }

    /**
     * 滚球、串关注单的开奖和结算状态（都是待开奖）和赔率：滚球为所选选项的，串关 N 串 1 为每 N 场赔率之积的和；
     * 最高可赢为每注金额乘它
     */
    private static void pending(JsonObject main, JsonArray sub, JsonObject stake, boolean inplay) {
        main.addProperty("draw_result", "");
        main.addProperty("status_check", "0");
        main.addProperty("status_check_str", "待开奖");
        main.addProperty("amount_win", "0");
        double odds;
        if (inplay) {
            JsonObject row = byKey(sub, "op_id", stake.get("op_id"));
            for (String k : new String[]{"sp_name", "op_name", "op_odds"}) {
                main.addProperty(k, str(row, k));
            }
            main.addProperty("betting_score", str(row, "home_score") + ":" + str(row, "away_score"));
            odds = str(row, "op_odds").isEmpty() ? 0 : Double.parseDouble(str(row, "op_odds"));
        } else {
            // sums[k] collects, over all sets of k options, the sum of the products of their odds;
            // walking k downward uses each option once. Example: odds 2, 3 and 4 with comb_sp 2to1
            // give sums[2] = 6 + 8 + 12 = 26, so amount 10 may win 260.
            int n = Integer.parseInt(str(stake, "comb_sp").split("to")[0]);
            double[] sums = new double[sub.size() + 1];
            sums[0] = 1;
            for (JsonElement e : sub) {
                double x = str(e.getAsJsonObject(), "op_odds").isEmpty() ? 0 : Double.parseDouble(str(e.getAsJsonObject(), "op_odds"));
                for (int k = sub.size(); k > 0; k--) {
                    sums[k] += sums[k - 1] * x;
                }
            }
            // An N larger than the number of options, such as 4to1 with three rows, gives odds 0.
            odds = n < sums.length ? sums[n] : 0;
            main.addProperty("betting_score", "");
        }
        main.addProperty("op_odds", String.format(Locale.US, "%.2f", odds));
        main.addProperty("amount_max_win", String.valueOf(Math.round(Long.parseLong(str(stake, "amount")) * odds)));
    }

    /**
     * 竞猜注单详情 {main, sub}：滚球、串关列表里注单号相同的那一条，或赛前竞猜里 Id、OrderSn 相同的那一条
     */
    private JsonObject orderInfo(JsonElement data, String sn) {
        JsonObject answer = data.deepCopy().getAsJsonObject();
        // Roll and series orders are searched first, then pre-match bets by Id or OrderSn; a miss
        // keeps the template data and sets status to the string 404.
        for (JsonElement e : file("webapi/guess/Ordering/GetList.json").getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("order_list")) {
            if (sn.equals(str(e.getAsJsonObject().getAsJsonObject("main"), "order_sn"))) {
                answer.add("data", e);
                return answer;
            }
        }
        for (JsonElement e : list("api/GuessOrder_getOrderList.json")) {
            JsonObject o = e.getAsJsonObject();
            if (sn.equals(str(o, "Id")) || sn.equals(str(o, "OrderSn"))) {
                JsonObject main = new JsonObject();
                String[][] keys = {{"order_sn", "OrderSn"}, {"status_str", "statusContent"}, {"home_team", "HomeTeamName"},
                        {"away_team", "AwayTeamName"}, {"sp_name", "GuessRoundName"}, {"op_name", "ItemName"},
                        {"op_odds", "GuessOdds"}, {"amount_bet", "GuessGoldBeans"}, {"amount_win", "GuessWinGoldBeans"},
                        {"betting_time", "BettingBeginTime"}};
                for (String[] k : keys) {
                    main.addProperty(k[0], str(o, k[1]));
                }
                JsonObject info = new JsonObject();
                info.add("main", main);
                info.add("sub", new JsonArray());
                answer.add("data", info);
                return answer;
            }
        }
        answer.addProperty("status", "404");
        answer.addProperty("msg", "注单不存在");
        return answer;
    }

    // ---------------------------------------------------------------- 钱包

    /** 用户 uid 的钱包 {goldBeans, diamond}：第一次用到时照 User_getWallet.json 的 data 开一个 */
    private JsonObject wallet(String uid) {
        if (!wallets.containsKey(uid)) {
            // Every new uid starts from a copy of the same template balances; the copy keeps one
            // user's spending away from the others and from the template.
            wallets.put(uid, file("api/User_getWallet.json").getAsJsonObject().getAsJsonObject("data").deepCopy());
        }
        return wallets.get(uid);
    }

    /** 我的读的资金余额：fund_type 1 为钱包的金豆，2 为钻石 */
    private JsonObject balance(JsonElement data, String uid) {
        JsonObject answer = data.deepCopy().getAsJsonObject();
        JsonObject wallet = wallet(uid);
        for (JsonElement e : answer.getAsJsonObject("data").getAsJsonArray("balance_list")) {
            JsonObject fund = e.getAsJsonObject();
            fund.addProperty("balance_str", str(wallet, "1".equals(str(fund, "fund_type")) ? "goldBeans" : "diamond"));
        }
        return answer;
    }

    /** 赛前投注（/app/guess/bet）：各选项金额之和从钱包扣下；不够的回拒绝，够的回 null */
    private JsonObject takeBeans(JsonObject req) {
        JsonObject wallet = wallet(str(req, "uid"));
        long beans = 0;
        for (JsonElement e : req.getAsJsonArray("op_list")) {
            beans += Long.parseLong(str(e.getAsJsonObject(), "amount"));
        }
        // A total of zero or less is refused like a shortfall, so an empty op_list debits nothing.
        if (beans <= 0 || beans > wallet.get("goldBeans").getAsLong()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("status", "400");
            refused.addProperty("msg", "金豆不足");
            return refused;
        }
        wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsLong() - beans);
        return null;
    }

    // ---------------------------------------------------------------- Hprose

    /**
     * 用 hprose-java 的服务端类处理一次 Hprose 请求；所有方法名都落到 call(name, args)。
     */
    private byte[] hprose(byte[] body) throws Exception {
        final ByteBuffer[] result = new ByteBuffer[1];
        final CountDownLatch done = new CountDownLatch(1);
        final Promise<ByteBuffer> promise = service.answer(ByteBuffer.wrap(body));
        promise.whenComplete(new Runnable() {
            @Override
            public void run() {
                result[0] = promise.getValue();
                done.countDown();
            }
        });
        // Waits at most 30 seconds; if the promise has not finished by then, result stays null and
        // reading it throws, which answer turns into a 500.
        done.await(30, TimeUnit.SECONDS);
        ByteBuffer buffer = result[0];
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    private static class Service extends HproseService {
        Promise<ByteBuffer> answer(ByteBuffer request) {
            return handle(request, new ServiceContext(this) {
            });
        }
    }

    /**
     * 所有 Hprose 方法的处理：登录相关的按 users.json 算，其余先查 token、记下改动，再回数据文件
     * api/&lt;name&gt;.json。
     */
    public synchronized Object call(String name, Object[] args) {
        // Only a String first argument is parsed into req; other argument shapes give an empty
        // object, and User_Login reads args[0] and args[1] directly instead.
        JsonObject req = args != null && args.length > 0 && args[0] instanceof String ? object((String) args[0]) : new JsonObject();
        if (!received.containsKey(name)) {
            received.put(name, new ArrayList<JsonObject>());
        }
        received.get(name).add(req);
        return toJava(answer(name, args, req));
    }

    private JsonElement answer(String name, Object[] args, JsonObject req) {
        JsonObject users = file("users.json").getAsJsonObject();
        String smsCode = str(users, "smsCode");
        if ("User_Login".equals(name)) {
            JsonObject user = user(String.valueOf(args[0]));
            if (user == null || !str(user, "password").equals(args[1])) {
                return fail("账号或密码错误");
            }
            return login(user);
        } else if ("User_smslogin".equals(name)) {
            if (!smsCode.equals(str(req, "code"))) {
                return fail("验证码错误");
            }
            JsonObject user = user(str(req, "phone"));
            return user == null ? fail("该手机号未注册") : login(user);
        } else if ("User_GetSms".equals(name)) {
            return str(req, "phone").isEmpty() ? fail("请输入手机号") : ok("验证码已发送");
        } else if ("User_register".equals(name)) {
            if (!smsCode.equals(str(req, "code"))) {
                return fail("验证码错误");
            }
            if (user(str(req, "phone")) != null) {
                return fail("该手机号已注册");
            }
            // Step 1 only checks the code and the phone; any other step creates the user, with the
            // next shared serial as uid, and logs them in.
            if (req.get("step").getAsInt() == 1) {
                return ok("验证通过");
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(nextId++));
            user.addProperty("phone", str(req, "phone"));
            user.addProperty("password", str(req, "password"));
            user.addProperty("username", str(req, "phone"));
            user.addProperty("nickname", str(req, "nickname"));
            user.addProperty("isSetPayPwd", false);
            users.getAsJsonArray("users").add(user);
            return login(user);
        } else if ("User_resetPassword".equals(name)) {
            if (!smsCode.equals(str(req, "code"))) {
                return fail("验证码错误");
            }
            JsonObject user = user(str(req, "phone"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            // Only step 2 stores the new password; other steps just confirm the code and the
            // phone.
            if (req.get("step").getAsInt() == 2) {
                user.addProperty("password", str(req, "password"));
            }
            return ok("成功");
        } else if ("User_modifyPassword".equals(name)) {
            JsonObject user = loggedIn(req) ? userByUid(str(req, "uid")) : null;
            if (user == null) {
                return fail("请先登录");
            }
            if (!str(user, "password").equals(str(req, "oldPassword"))) {
                return fail("原密码错误");
            }
            user.addProperty("password", str(req, "newPassword"));
            return ok("修改成功");
        } else if ("User_authToken".equals(name)) {
            return loggedIn(req) ? ok("success") : fail("登录已失效");
        }

        // The order matters: the login calls above skip the token check, then a missing file
        // fails, funds and store may answer or change state, and only after that do the per-method
        // trimming and paging apply.
        if (USER_CALLS.contains(name) && !loggedIn(req)) {
            return fail("请先登录");
        }
        JsonElement data = chosen("api/" + name, req);
        if (data == null) {
            return fail("替身没有 " + name + " 的数据");
        }
        JsonElement paid = funds(name, req, data);
        if (paid != null) {
            return paid;
        }
        JsonElement changed = store(name, req, data);
        if (changed != null) {
            return changed;
        }
        if ("Unifiedorder_query".equals(name)) {
            // 支付从不成功：查询总是未支付
            data.getAsJsonObject().addProperty("status", false);
        }
        if ("TaskInterface_HotMatches".equals(name)) {
            // 这个方法回的是 JSON 文本
            return new JsonPrimitive(data.toString());
        }
        if ("Competition_getCommentlist".equals(name) && req.get("listId").getAsInt() > 0) {
            // 以 listId 为界：action 0 取更早的，1 取更新的
            int listId = req.get("listId").getAsInt();
            boolean newer = req.get("action").getAsInt() == 1;
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("api/" + name + ".json")) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                if (newer ? id > listId : id < listId) {
                    rows.add(e);
                }
            }
            return withData(data, rows);
        }
        if ("InstantMatch_initial".equals(name)) {
            return screen(list("api/" + name + ".json"), req, ((Number) args[1]).intValue(), data);
        }
        if (name.startsWith("InstantMatch_get") && req.has("competitions") && req.getAsJsonArray("competitions").size() > 0) {
            // 选了联赛的只回这些联赛的比赛
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("api/" + name + ".json")) {
                if (req.getAsJsonArray("competitions").contains(e.getAsJsonObject().get("leagueId"))) {
                    rows.add(e);
                }
            }
            data = withData(data, rows);
        }
        if ("NewsMain_search".equals(name)) {
            // 搜索：标题里有关键词的资讯
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("api/" + name + ".json")) {
                if (str(e.getAsJsonObject(), "title").contains(str(req, "keywords"))) {
                    rows.add(e);
                }
            }
            data = withData(data, rows);
        }
        data = filtered("api/" + name, req, data);
        // Any page above 1 of an answer whose data is a list returns an empty list and keeps
        // status and msg.
        boolean nextPage = req.has("page") && req.get("page").getAsInt() > 1;
        if (nextPage && data.isJsonObject() && data.getAsJsonObject().get("data") instanceof JsonArray) {
            // 列表只有一页，翻页回空列表；比分列表刷新第 1 页时也带着上次的 timeline，仍回第 1 页
            return withData(data, new JsonArray());
        }
        return data;
    }

    /**
     * 钱包和支付的调用：钱包回这个用户的；钻石买道具扣钻石（不够的不卖），道具记进我的道具，送的金豆加进钱包；
     * 支付下单发一个交易号，交易类型为应用打开支付网页的那种（连连支付），支付从不完成。其余回 null。
     */
    private JsonElement funds(String name, JsonObject req, JsonElement data) {
        if ("User_getWallet".equals(name)) {
            JsonObject answer = data.deepCopy().getAsJsonObject();
            answer.add("data", wallet(str(req, "uid")).deepCopy());
            return answer;
        } else if ("User_diamondbuyprop".equals(name)) {
            JsonObject wallet = wallet(str(req, "uid"));
            JsonObject prop = byKey(file("api/User_propRecharge.json").getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("prop"), "id", req.get("propId"));
            if (prop == null) {
                return fail("道具不存在");
            }
            if (prop.get("diamondPrice").getAsInt() > wallet.get("diamond").getAsInt()) {
                return fail("钻石不足");
            }
            wallet.addProperty("diamond", wallet.get("diamond").getAsInt() - prop.get("diamondPrice").getAsInt());
            wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsLong() + prop.get("goldBeans").getAsLong());
            JsonObject mine = byKey(list("api/User_myprop.json"), "name", prop.get("name"));
            if (mine == null) {
                mine = new JsonObject();
                mine.add("name", prop.get("name"));
                mine.add("images", prop.get("images"));
                mine.addProperty("count", 0);
                list("api/User_myprop.json").add(mine);
            }
            mine.addProperty("count", mine.get("count").getAsInt() + 1);
        } else if ("Unifiedorder_request".equals(name)) {
            JsonObject answer = data.deepCopy().getAsJsonObject();
            answer.getAsJsonObject("data").addProperty("tradeno", "T" + nextId++);
            return answer;
        }
        return null;
    }

    /**
     * 添加、改动东西的调用：改在相应读取调用的数据文件上。要回新编号的回改好的答复，其余回 null
     * （答复就是数据文件）。
     */
    private JsonElement store(String name, JsonObject req, JsonElement data) {
        if ("User_addAddress".equals(name) || "User_editAddress".equals(name)) {
            JsonArray list = list("api/User_addresslist.json");
            // Every request field except uid, token and addressId is copied onto the row, so the
            // stored address carries the client's own keys plus mobile and the region names.
            JsonObject address = "User_addAddress".equals(name) ? new JsonObject() : byKey(list, "id", req.get("addressId"));
            if (address == null) {
                return fail("地址不存在");
            }
            if ("User_addAddress".equals(name)) {
                address.addProperty("id", nextId++);
                list.add(address);
            }
            for (Entry<String, JsonElement> e : req.entrySet()) {
                if (!"uid".equals(e.getKey()) && !"token".equals(e.getKey()) && !"addressId".equals(e.getKey())) {
                    address.add(e.getKey(), e.getValue());
                }
            }
            address.add("mobile", req.get("phone"));
            // 地区名取自 regions.json，街道存成地址详情读的 twon、twonId
            address.addProperty("province", regionName(req.get("provinceId")));
            address.addProperty("city", regionName(req.get("cityId")));
            address.addProperty("district", regionName(req.get("districtId")));
            address.add("twonId", req.get("streetId"));
            address.addProperty("twon", regionName(req.get("streetId")));
            if ("1".equals(str(address, "isDefault"))) {
                setDefault(list, address);
            }
        } else if ("User_delAddress".equals(name)) {
            JsonArray list = list("api/User_addresslist.json");
            list.remove(byKey(list, "id", req.get("addressId")));
        } else if ("User_setDefaultAddress".equals(name)) {
            JsonArray list = list("api/User_addresslist.json");
            JsonObject address = byKey(list, "id", req.get("addressId"));
            if (address == null) {
                return fail("地址不存在");
            }
            setDefault(list, address);
        } else if ("User_addressInfo".equals(name)) {
            // 地址详情就是地址列表里的那一条
            JsonObject address = byKey(list("api/User_addresslist.json"), "id", req.get("addressId"));
            if (address != null) {
                JsonObject answer = ok("success");
                answer.add("data", address);
                return answer;
            }
        } else if ("User_regionList".equals(name)) {
            // 不带 parentId（0）回省份，否则回它的下一级
            JsonArray rows = file("regions.json").getAsJsonObject().getAsJsonArray(req.has("parentId") ? str(req, "parentId") : "0");
            return withData(data, rows != null ? rows : new JsonArray());
        } else if ("User_editinfo".equals(name)) {
            // 改过的资料下次读自己的用户信息时读到
            JsonObject info = chosen("api/User_getUserInfo", req).getAsJsonObject().getAsJsonObject("data");
            info.add("nickname", req.get("nickname"));
            info.add("sex", req.get("gender"));
            for (String key : new String[]{"birthday", "email", "wechat"}) {
                if (req.has(key)) {
                    info.add(key, req.get(key));
                }
            }
            if (req.has("img")) {
                info.addProperty("headPic", "data:image/jpeg;base64," + str(req, "img"));
            }
            userByUid(str(req, "uid")).add("nickname", req.get("nickname"));
        } else if ("User_addticketaddress".equals(name) || "User_editticketaddress".equals(name)) {
            // 游客：添加的记进游客列表，修改的按 id 改
            JsonArray list = list("api/User_ticketaddresslist.json");
            JsonObject visitor = "User_addticketaddress".equals(name) ? new JsonObject() : byKey(list, "id", req.get("id"));
            if (visitor == null) {
                return fail("游客不存在");
            }
            if ("User_addticketaddress".equals(name)) {
                visitor.addProperty("id", nextId++);
                visitor.addProperty("isChecked", false);
                list.add(visitor);
            }
            visitor.add("name", req.get("name"));
            visitor.add("tel", req.get("tel"));
            visitor.add("codeNumber", req.get("idCard"));
        } else if ("OrderDetail_confirm".equals(name)) {
            // 商品金额按件数算；选了可用券（couponId）的减去优惠，那张券标为用上（activity 1）
            JsonObject answer = data.deepCopy().getAsJsonObject();
            JsonObject order = answer.getAsJsonObject("data");
            // Changes here land on a copy, so the coupon marks do not persist. Example: unitPrice
            // 12.5, count 2 and a chosen coupon with couponPrice 5 give 25.00, 5.00 and a pay
            // price of 20.00.
            double price = order.get("unitPrice").getAsDouble() * req.get("count").getAsInt();
            double coupon = 0;
            for (JsonElement e : order.getAsJsonObject("userCoupon").getAsJsonArray("usableList")) {
                boolean chosen = req.has("couponId") && str(e.getAsJsonObject(), "couponId").equals(str(req, "couponId"));
                e.getAsJsonObject().addProperty("activity", chosen ? "1" : "0");
                coupon = chosen ? order.get("couponPrice").getAsDouble() : coupon;
            }
            order.addProperty("orderPriceStr", String.format(Locale.US, "%.2f", price));
            order.addProperty("couponPriceStr", String.format(Locale.US, "%.2f", coupon));
            order.addProperty("payPriceStr", String.format(Locale.US, "%.2f", Math.max(0, price - coupon)));
            return answer;
        } else if ("OrderDetail_add2".equals(name) || "OrderDetail_generate".equals(name)) {
            // 下单：记进我的订单。兑换先扣金豆（不够、没货的不收），已付，待发货；商城订单待付款（商城订单详情里支付）
            JsonObject goods = orderGoods(name, req);
            boolean paid = "OrderDetail_add2".equals(name);
            JsonObject refused = paid ? exchange(goods, req) : null;
            if (refused != null) {
                return refused;
            }
            int id = nextId++;
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(id));
            order.addProperty("orderSn", "SN" + id);
            order.addProperty("orderStatus", paid ? 2 : 1);
            order.addProperty("orderStatusName", paid ? "待发货" : "待付款");
            order.addProperty("promType", paid ? 0 : 4);
            order.addProperty("goodsName", goods == null ? "商品" + str(req, "goodsId") : str(goods, goods.has("name") ? "name" : "goodsName"));
            order.addProperty("goodsNum", req.has("num") ? str(req, "num") : str(req, "count"));
            if (paid) {
                order.addProperty("totalGoldBeans", String.valueOf(goods.get("goldBeansPrice").getAsLong() * req.get("num").getAsLong()));
            }
            order.addProperty("addTime", now());
            list("api/OrderDetail_list.json").add(order);
            JsonObject answer = data.deepCopy().getAsJsonObject();
            if ("OrderDetail_add2".equals(name)) {
                answer.getAsJsonObject("data").addProperty("orderid", id);
            } else {
                answer.getAsJsonObject("data").addProperty("orderId", String.valueOf(id));
                answer.getAsJsonObject("data").addProperty("orderSn", "SN" + id);
                payTotal(answer.getAsJsonObject("data"), order, goods, req);
            }
            // 这笔订单自己的详情，按订单号读到
            JsonObject info = new JsonObject();
            info.addProperty("status", true);
            info.add("data", order.deepCopy());
            info.getAsJsonObject("data").addProperty("orderId", id);
            info.getAsJsonObject("data").add("addtime", order.get("addTime"));
            // Stored under the name chosen builds from orderId, so a later OrderDetail_info with
            // this id reads this order instead of the template.
            files.put("api/OrderDetail_info_" + id + ".json", info);
            return answer;
        } else if ("GuessOrder_addGuessOrder".equals(name)) {
            // 竞猜：金豆从钱包扣下（不够的不收），记进我的竞猜
            JsonObject wallet = wallet(str(req, "uid"));
            long beans = req.get("guessGoldBeans").getAsLong();
            if (beans <= 0 || beans > wallet.get("goldBeans").getAsLong()) {
                return fail("金豆不足");
            }
            wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsLong() - beans);
            String sn = "G" + nextId;
            JsonObject bet = bet(req, str(req, "competitionId"), str(req, "itemId"), str(req, "itemCode"),
                    str(req, "guessGoldBeans"), sn);
            list("api/GuessOrder_getOrderList.json").add(bet);
            JsonObject answer = data.deepCopy().getAsJsonObject();
            answer.add("data", bet.get("Id"));
            return answer;
        } else if ("Competition_addcomment".equals(name)) {
            // 聊天：记进评论列表
            int id = nextId++;
            JsonObject msg = new JsonObject();
            msg.addProperty("id", id);
            msg.addProperty("nickName", str(userByUid(str(req, "uid")), "nickname"));
            msg.addProperty("currentUser", 1);
            msg.addProperty("content", str(req, "content"));
            msg.addProperty("thumbnail", "");
            msg.addProperty("timeStr", now());
            msg.addProperty("msgUrl", "");
            msg.addProperty("sendType", str(req, "sendType"));
            msg.addProperty("timestamp", System.currentTimeMillis() / 1000);
            list("api/Competition_getCommentlist.json").add(msg);
            JsonObject answer = data.deepCopy().getAsJsonObject();
            answer.addProperty("data", id);
            return answer;
        } else if ("Expert_attention".equals(name)) {
            // 关注专家：专家行的 fans 跟着变，关注列表加上或去掉
            boolean follow = req.get("action").getAsInt() == 1;
            JsonArray followed = file("api/Expert_attentionlist.json").getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("attentionList");
            followed.remove(byKey(followed, "expertId", req.get("expertId")));
            for (String file : new String[]{"api/Expert_wellknow.json", "api/Expert_list.json"}) {
                JsonObject expert = byKey(list(file), "expertId", req.get("expertId"));
                if (expert != null) {
                    expert.addProperty("fans", follow);
                    if (follow && byKey(followed, "expertId", req.get("expertId")) == null) {
                        followed.add(expert);
                    }
                }
            }
        } else if ("InstantMatch_getOperateAttention".equals(name)) {
            // 关注比赛：比赛行（竞猜的全部比赛里的也是）的 isAttention 跟着变，关注列表加上或去掉
            boolean follow = req.get("action").getAsInt() == 1;
            JsonObject guessed = byKey(list("api/GuessOrder_allmatches.json"), "competitionId", req.get("competitionId"));
            if (guessed != null) {
                guessed.addProperty("isAttention", follow ? 1 : 0);
            }
            JsonArray followed = list("api/InstantMatch_getMatchAttentionInfoList.json");
            followed.remove(byKey(followed, "competitionId", req.get("competitionId")));
            for (String file : new String[]{"api/InstantMatch_getInstantMatchInfoList.json",
                    "api/InstantMatch_getMatchScheduleInfoList.json", "api/InstantMatch_getMatchResultInfoList.json"}) {
                JsonObject match = byKey(list(file), "competitionId", req.get("competitionId"));
                if (match != null) {
                    match.addProperty("isAttention", follow ? 1 : 0);
                    if (follow && byKey(followed, "competitionId", req.get("competitionId")) == null) {
                        followed.add(match);
                    }
                }
            }
        } else if ("NewsMain_detail".equals(name) && file("api/NewsMain_detail_" + str(req, "articleId") + ".json") != null) {
            // 资讯详情按 articleId 分开：NewsMain_detail_<articleId>.json，没有的回 NewsMain_detail.json
            return file("api/NewsMain_detail_" + str(req, "articleId") + ".json");
        } else if ("NewsMain_attentioncopyreader".equals(name)) {
            // 关注编辑：各资讯详情里这位编辑的 isFans 跟着变
            for (String f : new File(dataDir, "api").list()) {
                JsonObject user = f.startsWith("NewsMain_detail") ? file("api/" + f).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("userInfo") : null;
                if (user != null && str(user, "userId").equals(str(req, "userId"))) {
                    user.addProperty("isFans", "1".equals(str(req, "attentionValue")));
                }
            }
        } else if ("OrderDetail_expertarticle".equals(name) && str(data.getAsJsonObject(), "status").equals("true")) {
            // 买方案：按所买方案的价钱从钱包扣下钻石（不够的不卖），这个用户再读它时已购买
            JsonObject asked = req.deepCopy();
            asked.add("article_id", req.get("articleId"));
            JsonObject scheme = chosen("app/expert/scheme/detail", asked).getAsJsonObject().getAsJsonObject("data");
            JsonObject wallet = wallet(str(req, "uid"));
            int price = scheme.get("price").getAsInt();
            if (price > wallet.get("diamond").getAsInt()) {
                return fail("钻石不足，请先充值");
            }
            wallet.addProperty("diamond", wallet.get("diamond").getAsInt() - price);
            scheme.addProperty("is_buy", "1");
        } else if ("OrderDetail_action".equals(name) && "4".equals(str(req, "actId"))) {
            // 确认收货（actId 4）：订单成了已完成；兑换下单后的那次操作不改状态
            JsonElement info = file("api/OrderDetail_info_" + str(req, "orderid") + ".json");
            for (JsonObject order : new JsonObject[]{byKey(list("api/OrderDetail_list.json"), "id", req.get("orderid")),
                    info == null ? null : info.getAsJsonObject().getAsJsonObject("data")}) {
                if (order != null) {
                    order.addProperty("orderStatus", 3);
                    order.addProperty("orderStatusName", "已完成");
                }
            }
        } else if ("User_coupon".equals(name)) {
            // 只回所要状态（0 未使用，1 已使用，2 已过期）的券；只有一页
            JsonObject answer = data.deepCopy().getAsJsonObject();
            JsonArray coupons = new JsonArray();
            for (JsonElement e : answer.getAsJsonObject("data").getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().get("status").getAsInt() == req.get("status").getAsInt()
                        && req.get("page").getAsInt() == 1) {
                    coupons.add(e);
                }
            }
            answer.getAsJsonObject("data").add("coupons", coupons);
            return answer;
        } else if ("User_paystyle".equals(name) && req.get("type").getAsInt() != 2) {
            // 钻石支付只用来买道具（type 2）
            JsonArray ways = new JsonArray();
            for (JsonElement e : list("api/User_paystyle.json")) {
                if (!"trade.diamond".equals(str(e.getAsJsonObject(), "type"))) {
                    ways.add(e);
                }
            }
            return withData(data, ways);
        } else if ("User_MessageDelete".equals(name)) {
            // 删除竞猜消息：从竞猜消息列表去掉
            JsonArray messages = list("api/User_getMessageCenterGuess.json");
            for (JsonElement id : req.getAsJsonArray("ids")) {
                messages.remove(byKey(messages, "id", id));
            }
        } else if ("TaskApi_taskSigninManual".equals(name) && str(data.getAsJsonObject(), "status").equals("true")) {
            // 签到后今天已签，签到条上下一天已领，钱包加上签到的金豆；一天只能签一次
            if (file("api/TaskApi_getTaskSigninBarManual.json").getAsJsonArray().get(0).getAsBoolean()) {
                return fail("今天已经签到过了");
            }
            for (String bar : new String[]{"api/TaskApi_getTaskSigninBar.json", "api/TaskApi_getTaskSigninBarManual.json"}) {
                file(bar).getAsJsonArray().set(0, new JsonPrimitive(true));
                // Each sign-in file is an array: element 0 is today's signed flag and element 1
                // the day list. The first day whose finish is false is marked.
                JsonObject day = byKey(file(bar).getAsJsonArray().get(1).getAsJsonArray(), "finish", new JsonPrimitive(false));
                if (day != null) {
                    day.addProperty("finish", true);
                }
            }
            JsonObject wallet = wallet(str(req, "uid"));
            wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsInt() + data.getAsJsonObject().get("data").getAsInt());
        }
        return null;
    }

    /** 下单的商品：兑换（add2）在兑换商品列表里按 id 找，商城下单在商城商品列表里按 goodsId 找；没有为 null */
    private JsonObject orderGoods(String name, JsonObject req) {
        if ("OrderDetail_add2".equals(name)) {
            return byKey(list("api/Exchange_goodslist.json"), "id", req.get("goodsId"));
        }
        return byKey(list("api/Goods_center.json"), "goodsId", req.get("goodsId"));
    }

    /** 兑换：没货的、金豆不够的（errorType 1）回拒绝；否则扣下金豆价乘件数，库存减去件数，回 null */
    private JsonObject exchange(JsonObject goods, JsonObject req) {
        long num = req.has("num") ? req.get("num").getAsLong() : 1;
        JsonObject wallet = wallet(str(req, "uid"));
        JsonObject refused = fail(goods == null ? "商品不存在" : "库存不足");
        refused.addProperty("errorType", 2);
        if (goods == null || Long.parseLong(str(goods, "storeCount")) < num) {
            return refused;
        }
        long price = goods.get("goldBeansPrice").getAsLong() * num;
        if (price > wallet.get("goldBeans").getAsLong()) {
            refused = fail("金豆不足");
            refused.addProperty("errorType", 1);
            return refused;
        }
        wallet.addProperty("goldBeans", wallet.get("goldBeans").getAsLong() - price);
        goods.addProperty("storeCount", String.valueOf(Long.parseLong(str(goods, "storeCount")) - num));
        return null;
    }

    /**
     * 商城订单的实付（分）：商品价乘件数，选了这件商品填写订单页（OrderDetail_confirm_&lt;goodsId&gt;.json）可用券（couponId）的减去券的优惠；payTotalStr 为元，不带 ¥（支付窗口自己加），订单也记下
     * 实付、商品总额、优惠、运费（0）和送的金豆，订单详情显示它们
     */
    private void payTotal(JsonObject data, JsonObject order, JsonObject goods, JsonObject req) {
        JsonElement page = file("api/OrderDetail_confirm_" + str(req, "goodsId") + ".json");
        JsonObject confirm = page == null ? null : page.getAsJsonObject().getAsJsonObject("data");
        long price = goods == null ? 0 : goods.get("price").getAsLong() * req.get("count").getAsLong();
        long total = price;
        if (confirm != null && req.has("couponId") && byKey(confirm.getAsJsonObject("userCoupon").getAsJsonArray("usableList"), "couponId", req.get("couponId")) != null) {
            // couponPrice is in yuan and is turned into cents here. Example: price 1500 with count
            // 2 is 3000; a 5.00 coupon removes 500, giving payTotal 2500, payTotalStr 25.00 and
            // couponPriceStr 5.00.
            total -= Math.round(confirm.get("couponPrice").getAsDouble() * 100);
        }
        total = Math.max(0, total);
        data.addProperty("payTotal", total);
        data.addProperty("payTotalStr", String.format(Locale.US, "%.2f", total / 100.0));
        order.add("orderAmountStr", data.get("payTotalStr"));
        order.addProperty("orderAmount", total);
        order.addProperty("propId", str(data, "propId"));
        order.addProperty("totalAmountStr", String.format(Locale.US, "%.2f", price / 100.0));
        order.addProperty("couponPriceStr", String.format(Locale.US, "%.2f", (price - total) / 100.0));
        order.addProperty("shippingPriceStr", "0.00");
        order.addProperty("giftBeans", str(goods, "giftBeans"));
    }

    /**
     * call（如 "api/NewsMain_list"）按请求选的数据文件：接上 BY_REQUEST 里它各字段的值。没有这个文件的，
     * 取少接一项的文件（直到 call 本身）的副本，记作这个值自己的，之后的改动只在它上面（如各用户是否买了
     * 方案）；新用户的资料是空白资料填上他的昵称、手机号。都没有时为 null。
     */
    private JsonElement chosen(String call, JsonObject req) {
        String name = call;
        for (String[] by : BY_REQUEST) {
            // Example: app/expert/scheme/detail with article_id 7 and uid 1001 aims at
            // detail_7_1001. If that is missing, from drops one suffix at a time, to detail_7 and
            // then the bare call. The copy is cached under the full name, so one user's purchase
            // does not mark another user's copy.
            if (by[0].equals(call) && by[2].isEmpty()) {
                name += "_" + str(req, by[1]);
            }
        }
        String from = name;
        while (file(from + ".json") == null && !from.equals(call)) {
            from = from.substring(0, from.lastIndexOf('_'));
        }
        JsonElement data = file(from + ".json");
        if (data != null && !from.equals(name)) {
            data = data.deepCopy();
            files.put(name + ".json", data);
            JsonObject user = userByUid(str(req, "uid"));
            if ("api/User_getUserInfo".equals(call) && user != null) {
                data.getAsJsonObject().getAsJsonObject("data").add("nickname", user.get("nickname"));
                data.getAsJsonObject().getAsJsonObject("data").add("phone", user.get("phone"));
            }
        }
        return data;
    }

    /**
     * call 的答复只留 BY_REQUEST 里各行字段合请求值的行。值的对应（"请求值:行值"，行值 * 为不筛）先换一下；
     * 请求里没有或为空的不筛。
     */
    private static JsonElement filtered(String call, JsonObject req, JsonElement data) {
        for (String[] by : BY_REQUEST) {
            if (!by[0].equals(call) || by[2].isEmpty()) {
                continue;
            }
            String want = str(req, by[1]);
            for (String pair : by.length > 3 ? by[3].split(",") : new String[0]) {
                // Example: OrderDetail_list with status 6 maps to orderStatus 1; status 0 maps to
                // *, so all rows stay, and a value with no mapping is used as given.
                if (pair.startsWith(want + ":")) {
                    want = pair.substring(want.length() + 1);
                    break;
                }
            }
            if (!want.isEmpty() && !"*".equals(want)) {
                data = withData(data, rows(data.getAsJsonObject().getAsJsonArray("data"), by[2], want));
            }
        }
        return data;
    }

    /**
     * rows 里 key 的值是 want（日期时间以 want 这天开头，数组含有 want）的行；没有 key 的行是一组
     * （如按字母分的联赛），筛它的子列表，还有剩的留下
     */
    private static JsonArray rows(JsonArray rows, String key, String want) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonElement v = row.get(key);
            if (v == null) {
                row = row.deepCopy();
                boolean left = false;
                for (Entry<String, JsonElement> m : row.entrySet()) {
                    if (m.getValue().isJsonArray()) {
                        m.setValue(rows(m.getValue().getAsJsonArray(), key, want));
                        left |= m.getValue().getAsJsonArray().size() > 0;
                    }
                }
                if (left) {
                    kept.add(row);
                }
                continue;
            }
            // For an array value, the element equal to want replaces v, so any matching element
            // keeps the row. A date-time value is kept when its text is want followed by a space.
            for (JsonElement one : v.isJsonArray() ? v.getAsJsonArray() : new JsonArray()) {
                v = one.getAsString().equals(want) ? one : v;
            }
            if (v.isJsonPrimitive() && (v.getAsString().equals(want) || v.getAsString().startsWith(want + " "))) {
                kept.add(row);
            }
        }
        return kept;
    }

    /**
     * 按地区筛选的三层：联赛表（地区、国家、联赛一行）里 flag 0 取各地区，1 取所选地区的国家，
     * 2 取所选地区、国家的联赛，各去重
     */
    private static JsonObject screen(JsonArray table, JsonObject req, int flag, JsonElement answer) {
        String[][] keys = {{"continent"}, {"countryId", "country"}, {"leagueId", "leagueName"}};
        JsonArray rows = new JsonArray();
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            // Flag 1 needs the row's continent in areas, and flag 2 also needs its countryId in
            // countrys. JsonArray.contains compares by value, so repeated items collapse to one.
            if ((flag > 0 && !req.getAsJsonArray("areas").contains(row.get("continent")))
                    || (flag > 1 && !req.getAsJsonArray("countrys").contains(row.get("countryId")))) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : keys[Math.min(flag, 2)]) {
                item.add(key, row.get(key));
            }
            item.addProperty("choice", false);
            if (!rows.contains(item)) {
                rows.add(item);
            }
        }
        return withData(answer, rows);
    }

    /** 我的竞猜里的一条，待开奖 */
    private JsonObject bet(JsonObject req, String competitionId, String itemId, String itemName, String beans, String sn) {
        JsonObject bet = new JsonObject();
        bet.addProperty("Id", nextId++);
        bet.addProperty("UserId", Integer.parseInt(str(req, "uid")));
        bet.addProperty("CompetitionId", Integer.parseInt(competitionId));
        bet.addProperty("ItemId", Integer.parseInt(itemId));
        bet.addProperty("ItemName", itemName);
        bet.addProperty("GuessGoldBeans", beans);
        bet.addProperty("OrderSn", sn);
        bet.addProperty("OrderStatus", 0);
        bet.addProperty("statusContent", "待开奖");
        bet.addProperty("WinItemName", "");
        bet.addProperty("GuessTime", now());
        bet.addProperty("TimeLine", now().substring(0, 10));
        JsonObject match = byKey(list("api/Match_matchlist.json"), "competitionId", new JsonPrimitive(competitionId));
        if (match != null) {
            bet.addProperty("LeagueName", str(match, "MatchGroup"));
            bet.addProperty("HomeTeamName", str(match, "t1Name"));
            bet.addProperty("AwayTeamName", str(match, "t2Name"));
            bet.addProperty("GameBeginTime", str(match, "matchTime"));
        }
        priced(bet, competitionId, itemId, beans);
        return bet;
    }

    /**
     * 赛事 eventId 里编号 opId 的选项，取自这场的赛事信息（info_&lt;id&gt;.json），
     * 再找滚球、串关的比赛列表：{sp_name, op_name, op_odds, event}；没有为 null
     */
    private JsonObject option(String eventId, String opId) {
        List<JsonObject> events = new ArrayList<JsonObject>();
        JsonElement info = file("app/event/info_" + eventId + ".json");
        if (info != null && eventId.equals(str(info.getAsJsonObject().getAsJsonObject("data"), "event_id"))) {
            events.add(info.getAsJsonObject().getAsJsonObject("data"));
        }
        JsonObject listed = byKey(file("webapi/guess/event/GetList.json").getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("event_list"), "event_id", new JsonPrimitive(eventId));
        if (listed != null) {
            events.add(listed);
        }
        for (JsonObject event : events) {
            for (JsonElement sp : event.getAsJsonArray("sp_list")) {
                JsonObject op = byKey(sp.getAsJsonObject().getAsJsonArray("op_list"), "oid", new JsonPrimitive(opId));
                if (op != null) {
                    JsonObject option = new JsonObject();
                    option.add("sp_name", sp.getAsJsonObject().get("name"));
                    option.add("op_name", op.get("name"));
                    option.add("op_odds", op.get("odds"));
                    option.add("event", event);
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * 赛前竞猜记下所选选项的名称、玩法名、赔率和可返还的金豆（金豆乘赔率）；热门比赛弹窗的竞猜（这场的 itemId，
     * 所选的 itemCode）按热门比赛 itemData 里这一项的赔率
     */
    private void priced(JsonObject bet, String competitionId, String itemId, String beans) {
        JsonObject option = option(competitionId, itemId);
        JsonObject hot = file("api/TaskInterface_HotMatches.json").getAsJsonObject();
        JsonObject item = byKey(hot.getAsJsonArray("itemData"), "itemCode", bet.get("ItemName"));
        // The hot-match odds replace the event option only when the competition, the item id and
        // the chosen itemCode all match the hot file.
        if (competitionId.equals(str(hot, "competitionId")) && itemId.equals(str(hot, "itemId")) && item != null) {
            option = new JsonObject();
            option.add("op_name", item.get("itemCode"));
            option.add("op_odds", item.get("odds"));
        }
        if (option != null) {
            bet.add("ItemName", option.get("op_name"));
            bet.add("GuessRoundName", option.get("sp_name"));
            bet.addProperty("GuessOdds", option.get("op_odds").getAsDouble());
            // Example: 100 beans at odds 1.85 record 185 returnable beans.
            bet.addProperty("GuessWinGoldBeans", String.valueOf(Math.round(Long.parseLong(beans) * option.get("op_odds").getAsDouble())));
        }
    }

    /** regions.json 里 id 的地区名，没有为空串 */
    private String regionName(JsonElement id) {
        for (Entry<String, JsonElement> level : file("regions.json").getAsJsonObject().entrySet()) {
            JsonObject region = byKey(level.getValue().getAsJsonArray(), "id", id);
            if (region != null) {
                return str(region, "name");
            }
        }
        return "";
    }

    private static void setDefault(JsonArray list, JsonObject address) {
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("isDefault", 0);
        }
        address.addProperty("isDefault", 1);
    }

    /** 答复换上另一个 data 列表 */
    private static JsonObject withData(JsonElement answer, JsonArray rows) {
        JsonObject copy = new JsonObject();
        for (Entry<String, JsonElement> e : answer.getAsJsonObject().entrySet()) {
            copy.add(e.getKey(), e.getValue());
        }
        copy.add("data", rows);
        return copy;
    }

    // ---------------------------------------------------------------- 登录

    private JsonObject user(String phone) {
        return byKey(file("users.json").getAsJsonObject().getAsJsonArray("users"), "phone", new JsonPrimitive(phone));
    }

    private JsonObject userByUid(String uid) {
        return byKey(file("users.json").getAsJsonObject().getAsJsonArray("users"), "uid", new JsonPrimitive(uid));
    }

    /** 发一个新 token，回登录结果 */
    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "uid"));
        JsonObject data = new JsonObject();
        data.addProperty("uid", str(user, "uid"));
        data.addProperty("token", token);
        data.addProperty("isSetPayPwd", user.get("isSetPayPwd").getAsBoolean());
        data.addProperty("username", str(user, "username"));
        data.addProperty("nickname", str(user, "nickname"));
        JsonObject answer = ok("登录成功");
        answer.add("data", data);
        return answer;
    }

    /** 请求带的 token 是替身发给这个 uid 的 */
    private boolean loggedIn(JsonObject req) {
        String token = str(req, "token");
        return !token.isEmpty() && str(req, "uid").equals(tokens.get(token));
    }

    // ---------------------------------------------------------------- 数据文件

    /** 数据文件（读一次，之后改在内存里）；没有这个文件回 null */
    private JsonElement file(String name) {
        if (!files.containsKey(name)) {
            File f = new File(dataDir, name);
            JsonElement data = null;
            if (f.isFile()) {
                try {
                    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    // Placeholders are replaced in the raw text before parsing, so they work
                    // inside strings and as bare numbers. ${date-1} moves today back by one day of
                    // 24 hours.
                    text = text.replace("${baseUrl}", baseUrl).replace("${mqttPort}", String.valueOf(mqttPort));
                    // ${date}、${date+1}、${date-1}：今天、明天、昨天（yyyy-MM-dd），赛程、赛果按日子问
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{date([+-]\\d+)?\\}").matcher(text);
                    StringBuffer dated = new StringBuffer();
                    while (m.find()) {
                        long day = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
                        m.appendReplacement(dated, new java.text.SimpleDateFormat("yyyy-MM-dd")
                                .format(new java.util.Date(System.currentTimeMillis() + day * 24 * 3600 * 1000)));
                    }
                    text = m.appendTail(dated).toString();
                    data = JsonParser.parseString(text);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // A missing file is cached as null too, so a file added on disk later is not seen by
            // this instance.
            files.put(name, data);
        }
        return files.get(name);
    }

    /** 数据文件里的 data.list 列表 */
    private JsonArray nestedList(String name) {
        return file(name).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
    }

    /** 以替身的名义往 broker 的主题 topic 发一条消息 */
    private void publish(String topic, JsonObject message) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(message.toString().getBytes(StandardCharsets.UTF_8))).build(), "stand-in");
    }

    /** 数据文件里的 data 列表 */
    private JsonArray list(String name) {
        return file(name).getAsJsonObject().getAsJsonArray("data");
    }

    private static JsonObject byKey(JsonArray list, String key, JsonElement value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            // Values are compared with getAsString, so the number 5 and the string "5" match; a
            // null value matches nothing.
            if (v != null && value != null && v.getAsString().equals(value.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject object(String text) {
        // Empty or non-object bodies become an empty object, so str on them gives empty strings.
        if (text == null || !text.trim().startsWith("{")) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /**
     * JSON 转成 Hprose 发送的普通对象：对象为 HashMap，数组为 ArrayList，整数为 Integer（放不下为 Long），
     * 带小数点的为 Double。
     */
    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        String n = p.getAsNumber().toString();
        if (n.contains(".") || n.contains("e") || n.contains("E")) {
            return p.getAsDouble();
        }
        long l = p.getAsLong();
        // Example: 42 comes back as an Integer and 3000000000 as a Long, while 1.5 or 1e3 become a
        // Double above.
        return l == (int) l ? (Object) (int) l : (Object) l;
    }
}
