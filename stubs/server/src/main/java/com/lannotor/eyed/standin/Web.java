/*
 * Routes every request the app makes through one handler. A path, with any trailing ".do" dropped,
 * that names an Endpoint is answered as JSON by call, which runs the endpoint under the lock on
 * data. Other PUTs store objects in data.objects under "bucket/key", and GETs and HEADs read them
 * back. Puts, and reads outside PUBLIC_BUCKET, need a token present in data.ossTokens.
 */
package com.lannotor.eyed.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves every HTTP and HTTPS request the app sends: a path with an endpoint in Api goes to it
 * (the backend); any other path is the storage (OSS puts on the bucket hosts, gets on the bucket,
 * image and video hosts).
 */
public class Web implements HttpHandler {

    /** A request to an endpoint: its parameters from the query, a form or a JSON body. */
    public static class Req {
        public final String host, path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Req(String host, String path) {
            this.host = host;
            this.path = path;
        }

        /** The parameter, or null when it is missing or empty. */
        public String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(param(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }
    }

    /** A reply other than success, thrown by an endpoint. */
    public static class Reply extends RuntimeException {
        public final String code;

        public Reply(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success whose message the app reads (shows it, or looks for "成功" in it). */
    public static class Done {
        public final String msg;
        public final Object result;

        public Done(String msg, Object result) {
            this.msg = msg;
            this.result = result;
        }
    }

    /** A reply sent as it is: the parking and car-wash partners frame their replies their own way. */
    public static class Plain {
        public final Object body;

        public Plain(Object body) {
            this.body = body;
        }
    }

    public interface Endpoint {
        /** The "result" of a "0000" reply, or throws Reply. */
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new Gson();
    private final Data data;
    private final Map<String, Endpoint> endpoints;

    Web(Data data, Map<String, Endpoint> endpoints) {
        this.data = data;
        this.endpoints = endpoints;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "");
            String path = URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), "UTF-8").replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = StandInServer.readAll(ex.getRequestBody());
            String route = path.endsWith(".do") ? path.substring(0, path.length() - 3) : path;
            Endpoint endpoint = endpoints.get(route);
            if (endpoint != null && !method.equals("PUT")) {
                Req r = new Req(host, route);
                parseQuery(uri.getRawQuery(), r.params);
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, r.params);
                send(ex, 200, "application/json;charset=utf-8", call(endpoint, r).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                put(ex, host, path, body);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                if (bucketOf(host) != null && !PUBLIC_BUCKET.equals(bucketOf(host)) && !signed(uri.getRawQuery())) {
                    ossError(ex, 403, "AccessDenied", "a private object is read through a signed URL");
                    return;
                }
                Data.StoredObject o = find(host, path);
                if (o == null) send(ex, 404, "text/plain", ("no object " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, o.contentType, method.equals("HEAD") ? null : o.bytes);
            } else {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs an endpoint under the data lock and frames its answer as the app's parsers expect. */
    String call(Endpoint endpoint, Req r) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object result;
            synchronized (data) {
                result = endpoint.handle(r);
            }
            if (result instanceof Plain) {
                System.out.println(r.host + "/" + r.path + " " + r.params + " -> plain");
                return GSON.toJson(((Plain) result).body);
            }
            reply.put("code", "0000");
            reply.put("msg", result instanceof Done ? ((Done) result).msg : "success");
            if (result instanceof Done) result = ((Done) result).result;
            reply.put("result", result == null ? "" : result);
        } catch (Reply e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
            reply.put("result", "");
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("code", "1500");
            reply.put("msg", String.valueOf(e));
            reply.put("result", "");
        }
        System.out.println(r.host + "/" + r.path + " " + r.params + " -> " + reply.get("code"));
        return GSON.toJson(reply);
    }

    // ---- storage (the OSS bucket and the image and video hosts) ----

    /** The bucket whose objects are read without a signature: the chat's pictures, videos and their links. */
    static final String PUBLIC_BUCKET = "chatpub";

    /** The bucket of an OSS host ("<bucket>.oss-….aliyuncs.com"), or null for any other host. */
    private static String bucketOf(String host) {
        return host.endsWith(".aliyuncs.com") && host.indexOf('.') > 0 ? host.substring(0, host.indexOf('.')) : null;
    }

