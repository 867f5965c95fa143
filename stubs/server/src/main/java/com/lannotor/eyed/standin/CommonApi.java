/*
 * Adds a path only when no earlier registration already answers it; readKeys records a fresh token
 * against the caller's user or device.
 */
package com.lannotor.eyed.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The backend's endpoints the shared code calls that no other area answers: keys to read private
 * objects through signed URLs, and the like of a comment under its older path.
 */
public class CommonApi {

    private final Data data;
    private final Api api;

    CommonApi(Data data, Api api) {
        this.data = data;
        this.api = api;
    }

    /** Registers each path another area of the backend does not answer already. */
    void register(Map<String, Endpoint> e) {
        e.putIfAbsent("v3/content/getAliyunTemAccesskeysTogetObject", this::readKeys);
        e.putIfAbsent("v3/comment/gpContent/thumbup", e.get("v3/comment/thumbup"));
    }

    /** Temporary keys to sign URLs of private objects; the storage then accepts their token. */
    private Object readKeys(Req r) {
        Data.Session s = api.auth(r);
        String token = UUID.randomUUID().toString().replace("-", "");
        data.ossTokens.put(token, s.userId != null ? s.userId : "device" + s.deviceId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("objectAccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(16));
        result.put("objectAccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        result.put("objectToken", token);
        result.put("objectExpirationTime", String.valueOf(System.currentTimeMillis() + 3600 * 1000L));
        return result;
    }
}
