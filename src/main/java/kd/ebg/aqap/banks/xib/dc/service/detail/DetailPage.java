/*
 * Page tags for DetailPageImpl: the first tag is page 1 and each next tag the page after it. A
 * page is the last when it has no records or fewer than 10, the rule DetailImpl.getDetailList
 * uses.
 */
package kd.ebg.aqap.banks.xib.dc.service.detail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class DetailPage {

    public String getFirstPageTag() {
        return "1";
    }

    public String getNextPageTag(String rspStr, String pageTag) {
        return String.valueOf(Integer.parseInt(pageTag) + 1);
    }

    public boolean isLastPage(String rspStr, String pageTag) {
        JsonObject body = JsonParser.parseString(rspStr).getAsJsonObject().getAsJsonObject("body");
        return body.get("totalRecord").getAsInt() <= 0 || body.getAsJsonArray("acctTranDetailList").size() < 10;
    }
}
