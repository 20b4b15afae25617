package com.q1.sdk.model;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the claims of a JWT's payload without checking its signature. A malformed token gives a
 * parser whose claims are all missing; nothing here throws.
 */
public class JwtParser {
    private final JsonObject payload;

    public JwtParser(String token) {
        JsonObject parsed = null;
        try {
            String[] parts = token.split("\\.");
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            parsed = JsonParser.parseString(new String(json, "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            // a token that is not a JWT has no claims
        }
        payload = parsed;
    }

    public Claim getClaim(String name) {
        return new Claim(payload == null ? null : payload.get(name));
    }

    /**
     * One claim. Each accessor gives null when the claim is missing or of another type, so
     * unboxing a missing flag fails where the caller needs it.
     */
    public static class Claim {
        private final JsonElement value;

        Claim(JsonElement value) {
            this.value = value != null && value.isJsonPrimitive() ? value : null;
        }

        public String asString() {
            return value == null ? null : value.getAsString();
        }

        public Boolean asBoolean() {
            if (value == null) {
                return null;
            }
            String text = value.getAsString();
            return "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : null;
        }

        public Integer asInt() {
            Long number = asLong();
            return number == null ? null : number.intValue();
        }

        public Long asLong() {
            try {
                return value == null ? null : Long.valueOf(value.getAsString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