    /** A PUT from the OSS SDK: checks the security token it was handed, stores the object, runs the callback. */
    private void put(HttpExchange ex, String host, String key, byte[] body) throws IOException {
        String bucket = bucketOf(host);
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        boolean known;
        synchronized (data) {
            // Only the token's presence in data.ossTokens decides; the Authorization signature
            // that the OSS SDK also sends is never verified, as OSS itself would verify it.
            known = token != null && data.ossTokens.containsKey(token);
        }
        if (bucket == null || !known) {
            ossError(ex, 403, bucket == null ? "NoSuchBucket" : "InvalidAccessKeyId", "the security token is not valid");
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        synchronized (data) {
            data.objects.put(bucket + "/" + key, new Data.StoredObject(type == null ? "application/octet-stream" : type, body));
        }
        System.out.println("stored " + bucket + "/" + key + " (" + body.length + " bytes)");
        // The ETag is the hex of Arrays.hashCode of the body, unlike OSS, whose ETag for a simple
        // upload is the uppercase hex MD5 of the content.
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        String callback = ex.getRequestHeaders().getFirst("x-oss-callback");
        if (callback == null) {
            send(ex, 200, null, null);
            return;
        }
        // OSS posts the callback body to the callback URL and hands the answer back to the client.
        JsonObject cb = new JsonParser().parse(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8)).getAsJsonObject();
        URI url = URI.create(cb.get("callbackUrl").getAsString());
        String cbPath = url.getPath().replaceFirst("^/+", "").replaceFirst("\\.do$", "");
        // Nothing is posted over HTTP: the URL's path picks an endpoint run in-process, and its
        // host only fills Req.host.
        Endpoint endpoint = endpoints.get(cbPath);
        if (endpoint == null) {
            ossError(ex, 203, "CallbackFailed", "no callback endpoint " + cbPath);
            return;
        }
        String cbBody = cb.has("callbackBody") ? cb.get("callbackBody").getAsString() : "";
        cbBody = cbBody.replace("${bucket}", bucket).replace("${object}", key)
                .replace("${size}", String.valueOf(body.length)).replace("${mimeType}", String.valueOf(type));
        Req r = new Req(url.getHost(), cbPath);
        parseQuery(url.getRawQuery(), r.params);
        String cbType = cb.has("callbackBodyType") ? cb.get("callbackBodyType").getAsString() : "application/x-www-form-urlencoded";
        parseBody(cbType, cbBody.getBytes(StandardCharsets.UTF_8), r.params);
        send(ex, 200, "application/json;charset=utf-8", call(endpoint, r).getBytes(StandardCharsets.UTF_8));
    }

    /** Whether a bucket read carries a token the backend handed out and an Expires not yet past. */
    private boolean signed(String rawQuery) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        parseQuery(rawQuery, q);
        long expires;
        try {
            expires = Long.parseLong(q.get("Expires"));
        } catch (RuntimeException e) {
            return false;
        }
        synchronized (data) {
            // Signature is checked only for presence, not recomputed as OSS does; the token and
            // Expires, in seconds and hence times 1000, decide.
            return q.get("Signature") != null && data.ossTokens.containsKey(q.get("security-token"))
                    && expires * 1000 >= System.currentTimeMillis();
        }
    }

    /** The object at a path: "bucket/key" on an OSS host, else the key in any bucket (image and video hosts). */
    private Data.StoredObject find(String host, String key) {
        String bucket = bucketOf(host);
        synchronized (data) {
            if (bucket != null) return data.objects.get(bucket + "/" + key);
            for (Map.Entry<String, Data.StoredObject> e : data.objects.entrySet()) {
                if (e.getKey().substring(e.getKey().indexOf('/') + 1).equals(key)) return e.getValue();
            }
        }
        return null;
    }

    private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId><HostId>standin</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- plumbing ----

    static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // A list parameter (xUtils sends one pair per item) arrives as a comma list.
            into.put(name, into.containsKey(name) ? into.get(name) + "," + value : value);
        }
    }

    static void parseBody(String type, byte[] body, Map<String, String> into) throws IOException {
        if (body.length == 0) return;
        String t = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (t.contains("json") || text.startsWith("{")) {
            JsonElement json = new JsonParser().parse(text);
            if (!json.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } else {
            parseQuery(text, into);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
