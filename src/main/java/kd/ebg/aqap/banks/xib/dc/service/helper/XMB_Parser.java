/* Reads the code and message from the head of the bank's JSON answer. */
package kd.ebg.aqap.banks.xib.dc.service.helper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

public class XMB_Parser {

    /** A JSON string, escapes included, or a null literal outside any string. */
    private static final Pattern STRING_OR_NULL = Pattern.compile("\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\"|null");

    public static BankResponse paseHeadRoot(String message) {
        JsonObject head = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("head");
        return new BankResponse(head.get("retCode").getAsString(), head.get("retMsg").getAsString());
    }

    /** Turns each JSON null value into an empty string and leaves the text of strings as it is. */
    public static String nullToEmpty(String message) {
        return STRING_OR_NULL.matcher(message).replaceAll(m -> Matcher.quoteReplacement("null".equals(m.group()) ? "\"\"" : m.group()));
    }
}
