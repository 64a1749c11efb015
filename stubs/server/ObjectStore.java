/*
 * The object store of the server replacement (AppServer), standing in for the cloud object storage
 * the app's OSS SDK talks to; not that service. HTTPS on 127.0.0.1 with a certificate for localhost
 * and 127.0.0.1 made at start by the JDK's keytool; trustStorePath() names a PKCS12 trust store
 * holding it (tests set javax.net.ssl.trustStore to it).
 * The SDK refuses an "https://<ip>" endpoint, so naga/configs names "localhost:<port>", which the SDK
 * treats as a custom domain: PUT /key stores the body, GET /key serves it back, and the bucket is not
 * in the URL. A custom domain stands for one bucket; here it stands for all buckets of seed.json's
 * "ossBuckets", and the bucket is the one whose resource "/bucket/key" the request's signature signs.
 * Every call must carry keys issued by naga/oss/token (State.ossCredentials) and not yet expired,
 * either signed in the Authorization header ("OSS id:signature" with x-oss-security-token) or as a
 * presigned link (OSSAccessKeyId, Expires, Signature, security-token); the signature is HMAC-SHA1
 * over the SDK's V1 canonical string.
 * At its first start it holds each picture seed.json names as a plain placeholder: a small JPEG of
 * one solid light colour, its own for each name.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps objects in memory under "bucket/key", filled at the first start with the seed pictures and
 * later by authorized PUTs or the test hooks. serve checks every request through authorize before
 * it touches that map. Since start never clears the map and makes the seed pictures only once,
 * objects survive a stop and restart of the same instance, while a new instance starts empty.
 */
public class ObjectStore {
    public static final String STORE_PASSWORD = "objectstore";

    private static final class StoredObject {
        final byte[] data;
        final String contentType;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** An answer other than 200, sent as the service's XML error document. */
    private static final class Refusal extends Exception {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final State state;
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private HttpsServer server;
    private ExecutorService executor;
    private File trustStore;

    ObjectStore(State state) {
        this.state = state;
    }

    /** Test hook: the bytes kept under bucket/key, null if none. */
    public byte[] get(String bucket, String key) {
        StoredObject object = objects.get(bucket + "/" + key);
        return object == null ? null : object.data;
    }

    /** Test hook: keeps bytes under bucket/key as if the app had uploaded them. */
    public void put(String bucket, String key, byte[] data, String contentType) {
        objects.put(bucket + "/" + key, new StoredObject(data, contentType));
    }

    /** A PKCS12 trust store (password STORE_PASSWORD) holding this store's certificate. */
    private SSLContext tls;
    private int lastPort;

