// Stand-in for the app's backend server: a small in-memory HTTP server on 127.0.0.1 that answers the
// /sharebo/1/... paths of constant/API.java, plus one back-office path that moves money.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String PREFIX = "/sharebo/1/";
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final List<String> INCOME = Arrays.asList("代理收益", "自动退款");
    private static final List<String> PAYMENT = Arrays.asList("支付宝", "微信", "余额支付");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    private interface Handler {
        Object handle(Map<String, String> q) throws Exception;
    }

    private static class Refused extends RuntimeException {
        final int state;

        Refused(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    private static class User {
        String userid, mobile, password, userName = "", payno = "";
        String bankOpenNo, bankType, communityName, communityAddress;
        int isGuard, sex, age, certification, headVersion;
        byte[] head;
        double balance;
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    private static class Park {
        String parkid, userid, communityId, parkNo, instructions, parkType, entrance;
        double money;
        int chargetype;
        final Map<String, String> week = new LinkedHashMap<>();
        final Set<String> collectedBy = new HashSet<>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> vehicles = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> communities = new LinkedHashMap<>();
    private final Map<String, Park> parks = new LinkedHashMap<>();
    private HttpServer http;
    private int seq;

    private static class Route {
        final String msg;
        final Handler handler;

        Route(String msg, Handler handler) {
            this.msg = msg;
            this.handler = handler;
        }
    }

    public static BackendServer start(int port) throws IOException {
        // Retrofit sends Base64 pictures in the query string: lift the JDK's 384 KB request-header limit
        // (read once, when the first HttpServer is made).
        if (System.getProperty("sun.net.httpserver.maxReqHeaderSize") == null)
            System.setProperty("sun.net.httpserver.maxReqHeaderSize", String.valueOf(32 << 20));
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext(PREFIX, s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/sharebo/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    private BackendServer() {
        // user
        route("user/regSendSmsCode.do", "验证码已发送", q -> sendCode(req(q, "mobile")));
        route("user/retrieve_passwordSendCode.do", "验证码已发送", q -> sendCode(req(q, "mobile")));
        route("user/reguser.do", "注册成功", q -> {
            register(q, 0);
            return null;
        });
        route("user/regagent.do", "注册成功", q -> {
            User u = register(q, 1);
            u.userName = opt(q, "userName");
            u.bankOpenNo = opt(q, "bank_open_no");
            u.bankType = opt(q, "bank_type");
            u.communityName = opt(q, "communityName");
            u.communityAddress = opt(q, "community_address");
            return null;
        });
        route("user/login.do", "登录成功", q -> {
            User u = byMobile(req(q, "mobile"));
            if (u == null || !u.password.equals(req(q, "password"))) throw new Refused(400, "手机号或密码错误");
            return map("userid", u.userid, "token", UUID.randomUUID().toString(), "is_guard", u.isGuard);
        });
        route("user/retrieve_password.do", "密码已重置", q -> {
            User u = byMobile(req(q, "mobile"));
            if (u == null) throw new Refused(404, "该手机号未注册");
            checkCode(u.mobile, req(q, "smscode"));
            u.password = req(q, "password");
            return null;
        });
        route("user/selectUserInfoDto.do", "", q -> {
            User u = user(q.get("userid"));
            long vehicleCount = vehicles.values().stream().filter(v -> u.userid.equals(v.get("userid"))).count();
            return Collections.singletonList(map("headportrait", u.head == null ? "" : baseUrl() + "1/head/" + u.userid + "?v=" + u.headVersion,
                    "mobile", u.mobile, "userName", u.userName, "sex", u.sex, "age", u.age, "payno", u.payno,
                    "certification_status", u.certification, "totalVehicle", vehicleCount));
        });
        route("user/updateheadimage.do", "头像已更新", q -> {
            User u = user(q.get("userid"));
            u.head = picture(q, "headportrait");
            u.headVersion++;
            return null;
        });
        route("user/updateUserNameByUserid.do", "修改成功", q -> user(q.get("userid")).userName = req(q, "userName"));
        route("user/updateSexByUserid.do", "修改成功", q -> user(q.get("userid")).sex = Integer.parseInt(req(q, "sex")));
        route("user/updateAgeByUsuerid.do", "修改成功", q -> user(q.get("userid")).age = Integer.parseInt(req(q, "age")));
        route("user/updatePaynoByUserid.do", "绑定成功", q -> user(q.get("userid")).payno = req(q, "payno"));
        // advertising
        route("advertising/json-advertion.do", "", q -> adFiles().stream()
                .map(f -> map("picture", baseUrl() + "1/ads/" + f.getName())).collect(Collectors.toList()));
        // vehicles
        route("Vehicle/select-vehicle.do", "", q -> {
            String userid = user(q.get("userid")).userid;
            return vehicles.values().stream().filter(v -> userid.equals(v.get("userid")))
                    .map(v -> map("vehicleid", v.get("vehicleid"), "vehicleno", v.get("vehicleno"))).collect(Collectors.toList());
        });
        route("Vehicle/add-vehicle.do", "添加成功", q -> {
            Map<String, String> v = new LinkedHashMap<>();
            v.put("vehicleid", nextId());
            v.put("vehicleno", req(q, "vehicleno"));
            v.put("userid", user(q.get("userid")).userid);
            vehicles.put(v.get("vehicleid"), v);
            return v.get("vehicleid");
        });
        route("Vehicle/delete-vehicle.do", "删除成功", q -> {
            if (vehicles.remove(opt(q, "vehicleid")) == null) throw new Refused(404, "车辆不存在");
            return null;
        });
        route("Vehicle/add-certcation.do", "资料已提交", q -> {
            User u = user(q.get("userid"));
            Map<String, String> v = vehicles.get(opt(q, "vehicleid"));
            if (v == null || !u.userid.equals(v.get("userid"))) throw new Refused(400, "车辆不属于该用户");
            for (String name : new String[]{"driver_license_positive", "driver_license_reverse", "vehicle_license_positive", "vehicle_license_reverse"})
                picture(q, name);
            u.certification = 1;
            return null;
        });
        // communities and parks
        route("Community/add-communit.do", "小区已添加", q -> {
            Map<String, String> c = new LinkedHashMap<>();
            c.put("communityId", nextId());
            c.put("community_name", req(q, "community_name"));
            c.put("community_address", req(q, "community_address"));
            communities.put(c.get("communityId"), c);
            return c.get("communityId");
        });
        route("ppc/getCommunity.do", "", q -> communities.values().stream()
                .filter(c -> c.get("community_name").contains(opt(q, "cname"))).collect(Collectors.toList()));
        route("ppc/addPark.do", "车位已添加", q -> {
            Park p = new Park();
            p.userid = user(q.get("user.userid")).userid;
            p.communityId = opt(q, "community.communityId");
            if (!communities.containsKey(p.communityId)) throw new Refused(404, "小区不存在");
            setPark(p, q);
            p.parkid = nextId();
            p.week.put("weekid", nextId());
            p.week.put("parkid", p.parkid);
            for (String day : DAYS) {
                p.week.put(day + "_begin", "00:00:00");
                p.week.put(day + "_end", "00:00:00");
            }
            parks.put(p.parkid, p);
            return p.parkid;
        });
        route("ppc/getPark.do", "", q -> {
            String userid = user(q.get("userid")).userid;
            return parks.values().stream().filter(p -> userid.equals(p.userid)).map(p -> map("parkId", p.parkid,
                    "parkNo", p.parkNo, "community_name", community(p).get("community_name"),
                    "community_address", community(p).get("community_address"))).collect(Collectors.toList());
        });
        route("ppc/getParkInfoByParkId.do", "", q -> {
            Park p = park(q);
            return map("community_name", community(p).get("community_name"), "community_address", community(p).get("community_address"),
                    "entrance", p.entrance, "parkType", p.parkType, "parkNo", p.parkNo, "money", p.money,
                    "chargetype", p.chargetype, "park_instructions", p.instructions, "communityId", p.communityId);
        });
        route("ppc/updatepark.do", "修改成功", q -> setPark(park(q), q));
        route("ppc/deletePark.do", "删除成功", q -> parks.remove(park(q).parkid).parkid);
        route("ppc/getWeekTimeByParkId.do", "", q -> park(q).week);
        route("ppc/updateWeekTimeByParkId.do", "保存成功", q -> {
            JsonObject w = gson.fromJson(req(q, "weeks"), JsonObject.class);
            JsonElement weekid = w.get("weekid");
            Park p = parks.values().stream().filter(x -> weekid != null && x.week.get("weekid").equals(weekid.getAsString()))
                    .findFirst().orElseThrow(() -> new Refused(404, "时间设置不存在"));
            Map<String, String> times = new HashMap<>();
            for (String day : DAYS) {
                for (String key : new String[]{day + "_begin", day + "_end"}) {
                    if (w.get(key) == null) throw new Refused(400, "时间设置不完整");
                    times.put(key, LocalTime.parse(w.get(key).getAsString()).format(HMS));
                }
            }
            p.week.putAll(times);
            return null;
        });
        route("ppc/getMonth.do", "", q -> {
            Park p = park(q);
            YearMonth month = YearMonth.parse(req(q, "strDate"));
            List<Map<String, Object>> rd = new ArrayList<>();
            for (int day = 1; day <= month.lengthOfMonth(); day++) {
                LocalDate date = month.atDay(day);
                int[] span = span(p, date);
                rd.add(map("day", day, "isdisable", span[0] < span[1], "iste", date.isBefore(LocalDate.now())));
            }
            return map("rd", rd);
        });
        route("ppc/dayrules.do", "", q -> {
            int[] span = span(park(q), LocalDate.parse(req(q, "day")));
            Map<String, Object> rule = new LinkedHashMap<>();
            for (int hour = 0; hour < 24; hour++)
                rule.put(String.format("hours_%02d", hour + 1), hour * 3600 >= span[0] && hour * 3600 < span[1] ? 1 : 0);
            return rule;
        });
        route("parkingspace/selectBypid.do", "", q -> {
            Park p = park(q);
            return map("park_instructions", p.instructions, "is_collect", p.collectedBy.isEmpty() ? 0 : 1, "money", p.money,
                    "parkType", p.parkType, "parkstate", 0, "community_address", community(p).get("community_address"), "entrance", p.entrance);
        });
        route("Collect/add-collect.do", "收藏成功", q -> park(q).collectedBy.add(user(q.get("userid")).userid));
        // purse
        route("purse/getPurseByUserid.do", "", q -> map("balance", user(q.get("userid")).balance));
        route("purse/tixian.do", "提现申请已提交", q -> {
            User u = user(q.get("userid"));
            double money = Double.parseDouble(req(q, "money"));
            if (u.payno.isEmpty()) throw new Refused(400, "请先绑定收款账号");
            if (money <= 0) throw new Refused(400, "金额无效");
            if (money > u.balance) throw new Refused(400, "余额不足");
            u.balance -= money;
            u.withdrawals.add(0, map("payNo", u.payno, "withdrawal_date", System.currentTimeMillis(),
                    "withdrawal_money", money, "withdrawal_state", 0));
            return null;
        });
        route("purse/pagelist.do", "", q -> map("list", page(user(q.get("userid")).withdrawals, q)));
        route("purse/pagelistTB.do", "", q -> map("list", page(user(q.get("userid")).transactions, q)));
        // back office: the only way money moves into or out of a purse
        route("backoffice/transaction.do", "交易已记录", q -> {
            User u = byMobile(req(q, "mobile"));
            if (u == null) throw new Refused(404, "用户不存在");
            String type = req(q, "type");
            double amount = Double.parseDouble(req(q, "amount"));
            if (amount <= 0) throw new Refused(400, "金额无效");
            if (INCOME.contains(type)) u.balance += amount;
            else if (!PAYMENT.contains(type)) throw new Refused(400, "未知的交易类型");
            else if (amount > u.balance) throw new Refused(400, "余额不足");
            else u.balance -= amount;
            u.transactions.add(0, map("type", type, "money", amount, "operation_time", System.currentTimeMillis()));
            return map("balance", u.balance);
        });
    }

    private void route(String path, String msg, Handler handler) {
        routes.put(path, new Route(msg, handler));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if (path.startsWith("ads/")) {
                File file = adFiles().stream().filter(f -> path.equals("ads/" + f.getName())).findFirst().orElse(null);
                send(ex, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : Files.readAllBytes(file.toPath()));
                return;
            }
            if (path.startsWith("head/")) {
                User u = users.get(path.substring("head/".length()));
                boolean found = u != null && u.head != null;
                send(ex, found ? 200 : 404, "image/jpeg", found ? u.head : new byte[0]);
                return;
            }
            Route route = routes.get(path);
            Map<String, Object> reply;
            if (route == null) {
                reply = map("state", 404, "msg", "接口不存在", "result", null);
            } else {
                try {
                    Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                    // Form fields in the body (the app sends passwords there) count like the query's.
                    q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    Object result = route.handler.handle(q);
                    reply = map("state", 200, "msg", route.msg, "result", result);
                } catch (Refused e) {
                    reply = map("state", e.state, "msg", e.getMessage(), "result", null);
                } catch (NumberFormatException | DateTimeParseException | com.google.gson.JsonParseException e) {
                    reply = map("state", 400, "msg", "参数格式错误", "result", null);
                }
            }
            send(ex, route == null ? 404 : 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    gson.toJson(map("state", 500, "msg", "服务器错误", "result", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String opt(Map<String, String> q, String name) {
        return q.getOrDefault(name, "");
    }

    private static String req(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.trim().isEmpty()) throw new Refused(400, "参数不完整");
        return v;
    }

    private static byte[] picture(Map<String, String> q, String name) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(req(q, name));
            if (ImageIO.read(new ByteArrayInputStream(bytes)) != null) return bytes;
        } catch (IllegalArgumentException | IOException ignored) {
            // not Base64 or not a readable picture: refused below
        }
        throw new Refused(400, "图片无效");
    }

    private static List<File> adFiles() {
        File[] files = new File("stubs/ads").listFiles((d, name) -> name.endsWith(".png"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    /**
     * The code is only stored in memory and printed to standard output; no text message reaches
     * the phone, so tests read it back through lastCode.
     */
    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) throw new Refused(400, "验证码错误");
    }

    private User register(Map<String, String> q, int isGuard) {
        String mobile = req(q, "mobile");
        checkCode(mobile, req(q, "smscode"));
        if (byMobile(mobile) != null) throw new Refused(400, "该手机号已注册");
        User u = new User();
        u.userid = nextId();
        u.mobile = mobile;
        u.password = req(q, "password");
        u.isGuard = isGuard;
        users.put(u.userid, u);
        return u;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User user(String userid) {
        User u = users.get(userid);
        if (u == null) throw new Refused(404, "用户不存在");
        return u;
    }

    private Park park(Map<String, String> q) {
        Park p = parks.get(opt(q, "parkid"));
        if (p == null) throw new Refused(404, "车位不存在");
        return p;
    }

    private Map<String, String> community(Park p) {
        return communities.get(p.communityId);
    }

    private static String setPark(Park p, Map<String, String> q) {
        p.parkNo = req(q, "parkNo");
        p.instructions = opt(q, "park_instructions");
        p.money = Double.parseDouble(req(q, "money"));
        p.chargetype = Integer.parseInt(req(q, "chargetype"));
        p.parkType = opt(q, "parkType");
        p.entrance = opt(q, "entrance");
        return p.parkid;
    }

    /** Rentable seconds [begin, end) of the park on that date; an end of 00:00:00 after a later begin means midnight. */
    private static int[] span(Park p, LocalDate date) {
        String day = DAYS[date.getDayOfWeek().getValue() - 1];
        int begin = LocalTime.parse(p.week.get(day + "_begin")).toSecondOfDay();
        int end = LocalTime.parse(p.week.get(day + "_end")).toSecondOfDay();
        return new int[]{begin, end == 0 && begin > 0 ? 24 * 3600 : end};
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> q) {
        int index = Integer.parseInt(req(q, "pageIndex"));
        int size = Integer.parseInt(req(q, "pageSize"));
        int from = Math.max(0, (index - 1) * size);
        return from >= list.size() || size <= 0 ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }
}
