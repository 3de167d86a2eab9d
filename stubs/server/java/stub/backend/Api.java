// 应用服务端的替身（stand-in for the app's server）：app 的 57 个接口在内存里的实现，按客户端的调用写成。
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;

/**
 * 数据全在内存里，进程结束即丢失。
 * 种子（应用里造不出来的）：用户 1，角色 "1"（普通用户，不属于任何公司），手机号 13900000001，姓名 "普通用户"。
 * 公司、管理员、地块、办事员、产品、记录、订单、问答等都由应用自己的调用产生。
 * 数据文件（类路径 stub/backend/）：regions.json 省/市/区，quotations.json 行情产品及价格，agreement.html 注册协议。
 * 每类对象各自从 1 开始编号，例如第一条反馈的 id 是 "1"（后台的 answerFeedback 用它）。
 */
class Api {
    static final String SEED_PHONE = "13900000001";
    static final double QRCODE_PRICE = 0.1;  // 每个追溯码的单价（元）
    static final double LOGISTICS_PRICE = 9; // 默认邮费

    /** 拒绝：信封 code 0 加上 message。 */
    static class Refuse extends RuntimeException {
        Refuse(String message) {
            super(message);
        }
    }

    static class Upload {
        String fileName;
        byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    static class User { String id, name, phone, role, companyId, placeId; }
    static class Company { String id, name, intro, logo, address, serial; String[] licences = new String[3]; int approve; }
    static class Place { String id, companyId, name; }
    static class Product { String id, companyId, placeId, name, picture, price, estimate, estimateDate, creatorId, creatorName; int creatorRole; }
    static class Record { String id, productId, companyId, userId, name, phone, role, phase, date; String[] pictures = new String[3]; }
    static class Address { String id, userId, consignee, tel, detail; int province, city, county; boolean dflt; }
    static class Order { String id, number, userId, productName, picture, placeName, count, address, consignee, tel; double amount; long time; }
    static class Follow { int id, productId; String userId; }
    static class Question { String id, userId, productName, content; String[] pictures = new String[3]; long time; Set<String> followers = new LinkedHashSet<>(); }
    static class Answer { String id, questionId, userId, content; long time; }
    static class Msg { String id, userId, title, content, append; long time; boolean read; }
    static class Feedback { String id, userId, content, answer; long time, answerTime; }
    static class Quote { int id; String productName; double price; String unit; }

    final String base;
    final Random rnd = new SecureRandom();
    final Map<String, Integer> seqs = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();   // 手机号|regIndex -> 最后发出的验证码
    final Map<String, String> tokens = new HashMap<>();  // 换绑手机的凭证 -> 用户 id
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Place> places = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Follow> follows = new LinkedHashMap<>();
    final Map<String, Question> questions = new LinkedHashMap<>();
    final Map<String, Answer> answers = new LinkedHashMap<>();
    final Map<String, Msg> msgs = new LinkedHashMap<>();
    final Map<String, Feedback> feedbacks = new LinkedHashMap<>();
    final JsonArray regions;
    final Map<Integer, String> regionNames = new HashMap<>();
    final Map<Integer, Integer> regionParent = new HashMap<>();
    final Map<Integer, Integer> cityDistricts = new HashMap<>();
    final List<Quote> quotes;
    final String agreement;

    Api(String base) {
        this.base = base;
        Gson gson = new Gson();
        regions = gson.fromJson(resource("regions.json"), JsonArray.class);
        for (JsonElement pe : regions) {
            JsonObject p = pe.getAsJsonObject();
            regionNames.put(p.get("id").getAsInt(), p.get("area").getAsString());
            for (JsonElement ce : p.getAsJsonArray("areaList")) {
                JsonObject c = ce.getAsJsonObject();
                regionNames.put(c.get("id").getAsInt(), c.get("area").getAsString());
                regionParent.put(c.get("id").getAsInt(), p.get("id").getAsInt());
                cityDistricts.put(c.get("id").getAsInt(), c.getAsJsonArray("areaList").size());
                for (JsonElement de : c.getAsJsonArray("areaList")) {
                    JsonObject d = de.getAsJsonObject();
                    regionNames.put(d.get("id").getAsInt(), d.get("area").getAsString());
                    regionParent.put(d.get("id").getAsInt(), c.get("id").getAsInt());
                }
            }
        }
        quotes = Arrays.asList(gson.fromJson(resource("quotations.json"), Quote[].class));
        agreement = resource("agreement.html");
        User seed = new User();
        seed.id = next("user");
        seed.name = "普通用户";
        seed.phone = SEED_PHONE;
        seed.role = "1";
        users.put(seed.id, seed);
    }

    static String resource(String name) {
        InputStream in = Api.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file stub/backend/" + name);
        }
        Scanner sc = new Scanner(new InputStreamReader(in, StandardCharsets.UTF_8)).useDelimiter("\\A");
        return sc.hasNext() ? sc.next() : "";
    }

    /** 一个 app 接口：p 是表单字段，files 是上传的文件，返回信封 {code, message, object}。 */
    Map<String, Object> call(String name, Map<String, String> p, Map<String, Upload> files) {
        try {
            return dispatch(name, p, files);
        } catch (Refuse r) {
            Map<String, Object> env = env(0, r.getMessage(), null);
            if (name.equals("problemSquareList") || name.equals("myQuestionList")) {
                env.put("object", pageOf(new ArrayList<Object>())); // ProblemSearchActivity 不看 code
            }
            return env;
        }
    }

