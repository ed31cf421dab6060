// Stand-in for the union server (userapi and payapi of vendor.example) and the demo login server
// (userapi.demo.example), which can't be had here; see README. It runs on this machine as an
// HTTPS tunnel proxy: start() points the JVM's https proxy and trust store at it, so the code's
// fixed URLs reach it unchanged. Every reply is computed from the request.
package com.zk.stub;

import com.google.gson.Gson;
import com.welrilio.channel.demosdk.utils.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HeldCertificate;

public class ServerStub {
    public static final String DEMO_USER = "demo_user_0001";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    private final String appId;
    private final String appKey;
    private final String demoPassword;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Map<String, Object>> lastRequests = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();

    public ServerStub(String appId, String appKey, String demoPassword) {
        this.appId = appId;
        this.appKey = appKey;
        this.demoPassword = demoPassword;
    }

    public void start() throws Exception {
        server.useHttps(tls(), true);
        server.setProtocolNegotiationEnabled(false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? new MockResponse() : answer(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start();
        // The real hosts are reached directly at their own addresses, but this one is reached as
        // the JVM's https proxy. The proxy properties are set only once the server listens, and
        // shutdown() leaves them set. A request made after shutdown therefore fails to connect,
        // which is how loginWith gets a network error.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    public void shutdown() throws Exception {
        server.shutdown();
    }

    /**
     * The fields of the last request to host + path, e.g. "payapi.vendor.example/order".
     */
    public Map<String, Object> lastRequest(String hostAndPath) {
        return lastRequests.get(hostAndPath);
    }

    private MockResponse answer(RecordedRequest request) {
        String route = request.getHeader("Host") + request.getRequestUrl().encodedPath();
        String body = request.getBody().readUtf8();
        Map<String, Object> params = new TreeMap<>();
        if (String.valueOf(request.getHeader("Content-Type")).startsWith("application/json")) {
            params.putAll(new Gson().fromJson(body, Map.class));
        } else {
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(decode(keyValue[0]), decode(keyValue.length > 1 ? keyValue[1] : ""));
            }
        }
        lastRequests.put(route, params);
        Map<String, Object> reply = new HashMap<>();
        try {
            reply.put("data", handle(route, params));
            reply.put("state", 1);
            reply.put("msg", "ok");
        } catch (IllegalArgumentException refusal) {
            reply.put("state", 0);
            reply.put("msg", refusal.getMessage());
        } catch (UnsupportedOperationException unknown) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new Gson().toJson(reply));
    }

    private Map<String, Object> handle(String route, Map<String, Object> params) {
        Map<String, Object> data = new HashMap<>();
        if (route.equals("userapi.vendor.example/activate")) {
            require(appId.equals(params.get("app_id")), "未知的应用");
            data.put("client_id", params.get("clientid"));
        } else if (route.equals("userapi.vendor.example/login")) {
            checkSign(params);
            require(!empty(params.get("open_id")) && !empty(params.get("token")), "渠道账号无效");
            data.put("authorize_code", issue("AC"));
        } else if (route.equals("userapi.demo.example/authorize")) {
            checkSign(params);
            require(DEMO_USER.equals(params.get("login_username")) && demoPassword.equals(params.get("login_password")), "账号或密码错误");
            data.put("authorize_code", issue("AC"));
        } else if (route.equals("payapi.vendor.example/order")) {
            checkSign(params);
            require(!empty(params.get("access_token")), "请先登录");
            Map<?, ?> order = (Map<?, ?>) params.get("order");
            require(order != null && !empty(order.get("total_charge")), "订单无效");
            String orderNo = issue("ZK");
            data.put("zk_orderno", orderNo);
            data.put("signature", EncryptUtil.md5(orderNo + "&" + order.get("total_charge") + "&" + appKey));
        } else {
            throw new UnsupportedOperationException(route);
        }
        return data;
    }

    /**
     * The client signs the fields it has put before "sign", "extra" and "order".
     */
    private void checkSign(Map<String, Object> params) {
        require(appId.equals(params.get("app_id")), "未知的应用");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getKey().equals("extra") && !entry.getKey().equals("order")) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        builder.deleteCharAt(builder.length() - 1);
        require(EncryptUtil.md5(builder + appKey).equals(params.get("sign")), "签名错误");
    }

    private String issue(String prefix) {
        return prefix + System.currentTimeMillis() + issued.incrementAndGet();
    }

    private static void require(boolean condition, String refusal) {
        if (!condition) {
            throw new IllegalArgumentException(refusal);
        }
    }

    private static boolean empty(Object value) {
        return value == null || String.valueOf(value).isEmpty();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One key and certificate for all the servers' hosts, kept in target/ so that every server of
     * this JVM serves the certificate that its trust store names.
     */
    private static SSLSocketFactory tls() throws Exception {
        File file = new File("target/server-stub.p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, STORE_PASSWORD);
            }
        } else {
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("userapi.vendor.example")
                    .addSubjectAlternativeName("payapi.vendor.example")
                    .addSubjectAlternativeName("userapi.demo.example")
                    .build();
            store.load(null, null);
            store.setKeyEntry("server", certificate.keyPair().getPrivate(), STORE_PASSWORD, new Certificate[]{certificate.certificate()});
            store.setCertificateEntry("trusted", certificate.certificate());
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, STORE_PASSWORD);
            }
        }
        // Real hosts present certificates signed by a public authority. This key is self-made, and
        // it is trusted only because the JVM's default trust store is replaced by this file, whose
        // one trusted entry is that certificate.
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }
}
