// Stand-in for the app's backend server: accounts (SMS codes, register, login, session, profile),
// picture upload and link URLs.
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import server.StubServer.Fail;
import server.StubServer.Req;

class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        final Db db = s.db;
        s.route("user/getRegisterSms", r -> {
            String phone = phone(r);
            if (db.first("users", "phone", phone) != null) {
                throw new Fail("该手机号已注册");
            }
            return sendSms(db, r, phone, "register");
        });
        s.route("user/getRetrieveSms", r -> {
            String phone = phone(r);
            if (db.first("users", "phone", phone) == null) {
                throw new Fail("该手机号未注册");
            }
            return sendSms(db, r, phone, "retrieve");
        });
        s.route("user/register", r -> {
            String phone = phone(r);
            if (db.first("users", "phone", phone) != null) {
                throw new Fail("该手机号已注册");
            }
            String password = password(r, "password");
            useSms(db, phone, "register", r.str("smsCode"));
            JsonObject u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            u.addProperty("userName", phone);
            u.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            u.addProperty("role", 3);
            u.addProperty("status", 1);
            u.addProperty("level", "1");
            u.addProperty("avatar", "");
            u.addProperty("gender", "");
            u.addProperty("sign", "");
            db.insert("users", u);
            StubServer.login(r, Db.l(u, "id"));
            return db.user(Db.l(u, "id"));
        });
        s.route("user/login", r -> {
            JsonObject u = db.first("users", "phone", r.str("phone"));
            if (u == null || !Db.s(u, "password").equals(r.str("password"))) {
                throw new Fail("手机号或密码错误");
            }
            StubServer.login(r, Db.l(u, "id"));
            return db.user(Db.l(u, "id"));
        });
        s.route("user/logout", r -> {
            StubServer.logout(r);
            return null;
        });
        s.route("user/getUserInfo.user", r -> db.user(r.user()));
        s.route("user/getById.user", r -> db.user(Db.l(db.get("users", r.lng("id")), "id")));
        s.route("user/update.user", r -> {
            JsonObject u = db.get("users", r.user());
            for (String field : new String[]{"nickName", "gender", "sign", "avatar"}) {
                if (r.str(field) != null) {
                    u.addProperty(field, r.str(field));
                }
            }
            u.addProperty("updateTime", System.currentTimeMillis());
            return db.user(r.user());
        });
        s.route("user/retrievePassword", r -> {
            String phone = phone(r);
            JsonObject u = db.first("users", "phone", phone);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            String password = password(r, "newPassword");
            useSms(db, phone, "retrieve", r.str("smsCode"));
            u.addProperty("password", password);
            return null;
        });
        s.route("upload/pic", r -> {
            if (r.files.isEmpty()) {
                throw new Fail("请选择图片");
            }
            List<JsonObject> pics = new ArrayList<JsonObject>();
            for (int i = 0; i < r.files.size(); i++) {
                byte[] bytes = r.files.get(i);
                String fileName = r.fileNames.get(i);
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
                String name = md5 + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
                db.uploads.put(name, bytes);
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                JsonObject pic = new JsonObject();
                pic.addProperty("md5", md5);
                pic.addProperty("url", db.host + "/pic/upload/" + name);
                pic.addProperty("width", image == null ? 0 : image.getWidth());
                pic.addProperty("height", image == null ? 0 : image.getHeight());
                pic.addProperty("size", bytes.length);
                pics.add(pic);
            }
            return pics;
        });
        s.route("conf/getLinkUrl", r -> {
            JsonObject links = db.conf.getAsJsonObject("links");
            if (links == null || !links.has("" + r.num("type"))) {
                throw new Fail("链接不存在");
            }
            return links.get("" + r.num("type")).getAsString();
        });
    }

    private static String phone(Req r) {
        String phone = r.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return phone;
    }

    private static String password(Req r, String field) {
        String password = r.str(field);
        if (password == null || password.length() < 6) {
            throw new Fail("密码长度为6-16位");
        }
        return password;
    }

    /** The SMS gateway's stand-in: the code is printed and kept to check. */
    private static String sendSms(Db db, Req r, String phone, String kind) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        db.sms.put(phone, new String[]{kind, code});
        System.out.println("[stub server] SMS to " + phone + ": 验证码 " + code);
        r.desc = "验证码已发送";
        return "验证码已发送";
    }

    /** Checks the code sent to this phone for this purpose; a code is used once. */
    private static void useSms(Db db, String phone, String kind, String code) {
        String[] sent = db.sms.get(phone);
        if (sent == null || !sent[0].equals(kind) || !sent[1].equals(code)) {
            throw new Fail("验证码错误");
        }
        db.sms.remove(phone);
    }
}
