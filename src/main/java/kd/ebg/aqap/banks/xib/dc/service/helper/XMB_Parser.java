/* Reads the code and message from the head of the bank's JSON answer. */
package kd.ebg.aqap.banks.xib.dc.service.helper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

public class XMB_Parser {

    public static BankResponse paseHeadRoot(String message) {
        JsonObject head = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("head");
        return new BankResponse(head.get("retCode").getAsString(), head.get("retMsg").getAsString());
    }
}