    Map<String, Object> dispatch(String name, Map<String, String> p, Map<String, Upload> files) {
        switch (name) {
            case "getVerificationCode": {
                String mobile = p(p, "mobile"), reg = p(p, "regIndex");
                String sign = md5("mobile=" + mobile + "&regIndex=" + reg + "&timestamp=" + p(p, "timestamp") + "&SALT=YOUR_SALT");
                if (!sign.equals(p(p, "md5"))) throw new Refuse("签名错误");
                if (!mobile.matches("1\\d{10}")) throw new Refuse("手机号格式不正确");
                User u = byPhone(mobile);
                if (reg.equals("2")) {
                    if (u == null) throw new Refuse("该手机号未注册");
                } else if (reg.equals("1") || reg.equals("3")) {
                    if (u != null) throw new Refuse("该手机号已被使用");
                } else if (!reg.equals("0")) {
                    throw new Refuse("参数错误");
                }
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(mobile + "|" + reg, code);
                // No SMS is sent: the code is only printed to standard output. A later useCode
                // call must quote it for the same phone and regIndex pair, because it is stored
                // under the key "phone|regIndex" and removed once it is used.
                System.out.println("[sms] " + mobile + " regIndex=" + reg + " code=" + code);
                return ok(new LinkedHashMap<String, Object>(), "验证码已发送");
            }
            case "getlogin": {
                User u = byPhone(p(p, "phone"));
                if (u == null) throw new Refuse("该手机号未注册");
                useCode(u.phone, "2", p(p, "validationcode"));
                return ok(userBean(u), "登录成功");
            }
            case "getregisterCompany": {
                String cname = need(p, "companyName", "请输入公司名称"), uname = need(p, "name", "请输入负责人姓名");
                String phone = need(p, "phone", "请输入手机号");
                if (byPhone(phone) != null) throw new Refuse("该手机号已被使用");
                if (companyByName(cname) != null) throw new Refuse("该公司名称已被注册");
                useCode(phone, "1", p(p, "checkCode"));
                Company c = new Company();
                c.id = next("company");
                c.name = cname;
                companies.put(c.id, c);
                User u = newUser(uname, phone, "2", c.id, null);
                return ok(userBean(u), "注册成功");
            }
            case "getfindCompanyByConditions": {
                User me = users.get(p(p, "userId"));
                List<Object> l = new ArrayList<>();
                for (Company c : companies.values()) {
                    if (c.name.contains(p(p, "companyName"))) l.add(companyBean(c, me));
                }
                return ok(page(l, p), "");
            }
            case "getPlaceList": {
                Company c = company(user(p, "userId"));
                List<Object> l = new ArrayList<>();
                for (Place pl : newestFirst(places.values())) {
                    if (pl.companyId.equals(c.id)) l.add(placeBean(pl));
                }
                return ok(page(l, p), "");
            }
            case "getaddProduct": {
                User u = member(user(p, "userId"));
                Product pr = new Product();
                pr.id = next("product");
                pr.companyId = u.companyId;
                pr.creatorId = u.id;
                pr.creatorName = u.name;
                pr.creatorRole = u.role.equals("2") ? 0 : 1;
                editProduct(pr, u, p, files);
                products.put(pr.id, pr);
                return ok(productBean(pr, u), "添加成功");
            }
            case "updateProduct": {
                User u = user(p, "userId");
                Product pr = product(p(p, "productId"));
                if (mode(pr, u) == 2) throw new Refuse("您不能修改该产品");
                editProduct(pr, u, p, files);
                return ok(null, "修改成功");
            }
            case "getfindPlaceList": {
                User u = member(user(p, "userId"));
                List<Object> l = new ArrayList<>();
                for (Place pl : newestFirst(places.values())) {
                    if (pl.companyId.equals(u.companyId) && (u.placeId == null || u.placeId.equals(pl.id))
                            && pl.name.contains(p(p, "condition"))) {
                        l.add(map("id", pl.id, "name", pl.name));
                    }
                }
                return ok(l, "");
            }
            case "getCompanyBaseInfo":
                return ok(companyInfo(company(user(p, "userId"))), "");
            case "getupdateCompanyBase": {
                User u = admin(user(p, "userId"), p(p, "companyId"));
                Company c = companies.get(u.companyId);
                String cname = p(p, "companyName"), uname = p(p, "name"), intro = p(p, "companyIntroduction");
                if (cname.length() > 20 || uname.length() > 10 || intro.length() > 50) throw new Refuse("内容过长");
                if (!cname.isEmpty() && !cname.equals(c.name)) {
                    if (c.approve == 1 || c.approve == 2) throw new Refuse("公司已提交认证，名称不能修改");
                    if (companyByName(cname) != null) throw new Refuse("该公司名称已被注册");
                    c.name = cname;
                }
                if (!uname.isEmpty()) u.name = uname;
                if (!intro.isEmpty()) c.intro = intro;
                return ok(companyInfo(c), "修改成功");
            }
            case "getAllAddress": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Address a : addresses.values()) {
                    if (a.userId.equals(u.id)) l.add(addressBean(a, false));
                }
                return ok(l, "");
            }
            case "saveOrUpdateUserAddress": {
                User u = user(p, "userId");
                Address a = p(p, "userAddressId").isEmpty() ? new Address() : address(p(p, "userAddressId"));
                if (a.userId != null && !a.userId.equals(u.id)) throw new Refuse("地址不存在");
                int prov = num(p(p, "provinceId")), city = num(p(p, "cityId")), county = num(p(p, "countyId"));
                if (!regionNames.containsKey(prov) || regionParent.containsKey(prov)
                        || regionParent.get(city) == null || regionParent.get(city) != prov
                        || (county == -1 ? cityDistricts.get(city) > 0 : regionParent.get(county) == null || regionParent.get(county) != city)) {
                    throw new Refuse("请选择正确的省市区");
                }
                a.consignee = need(p, "consignee", "请输入收货人");
                a.tel = need(p, "tel", "请输入联系电话");
                a.detail = need(p, "detailedAddress", "请输入详细地址");
                a.province = prov;
                a.city = city;
                a.county = county;
                a.dflt = p(p, "defaultAddress").equals("1");
                if (a.id == null) {
                    a.id = next("address");
                    a.userId = u.id;
                    addresses.put(a.id, a);
                }
                if (a.dflt) {
                    for (Address o : addresses.values()) {
                        if (o.userId.equals(u.id) && o != a) o.dflt = false;
                    }
                }
                keepDefault(u.id);
                return ok(null, "保存成功");
            }
            case "deleteUserAddressById": {
                Address a = address(p(p, "userAddId"));
                addresses.remove(a.id);
                keepDefault(a.userId);
                return ok(null, "删除成功");
            }
            case "findUserAddressById":
                return ok(addressBean(address(p(p, "id")), true), "");
            case "feedbackListById": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Feedback f : newestFirst(feedbacks.values())) {
                    if (f.userId.equals(u.id)) {
                        l.add(map("feedbackTime", date(f.time), "feedbackContent", f.content, "feedbackAnswerContent", f.answer,
                                "feedbackAnswerDate", f.answer == null ? null : date(f.answerTime)));
                    }
                }
                return ok(pageOf(page(l, p)), "");
            }
            case "sendFeedback": {
                Feedback f = new Feedback();
                f.userId = user(p, "userId").id;
                f.content = need(p, "feedbackContent", "请输入反馈内容");
                f.time = time(p(p, "feedbackTime"));
                f.id = next("feedback");
                feedbacks.put(f.id, f);
                return ok(null, "反馈成功");
            }
            case "findProductList": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Product pr : newestFirst(products.values())) {
                    if (pr.companyId.equals(u.companyId) && pr.name.contains(p(p, "condition"))) l.add(productBean(pr, u));
                }
                return ok(page(l, p), "");
            }
            case "deleteProduct": {
                User u = user(p, "userId");
                Product pr = product(p(p, "productId"));
                if (mode(pr, u) == 2) throw new Refuse("您不能删除该产品");
                removeProduct(pr);
                return ok(null, "删除成功");
            }
            case "changePhoneNum": {
                User u = byPhone(p(p, "phone"));
                if (u == null) throw new Refuse("该手机号未注册");
                useCode(u.phone, "2", p(p, "code"));
                String token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
                tokens.put(token, u.id);
                return ok(token, "验证成功");
            }
            case "bindNewPhoneNum": {
                User u = user(p, "userId");
                if (!u.id.equals(tokens.get(p(p, "bindToken")))) throw new Refuse("请先验证原手机号");
                String phone = need(p, "phone", "请输入手机号");
                if (byPhone(phone) != null) throw new Refuse("该手机号已被使用");
                useCode(phone, "3", p(p, "code"));
                tokens.remove(p(p, "bindToken"));
                u.phone = phone;
                return ok(null, "绑定成功");
            }
            case "savePlace": {
                User u = admin(user(p, "userId"), p(p, "companyId"));
                Place pl = new Place();
                pl.name = placeName(u.companyId, p(p, "address"), null);
                pl.companyId = u.companyId;
                pl.id = next("place");
                places.put(pl.id, pl);
                return ok(placeBean(pl), "添加成功");
            }
            case "updatePlace": {
                User u = admin(user(p, "userId"), p(p, "companyId"));
                Place pl = place(u, p(p, "placeId"));
                pl.name = placeName(u.companyId, p(p, "address"), pl);
                return ok(null, "修改成功");
            }
            case "deletePlace": {
                User u = user(p, "userId");
                Place pl = place(admin(u, u.companyId), p(p, "placeId"));
                for (Product pr : new ArrayList<>(products.values())) {
                    if (pl.id.equals(pr.placeId)) removeProduct(pr);
                }
                for (Iterator<User> it = users.values().iterator(); it.hasNext(); ) {
                    if (pl.id.equals(it.next().placeId)) it.remove();
                }
                places.remove(pl.id);
                return ok(null, "删除成功");
            }
            case "getOperatorList": {
                List<Object> l = new ArrayList<>();
                for (User clerk : users.values()) {
                    if (p(p, "placeId").equals(clerk.placeId) && p(p, "companyId").equals(clerk.companyId)) {
                        l.add(map("id", clerk.id, "name", clerk.name, "phone", clerk.phone));
                    }
                }
                return ok(page(l, p), "");
            }
            case "saveOperator": {
                Place pl = places.get(p(p, "placeId"));
                if (pl == null || !pl.companyId.equals(p(p, "companyId"))) throw new Refuse("地块不存在");
                String uname = need(p, "name", "请输入办事员姓名"), phone = need(p, "phone", "请输入手机号");
                if (byPhone(phone) != null) throw new Refuse("该手机号已被使用");
                useCode(phone, "3", p(p, "checkCode"));
                newUser(uname, phone, "3", pl.companyId, pl.id);
                return ok(null, "添加成功");
            }
            case "editOperator": {
                User clerk = user(p, "userId");
                if (!clerk.role.equals("3")) throw new Refuse("办事员不存在");
                String uname = need(p, "name", "请输入办事员姓名"), phone = need(p, "phone", "请输入手机号");
                User other = byPhone(phone);
                if (other != null && other != clerk) throw new Refuse("该手机号已被使用");
                useCode(phone, "0", p(p, "checkCode"));
                clerk.name = uname;
                clerk.phone = phone;
                return ok(null, "修改成功");
            }
            case "getAllCity":
                return ok(regions, "");
            case "getSystemInfoList": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Msg m : newestFirst(msgs.values())) {
                    if (m.userId.equals(u.id)) l.add(msgBean(m));
                }
                return ok(l, "");
            }
            case "getSystemInfoById": {
                Msg m = msgs.get(p(p, "systemMsgId"));
                if (m == null) throw new Refuse("消息不存在");
                m.read = true;
                return ok(msgBean(m), "");
            }
            case "getNotRead": {
                User u = user(p, "userId");
                int n = 0;
                for (Msg m : msgs.values()) {
                    if (m.userId.equals(u.id) && !m.read) n++;
                }
                return ok(n, "");
            }
            case "findProductRecordList": {
                Product pr = product(p(p, "productId"));
                List<Record> rs = new ArrayList<>();
                for (Record r : records.values()) {
                    if (r.productId.equals(pr.id)) rs.add(r);
                }
                Collections.sort(rs, new Comparator<Record>() {
                    @Override
                    public int compare(Record a, Record b) {
                        int d = b.date.compareTo(a.date);
                        return d != 0 ? d : num(b.id) - num(a.id);
                    }
                });
                List<Object> l = new ArrayList<>();
                for (Record r : rs) {
                    l.add(map("recordId", r.id, "phase", r.phase, "detail", (r.role.equals("2") ? "管理员 " : "办事员 ") + r.name,
                            "recordDate", r.date, "picture1", url(r.pictures[0]), "picture2", url(r.pictures[1]), "picture3", url(r.pictures[2])));
                }
                return ok(map("productId", pr.id, "productName", pr.name, "placeName", placeNameOf(pr), "productRecordList", l), "");
            }
            case "addProductRecord": {
                User u = member(user(p, "userId"));
                Product pr = product(p(p, "productId"));
                if (!pr.companyId.equals(u.companyId)) throw new Refuse("产品不存在");
                Record r = new Record();
                r.phase = need(p, "phase", "请选择生长阶段");
                r.date = day(p(p, "date"));
                for (int i = 0; i < 3; i++) r.pictures[i] = store(files.get("file" + (i + 1)));
                if (r.pictures[0] == null && r.pictures[1] == null && r.pictures[2] == null) throw new Refuse("请上传图片");
                r.id = next("record");
                r.productId = pr.id;
                r.companyId = pr.companyId;
                r.userId = u.id;
                r.name = u.name;
                r.phone = u.phone;
                r.role = u.role;
                records.put(r.id, r);
                return ok(null, "添加成功");
            }
            case "removeRecordById": {
                User u = user(p, "userId");
                Record r = records.get(p(p, "productRecordId"));
                if (r == null) throw new Refuse("记录不存在");
                if (!r.userId.equals(u.id) && !(u.role.equals("2") && r.companyId.equals(u.companyId))) throw new Refuse("您不能删除该记录");
                records.remove(r.id);
                return ok(null, "删除成功");
            }
            case "findProductRecordListByUserId": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Record r : newestFirst(records.values())) {
                    if (r.companyId.equals(u.companyId) && l.size() < 20) {
                        l.add(map("roleId", num(r.role), "name", r.name, "productname", products.get(r.productId).name, "phone", r.phone,
                                "recorddate", r.date, "growthstage", r.phase, "picture", url(firstOf(r.pictures))));
                    }
                }
                return ok(l, "");
            }
            case "submitOrder": {
                User u = admin(user(p, "userId"), p(p, "companyId"));
                Product pr = product(p(p, "productId"));
                if (!pr.companyId.equals(u.companyId)) throw new Refuse("产品不存在");
                Address a = defaultAddress(u.id);
                return ok(map("companyApproveState", companies.get(u.companyId).approve, "qrcodePrice", QRCODE_PRICE,
                        "logisticsPrice", LOGISTICS_PRICE, "defaultAddressChecked", a == null ? 0 : 1,
                        "addressVO", a == null ? null : addressBean(a, true), "product", productBean(pr, u)), "");
            }
            case "confirmOrder": {
                User u = member(user(p, "userId"));
                Product pr = product(p(p, "productId"));
                if (!u.role.equals("2") || !pr.companyId.equals(u.companyId)) throw new Refuse("产品不存在");
                if (companies.get(u.companyId).approve != 2) throw new Refuse("公司资料未审核通过");
                int count = num(p(p, "count"));
                if (count < 100 || count > 50000 || count % 100 != 0) throw new Refuse("数量只能为100的正整倍数，最小订单量为100");
                int postage = num(p(p, "postage"));
                if (postage != LOGISTICS_PRICE && postage != 5) throw new Refuse("邮费不正确");
                if (!p(p, "amount").matches("\\d+(\\.\\d+)?")
                        || Math.abs(Double.parseDouble(p(p, "amount")) - count * QRCODE_PRICE) > 0.005) throw new Refuse("小计与数量不符");
                Order o = new Order();
                o.address = need(p, "orderAdd", "请选择收货地址");
                o.consignee = need(p, "consignee", "请选择收货地址");
                o.tel = need(p, "consigneeTab", "请选择收货地址");
                o.id = next("order");
                o.time = time(p(p, "orderTime"));
                o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.time)) + String.format("%04d", num(o.id));
                o.userId = u.id;
                o.productName = pr.name;
                o.picture = pr.picture;
                o.placeName = placeNameOf(pr);
                o.count = String.valueOf(count);
                o.amount = Math.round((count * QRCODE_PRICE + postage) * 100) / 100.0;
                orders.put(o.id, o);
                return ok(map("orderNumber", o.number), "下单成功");
            }
            case "waitWeiXinPay": {
                Order o = order(p);
                // Only the nonce, timestamp and sign vary here. The app id and partner id are
                // fixed placeholders, and the prepay id is built from the order number plus random
                // hex rather than obtained from WeChat Pay. As a result, the WeChat app cannot
                // complete a payment with these parameters.
                Map<String, Object> m = map("appid", "WECHAT_APP_ID", "noncestr", hex(16), "package", "Sign=WXPay", "partnerid", "STANDIN_MCH",
                        "prepayid", "wx" + o.number + hex(4), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder sb = new StringBuilder();
                // The keys are joined in sorted order as k=v&, and a key is appended before the
                // MD5 digest is upper-cased. This is the form of WeChat Pay's app signature, but
                // the key here is a fixed placeholder, so WeChat cannot verify the sign.
                for (String k : new java.util.TreeSet<>(m.keySet())) sb.append(k).append('=').append(m.get(k)).append('&');
                m.put("sign", md5(sb + "key=STANDIN_KEY").toUpperCase());
                return ok(m, "");
            }
            case "waitAliPay": {
                Order o = order(p);
                String biz = "{\"out_trade_no\":\"" + o.number + "\",\"total_amount\":\"" + String.format("%.2f", o.amount)
                        + "\",\"subject\":\"追溯码\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                // This order string has no sign_type field and is signed with MD5 over the string
                // plus a fixed key, whereas Alipay's app payment expects an RSA or RSA2 signature.
                // The PayTask stub answers resultStatus 4000 for any order string, so nothing here
                // is ever verified.
                String s = "app_id=STANDIN_ALIPAY_APP&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                        + "&timestamp=" + enc(date(System.currentTimeMillis())) + "&version=1.0";
                return ok(map("content", s + "&sign=" + md5(s + "STANDIN_KEY")), "");
            }
            case "findQRcode": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Order o : newestFirst(orders.values())) {
                    if (o.userId.equals(u.id)) {
                        l.add(map("id", num(o.id), "picture", url(o.picture), "productName", o.productName, "placeName", o.placeName,
                                "amount", o.amount, "count", o.count, "orderTime", date(o.time)));
                    }
                }
                return ok(pageOf(page(l, p)), "");
            }
            case "deleteQRcode":
                if (orders.remove(p(p, "orderId")) == null) throw new Refuse("订单不存在");
                return ok(null, "删除成功");
            case "userProductPushMsg": {
                User u = member(user(p, "sendUserId"));
                Product pr = product(p(p, "productId"));
                if (mode(pr, u) != 1) throw new Refuse("您不能为该产品申请追溯码");
                int n = num(p(p, "qcodeNum"));
                if (n < 100) throw new Refuse("申请数量不能少于100");
                String addr = need(p, "address", "请输入收货地址");
                for (User a : users.values()) {
                    if (a.role.equals("2") && a.companyId.equals(u.companyId)) {
                        message(a.id, "追溯码申请", "办事员" + u.name + "（" + u.phone + "）申请为产品“" + pr.name + "”生成追溯码" + n
                                + "个，收货地址：" + addr, null);
                    }
                }
                return ok(null, "申请已提交");
            }
            case "checkCompanyIsApprove": {
                Company c = companies.get(p(p, "companyId"));
                if (c == null) throw new Refuse("公司不存在");
                return ok(c.approve, "");
            }
            case "getRegisterProtocol":
                return ok(agreement, "");
            case "changeUserPhoto": {
                Company c = company(user(p, "uid"));
                String logo = store(files.get("file"));
                if (logo == null) throw new Refuse("请选择图片");
                c.logo = logo;
                return ok(userBean(users.get(p(p, "uid"))), "修改成功");
            }
            case "perfectCompanyInfoById": {
                Company c = companies.get(p(p, "companyId"));
                if (c == null) throw new Refuse("公司不存在");
                if (c.approve == 1) throw new Refuse("资料审核中");
                if (c.approve == 2) throw new Refuse("公司已认证");
                String cname = need(p, "companyName", "请输入公司名称");
                Company same = companyByName(cname);
                if (same != null && same != c) throw new Refuse("该公司名称已被注册");
                String addr = need(p, "companyAddress", "请输入注册地址"), serial = need(p, "serialNumber", "请输入纳税人识别号");
                String[] lic = new String[3];
                for (int i = 0; i < 3; i++) lic[i] = store(files.get("businesslicense" + (i + 1)));
                if (firstOf(lic) == null) throw new Refuse("请上传营业执照");
                c.name = cname;
                c.address = addr;
                c.serial = serial;
                c.licences = lic;
                c.approve = 1;
                return ok(null, "提交成功，等待审核");
            }
            case "getMyFollowList": {
                User u = user(p, "userId");
                List<Object> l = new ArrayList<>();
                for (Follow f : follows.values()) {
                    if (f.userId.equals(u.id)) {
                        l.add(map("id", f.id, "productId", String.valueOf(f.productId), "productName", quote(f.productId).productName,
                                "follow", false, "followId", f.id));
                    }
                }
                return ok(page(l, p), "");
            }
            case "addMyFollow": {
                User u = user(p, "userId");
                Quote q = quote(num(p(p, "productId")));
                if (followOf(u.id, q.id) != null) throw new Refuse("您已关注该产品");
                Follow f = new Follow();
                f.id = num(next("follow"));
                f.userId = u.id;
                f.productId = q.id;
                follows.put(f.id, f);
                return ok(map("id", f.id, "productId", String.valueOf(q.id), "productName", q.productName, "follow", true, "followId", f.id), "关注成功");
            }
            case "findQuotationList": {
                User u = users.get(p(p, "userId"));
                List<Object> l = new ArrayList<>();
                for (Quote q : quotes) {
                    if (q.productName.contains(p(p, "condition"))) {
                        Follow f = u == null ? null : followOf(u.id, q.id);
                        l.add(map("id", q.id, "productId", String.valueOf(q.id), "productName", q.productName, "follow", f != null,
                                "followId", f == null ? 0 : f.id));
                    }
                }
                return ok(page(l, p), "");
            }
            case "cancelMyFollow": {
                Follow f = follows.remove(num(p(p, "followId")));
                if (f == null) throw new Refuse("关注记录不存在");
                return ok(String.valueOf(f.productId), "已取消关注");
            }
            case "problemSquareList":
            case "myQuestionList": {
                User u = users.get(p(p, "userId"));
                boolean mine = name.equals("myQuestionList");
                List<Object> l = new ArrayList<>();
                for (Question q : newestFirst(questions.values())) {
                    boolean my = u != null && (q.userId.equals(u.id) || q.followers.contains(u.id));
                    if ((!mine || my) && (q.content.contains(p(p, "title")) || q.productName.contains(p(p, "title")))) l.add(questionBean(q));
                }
                return ok(pageOf(page(l, p)), "");
            }
            case "saveQuestion": {
                Question q = new Question();
                q.userId = user(p, "userId").id;
                q.productName = need(p, "productName", "请输入产品名称");
                q.content = need(p, "content", "请输入问题内容");
                q.time = time(p(p, "timestamp"));
                for (int i = 0; i < 3; i++) q.pictures[i] = store(files.get("picture" + (i + 1)));
                q.id = next("question");
                questions.put(q.id, q);
                return ok(null, "提问成功");
            }
            case "questionDetailsList": {
                Question q = question(p(p, "questionId"));
                List<Object> l = new ArrayList<>();
                for (Answer a : newestFirst(answers.values())) {
                    if (a.questionId.equals(q.id)) l.add(answerBean(a));
                }
                Map<String, Object> m = questionBean(q);
                m.put("answerList", pageOf(page(l, p)));
                return ok(m, "");
            }
            case "questionDetailsAppend": {
                Question q = question(p(p, "questionId"));
                Answer a = new Answer();
                a.userId = user(p, "userId").id;
                a.content = need(p, "content", "请输入回答内容");
                a.time = time(p(p, "timestamp"));
                a.questionId = q.id;
                a.id = next("answer");
                answers.put(a.id, a);
                if (!q.userId.equals(a.userId)) {
                    message(q.userId, "您的问题有了新回答", users.get(a.userId).name + "回答了您的问题：" + a.content, "questionId=" + q.id);
                }
                return ok(answerBean(a), "回答成功");
            }
            case "questionDetailsDeleteByUserId": {
                Answer a = answers.get(p(p, "answerId"));
                if (a == null) throw new Refuse("回答不存在");
                if (!a.userId.equals(p(p, "userId"))) throw new Refuse("只能删除自己的回答");
                answers.remove(a.id);
                return ok(null, "删除成功");
            }
            case "followQuestionById": {
                User u = user(p, "userId");
                Question q = question(p(p, "questionId"));
                if (q.userId.equals(u.id)) throw new Refuse("不能关注自己的问题");
                if (!q.followers.add(u.id)) throw new Refuse("您已关注该问题");
                return ok(null, "关注成功");
            }
            case "getUserInfoById":
                return ok(userBean(user(p, "userId")), "");
            default:
                return null;
        }
    }

    // ---- 后台的决定（不属于 app 的接口） ----

    boolean reviewCompany(String companyId, boolean approved) {
        Company c = companies.get(companyId);
        if (c == null || c.approve != 1) return false;
        c.approve = approved ? 2 : 3;
        for (User a : users.values()) {
            if (a.role.equals("2") && c.id.equals(a.companyId)) {
                message(a.id, "公司认证结果", approved ? "您的公司资料已通过审核，可以购买追溯码了。" : "您的公司资料未通过审核，请修改后重新提交。", null);
            }
        }
        return true;
    }

    boolean answerFeedback(String feedbackId, String text) {
        Feedback f = feedbacks.get(feedbackId);
        if (f == null || text == null || text.trim().isEmpty()) return false;
        f.answer = text.trim();
        f.answerTime = System.currentTimeMillis();
        message(f.userId, "意见反馈回复", f.answer, null);
        return true;
    }

    // ---- 回复的形状（字段名 = 客户端 bean 的字段名） ----

    Map<String, Object> userBean(User u) {
        Company c = companies.get(u.companyId);
        Place pl = u.placeId == null ? null : places.get(u.placeId);
        return map("id", u.id, "name", u.name, "phone", u.phone, "role", map("id", u.role),
                "company", c == null ? map() : companyBean(c, u), "place", pl == null ? map() : map("id", pl.id, "address", pl.name));
    }

    Map<String, Object> companyBean(Company c, User me) {
        return map("id", c.id, "logo", c.logo, "companyName", c.name, "companyBrief", c.intro, "headImageFileURL", url(c.logo),
                "myCompany", me != null && c.id.equals(me.companyId));
    }

    Map<String, Object> companyInfo(Company c) {
        User a = null;
        for (User u : users.values()) {
            if (u.role.equals("2") && c.id.equals(u.companyId)) a = u;
        }
        return map("companyId", c.id, "companyName", c.name, "phone", a == null ? null : a.phone, "name", a == null ? null : a.name,
                "companyIntroduction", c.intro);
    }

    Map<String, Object> placeBean(Place pl) {
        int pc = 0, uc = 0;
        for (Product pr : products.values()) {
            if (pl.id.equals(pr.placeId)) pc++;
        }
        for (User u : users.values()) {
            if (pl.id.equals(u.placeId)) uc++;
        }
        return map("id", pl.id, "name", pl.name, "companyId", pl.companyId, "productCount", pc, "userCount", uc);
    }

    Map<String, Object> productBean(Product pr, User viewer) {
        User creator = users.get(pr.creatorId);
        return map("id", pr.id, "productName", pr.name, "picture", url(pr.picture), "placeName", placeNameOf(pr),
                "operatorName", creator == null ? pr.creatorName : creator.name, "operatorRole", pr.creatorRole,
                "operateMode", mode(pr, viewer), "estimate", pr.estimate, "estimateDate", pr.estimateDate,
                "placeId", num(pr.placeId), "price", pr.price);
    }

    Map<String, Object> addressBean(Address a, boolean withIds) {
        Map<String, Object> m = map("id", a.id, "consignee", a.consignee, "tel", a.tel, "province", regionNames.get(a.province),
                "city", regionNames.get(a.city), "county", a.county == -1 ? "" : regionNames.get(a.county), "detailedAddress", a.detail,
                "defaultAddress", a.dflt ? 1 : 0);
        if (withIds) {
            m.put("provinceId", a.province);
            m.put("cityId", a.city);
            m.put("countyId", a.county);
        }
        return m;
    }

    Map<String, Object> msgBean(Msg m) {
        return map("id", m.id, "title", m.title, "pushContent", m.content, "appendContent", m.append, "pushDate", date(m.time),
                "readState", m.read ? 1 : 0);
    }

    Map<String, Object> questionBean(Question q) {
        User u = users.get(q.userId);
        int n = 0;
        for (Answer a : answers.values()) {
            if (a.questionId.equals(q.id)) n++;
        }
        return map("id", q.id, "userId", q.userId, "headPortrait", head(u), "userName", u == null ? null : u.name,
                "questionContent", q.content, "questionTime", date(q.time), "answerCount", String.valueOf(n),
                "picture1", url(q.pictures[0]), "picture2", url(q.pictures[1]), "picture3", url(q.pictures[2]));
    }

    Map<String, Object> answerBean(Answer a) {
        User u = users.get(a.userId);
        return map("id", a.id, "answerId", a.userId, "headPortrait", head(u), "userName", u == null ? null : u.name,
                "nswercontent", a.content, "answertime", date(a.time));
    }

    // ---- 辅助 ----

    /** 操作权限（按查看者）：管理员 0 = 可管理公司所有产品；办事员 1 = 自己建的产品，2 = 别人的（置灰）；其他人 2。 */
    int mode(Product pr, User viewer) {
        if (viewer == null || !pr.companyId.equals(viewer.companyId)) return 2;
        if (viewer.role.equals("2")) return 0;
        return viewer.role.equals("3") && viewer.id.equals(pr.creatorId) ? 1 : 2;
    }

    void editProduct(Product pr, User u, Map<String, String> p, Map<String, Upload> files) {
        pr.name = need(p, "productName", "请输入产品名称");
        Place pl = places.get(p(p, "placeId"));
        if (pl == null || !pl.companyId.equals(u.companyId) || (u.placeId != null && !u.placeId.equals(pl.id))) {
            throw new Refuse("请选择地块");
        }
        pr.placeId = pl.id;
        pr.price = p(p, "price");
        pr.estimate = p(p, "estimate");
        pr.estimateDate = p(p, "estimateDate");
        String pic = store(files.get("picture"));
        if (pic != null) pr.picture = pic;
    }

    void removeProduct(Product pr) {
        products.remove(pr.id);
        for (Iterator<Record> it = records.values().iterator(); it.hasNext(); ) {
            if (it.next().productId.equals(pr.id)) it.remove();
        }
    }

    String placeName(String companyId, String name, Place self) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) throw new Refuse("请输入地块名称");
        for (Place pl : places.values()) {
            if (pl.companyId.equals(companyId) && pl.name.equals(name) && pl != self) throw new Refuse("地址名重复");
        }
        return name;
    }

    String placeNameOf(Product pr) {
        Place pl = places.get(pr.placeId);
        return pl == null ? null : pl.name;
    }

    /** 保持每个用户最多（且有地址时恰好）一个默认地址。 */
    void keepDefault(String userId) {
        Address first = null;
        for (Address a : addresses.values()) {
            if (a.userId.equals(userId)) {
                if (a.dflt) return;
                if (first == null) first = a;
            }
        }
        if (first != null) first.dflt = true;
    }

    Address defaultAddress(String userId) {
        for (Address a : addresses.values()) {
            if (a.userId.equals(userId) && a.dflt) return a;
        }
        return null;
    }

    void message(String userId, String title, String content, String append) {
        Msg m = new Msg();
        m.id = next("msg");
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.append = append;
        m.time = System.currentTimeMillis();
        msgs.put(m.id, m);
    }

    User newUser(String name, String phone, String role, String companyId, String placeId) {
        User u = new User();
        u.id = next("user");
        u.name = name;
        u.phone = phone;
        u.role = role;
        u.companyId = companyId;
        u.placeId = placeId;
        users.put(u.id, u);
        return u;
    }

    void useCode(String phone, String regIndex, String code) {
        String key = phone + "|" + regIndex;
        if (code == null || code.trim().isEmpty() || !code.trim().equals(codes.get(key))) throw new Refuse("验证码错误");
        codes.remove(key);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    Company companyByName(String name) {
        for (Company c : companies.values()) {
            if (c.name.equals(name)) return c;
        }
        return null;
    }

    User user(Map<String, String> p, String key) {
        User u = users.get(p(p, key));
        if (u == null) throw new Refuse("用户不存在");
        return u;
    }

    Company company(User u) {
        Company c = companies.get(u.companyId);
        if (c == null) throw new Refuse("您还没有公司");
        return c;
    }

    User member(User u) {
        company(u);
        return u;
    }

    User admin(User u, String companyId) {
        if (!u.role.equals("2") || !u.companyId.equals(companyId)) throw new Refuse("只有公司管理员可以操作");
        return u;
    }

    Place place(User u, String id) {
        Place pl = places.get(id);
        if (pl == null || !pl.companyId.equals(u.companyId)) throw new Refuse("地块不存在");
        return pl;
    }

    Product product(String id) {
        Product pr = products.get(id);
        if (pr == null) throw new Refuse("产品不存在");
        return pr;
    }

    Address address(String id) {
        Address a = id == null ? null : addresses.get(id);
        if (a == null) throw new Refuse("地址不存在");
        return a;
    }

    Question question(String id) {
        Question q = questions.get(id);
        if (q == null) throw new Refuse("问题不存在");
        return q;
    }

    Quote quote(int id) {
        for (Quote q : quotes) {
            if (q.id == id) return q;
        }
        throw new Refuse("产品不存在");
    }

    Follow followOf(String userId, int productId) {
        for (Follow f : follows.values()) {
            if (f.userId.equals(userId) && f.productId == productId) return f;
        }
        return null;
    }

    Order order(Map<String, String> p) {
        for (Order o : orders.values()) {
            if (o.number.equals(p(p, "orderNumber")) && o.userId.equals(p(p, "userId"))) return o;
        }
        throw new Refuse("订单不存在");
    }

    String head(User u) {
        Company c = u == null ? null : companies.get(u.companyId);
        return c == null ? null : url(c.logo);
    }

    String store(Upload up) {
        if (up == null || up.data.length == 0) return null;
        String ext = "";
        int dot = up.fileName == null ? -1 : up.fileName.lastIndexOf('.');
        if (dot >= 0 && up.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) ext = up.fileName.substring(dot).toLowerCase();
        String name = "f" + next("upload") + ext;
        uploads.put(name, up);
        return name;
    }

    String url(String file) {
        return file == null ? null : base + "upload/" + file;
    }

    String next(String kind) {
        Integer n = seqs.get(kind);
        n = n == null ? 1 : n + 1;
        seqs.put(kind, n);
        return String.valueOf(n);
    }

    /** 新的在前：按 id 倒序。 */
    static <T> List<T> newestFirst(java.util.Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    /** 第 pageIndex 页（从 0 起），每页 pageSize（默认 10）条。 */
    static List<Object> page(List<Object> l, Map<String, String> p) {
        int size = p(p, "pageSize").isEmpty() ? 10 : Math.max(1, num(p(p, "pageSize")));
        int from = Math.max(0, num(p(p, "pageIndex"))) * size;
        return from >= l.size() ? new ArrayList<Object>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static Map<String, Object> pageOf(List<Object> content) {
        return map("content", content);
    }

    static String firstOf(String[] a) {
        for (String s : a) {
            if (s != null) return s;
        }
        return null;
    }

    static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static String need(Map<String, String> p, String key, String message) {
        if (p(p, key).isEmpty()) throw new Refuse(message);
        return p(p, key);
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Refuse("参数错误");
        }
    }

    /** 客户端送来的毫秒时间戳；没有或不合法就用现在。 */
    static long time(String ms) {
        try {
            return Long.parseLong(ms);
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** 记录日期：接受 yyyy-M-d 和 yyyy-MM-dd，统一成 yyyy-MM-dd。 */
    static String day(String s) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(s));
        } catch (ParseException e) {
            throw new Refuse("请选择日期");
        }
    }

    static Map<String, Object> env(int code, String message, Object object) {
        return map("code", code, "message", message, "object", object);
    }

    /** 成功；空列表（或空的一页）没有说明时，说明没有找到。 */
    static Map<String, Object> ok(Object object, String message) {
        Object list = object instanceof Map ? ((Map<?, ?>) object).get("content") : object;
        boolean none = message.isEmpty() && list instanceof List && ((List<?>) list).isEmpty();
        return env(1, none ? "没有找到相关内容" : message, object);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
