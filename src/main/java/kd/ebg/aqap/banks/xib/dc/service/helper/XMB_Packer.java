/*
 * Builds the bank's JSON request: a head with the business code and a body, then signs it by
 * putting the hex SHA-256 digest of the body's JSON text into the head.
 */
package kd.ebg.aqap.banks.xib.dc.service.helper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class XMB_Packer {

    public static String createHeadRoot(String bizCode, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("transCode", bizCode);
        JsonObject root = new JsonObject();
        root.add("head", head);
        root.add("body", body);
        return root.toString();
    }

    public static String sign(String message) {
        JsonObject root = JsonParser.parseString(message).getAsJsonObject();
        String bodyText = root.get("body").toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bodyText.getBytes(StandardCharsets.UTF_8));
            root.getAsJsonObject("head").addProperty("sign", HexFormat.of().formatHex(digest));
        } catch (NoSuchAlgorithmException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return root.toString();
    }
}