    public String trustStorePath() {
        return trustStore.getAbsolutePath();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Listens on 127.0.0.1; port 0 picks a free one, or after a stop the port it had (and its certificate). */
    public void start(int port) throws IOException {
        try {
            if (tls == null) {
                tls = makeCertificate();
                putSeedPictures(state.seed);
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? lastPort : port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("cannot set up TLS for the object store", e);
        }
        lastPort = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "object-store");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** A new key pair and certificate for 127.0.0.1 by keytool, then the server's TLS context. */
    private SSLContext makeCertificate() throws IOException, GeneralSecurityException, InterruptedException {
        File folder = Files.createTempDirectory("object-store").toFile();
        File keyStore = new File(folder, "server.p12");
        trustStore = new File(folder, "trust.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "objectstore", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        byte[] output = readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("objectstore", keys.getCertificate("objectstore"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, STORE_PASSWORD.toCharArray());
        }
        for (File file : new File[]{keyStore, trustStore, folder}) {
            file.deleteOnExit();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** Each "...Name"/"name" field ending in .jpg, in the bucket of its "...Bucket"/"bucket" field (expert avatars: the users' bucket). */
    private void putSeedPictures(JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                putSeedPictures(item);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                String name = field.getKey();
                if (name.matches("name|.*Name") && field.getValue().isJsonPrimitive() && field.getValue().getAsString().endsWith(".jpg")) {
                    String key = field.getValue().getAsString();
                    String bucket = name.equals("name") ? "bucket" : name.replaceFirst("Name$", "Bucket");
                    JsonElement named = object.has(bucket) ? object.get(bucket) : state.seed.getAsJsonObject("config").get("ossBucketUser");
                    BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                    Graphics2D paint = image.createGraphics();
                    paint.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.35f, 0.95f));
                    paint.fillRect(0, 0, 64, 64);
                    paint.dispose();
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    ImageIO.write(image, "jpg", jpeg);
                    put(named.getAsString(), key, jpeg.toByteArray(), "image/jpeg");
                } else {
                    putSeedPictures(field.getValue());
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer = new byte[0];
        Headers out = exchange.getResponseHeaders();
        out.set("x-oss-request-id", state.randomHex(12));
        try {
            String key = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (key.isEmpty()) {
                throw new Refusal(400, "InvalidObjectName", "no object key");
            }
            Map<String, String> query = AppServer.parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String bucket = authorize(exchange.getRequestMethod(), exchange.getRequestHeaders(), query, key);
            // Only PUT and GET are served here; HEAD, DELETE and the service's other operations
            // get 405 here, while the real service supports them.
            if ("PUT".equals(exchange.getRequestMethod())) {
                // Content-MD5 is only part of the signed string and is never compared with the
                // body, unlike the real service, which refuses a body whose digest does not match.
                put(bucket, key, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                out.set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase(Locale.US) + "\"");
            } else if ("GET".equals(exchange.getRequestMethod())) {
                StoredObject object = objects.get(bucket + "/" + key);
                if (object == null) {
                    throw new Refusal(404, "NoSuchKey", "The specified key does not exist.");
                }
                // The whole object is always sent with 200, and a Range header is ignored, unlike
                // the real service, which answers a range request with 206 and only that part.
                answer = object.data;
                out.set("Content-Type", object.contentType == null ? "application/octet-stream" : object.contentType);
            } else {
                throw new Refusal(405, "MethodNotAllowed", "only PUT and GET");
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            out.set("Content-Type", "application/xml");
            answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + refusal.code + "</Code><Message>"
                    + refusal.getMessage() + "</Message><RequestId>" + out.getFirst("x-oss-request-id")
                    + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.out.println("[object-store] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }

    /**
     * The keys must be ones naga/oss/token issued and still valid, the security token theirs, and
     * the signature made with their secret over this very request in one of the buckets, which is
     * returned.
     */
    private String authorize(String method, Headers headers, Map<String, String> query, String key)
            throws Refusal, GeneralSecurityException {
        String accessKeyId;
        String signature;
        String securityToken;
        String date;
        if (query.containsKey("OSSAccessKeyId")) {
            accessKeyId = query.get("OSSAccessKeyId");
            signature = query.get("Signature");
            securityToken = query.get("security-token");
            date = query.get("Expires");
            long expires;
            try {
                expires = Long.parseLong(date);
            } catch (NumberFormatException e) {
                throw new Refusal(403, "AccessDenied", "Expires must be a number");
            }
            if (expires * 1000 < System.currentTimeMillis()) {
                throw new Refusal(403, "AccessDenied", "Request has expired.");
            }
        } else {
            String authorization = headers.getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")) {
                throw new Refusal(403, "AccessDenied", "anonymous access is not allowed");
            }
            accessKeyId = authorization.substring(4, authorization.lastIndexOf(':'));
            signature = authorization.substring(authorization.lastIndexOf(':') + 1);
            securityToken = headers.getFirst("x-oss-security-token");
            // The Date header is signed but never compared with the clock, so an old request still
            // passes here, while the real service refuses one too far from its time with
            // RequestTimeTooSkewed.
            date = headers.getFirst("Date");
        }
        JsonObject keys = state.ossCredentials.get(accessKeyId);
        if (keys == null) {
            throw new Refusal(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (securityToken == null || !securityToken.equals(keys.get("securityToken").getAsString())) {
            throw new Refusal(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        if (expiration(keys) < System.currentTimeMillis()) {
            throw new Refusal(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }
        for (JsonElement bucket : state.seed.getAsJsonArray("ossBuckets")) {
            String expected = sign(keys.get("accessKeySecret").getAsString(),
                    canonical(method, headers, date, bucket.getAsString(), key, query));
            if (expected.equals(signature)) {
                return bucket.getAsString();
            }
        }
        throw new Refusal(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
    }

    /** The V1 string to sign: verb, MD5, type, date, x-oss- headers, then /bucket/key and signed parameters. */
    private static String canonical(String method, Headers headers, String date, String bucket, String key,
                                    Map<String, String> query) {
        StringBuilder text = new StringBuilder(method).append('\n');
        boolean presigned = query.containsKey("OSSAccessKeyId");
        text.append(presigned || headers.getFirst("Content-MD5") == null ? "" : headers.getFirst("Content-MD5").trim()).append('\n');
        text.append(presigned || headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type").trim()).append('\n');
        text.append(date == null ? "" : date.trim()).append('\n');
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, java.util.List<String>> header : headers.entrySet()) {
            String name = header.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, header.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        // Only security-token is added after the resource, so a request whose signature also
        // covers other sub-resources the real service signs, such as acl or response-content-type,
        // fails here with SignatureDoesNotMatch.
        text.append('/').append(bucket).append('/').append(key);
        if (query.containsKey("security-token")) {
            text.append("?security-token=").append(query.get("security-token"));
        }
        return text.toString();
    }

    private static String sign(String secret, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static long expiration(JsonObject keys) throws Refusal {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(keys.get("expiration").getAsString()).getTime();
        } catch (ParseException e) {
            throw new Refusal(403, "InvalidSecurityToken", "unreadable expiration");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
