package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The backend stand-in's own rules that the app's screens can't reach on their own. */
public class StubServerTest {
    private static final String BASE = System.getProperty("selnovik.baseUrl", "http://127.0.0.1:18089/");
    private String mCookie;

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void smsCodeOnlyServesItsOwnPhoneAndPurpose() throws Exception {
        assertFalse(post("user/getRegisterSms", "phone", "13800000001").get("success").getAsBoolean());
        assertFalse(post("user/getRetrieveSms", "phone", "13911112222").get("success").getAsBoolean());

        assertTrue(post("user/getRegisterSms", "phone", "13911112222").get("success").getAsBoolean());
        String code = StubServer.smsCode("13911112222");
        JsonObject other = post("user/register", "phone", "13933334444", "password", "abc123", "smsCode", code);
        assertEquals("验证码错误", other.get("desc").getAsString());

        assertTrue(post("user/register", "phone", "13911112222", "password", "abc123", "smsCode", code)
                .get("success").getAsBoolean());
        // a register code does not retrieve a password, and a used code is gone
        post("user/logout");
        assertFalse(post("user/retrievePassword", "phone", "13911112222", "newPassword", "xyz789",
                "smsCode", code).get("success").getAsBoolean());
    }

    @Test
    public void userPathsNeedTheSessionCookie() throws Exception {
        assertEquals(10012, post("wallet/list.user").get("code").getAsInt());
        assertTrue(post("user/login", "phone", "13800000001", "password", "123456").get("success").getAsBoolean());
        assertEquals(50.0, post("wallet/list.user").getAsJsonObject("data").get("balance").getAsDouble(), 0);
        post("user/logout");
        assertEquals(10012, post("user/getUserInfo.user").get("code").getAsInt());
    }

    @Test
    public void thirdPartyPayLeavesOrderUnpaidUntilTheGatewayPays() throws Exception {
        post("user/login", "phone", "13800000001", "password", "123456");
        String order = "{\"goods\":[{\"id\":1,\"count\":2}],\"payType\":2,\"serviceStation\":1,"
                + "\"money\":72.0,\"balance\":true,\"integral\":200}";
        JsonObject data = post("order/create.user", "orderStr", order).getAsJsonObject("data");
        // 72 less 2 for the points, less the whole balance of 50
        assertEquals(50.0, data.get("usedBalance").getAsDouble(), 0.001);
        assertEquals(20.0, data.get("usedMoney").getAsDouble(), 0.001);
        String orderId = data.get("orderId").getAsString();
        assertFalse(post("order/checkOrderPaid.user", "orderId", orderId).get("data").getAsBoolean());
        assertEquals(500, post("wallet/list.user").getAsJsonObject("data").get("integral").getAsInt());

        assertTrue(StubServer.payOrder(orderId));
        assertTrue(post("order/checkOrderPaid.user", "orderId", orderId).get("data").getAsBoolean());
        JsonObject wallet = post("wallet/list.user").getAsJsonObject("data");
        assertEquals(300, wallet.get("integral").getAsInt());
        assertEquals(0.0, wallet.get("balance").getAsDouble(), 0.001);
    }

    private JsonObject post(String path, String... form) throws Exception {
        StubServer.start();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (mCookie != null) {
            c.setRequestProperty("Cookie", mCookie);
        }
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            mCookie = setCookie.split(";")[0];
        }
        return JsonParser.parseString(new String(StubServer.readAll(c.getInputStream()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
