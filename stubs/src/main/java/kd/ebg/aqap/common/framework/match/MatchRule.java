/* Stand-in for the host platform: derives a receipt number from the account, the date and the raw record. */
package kd.ebg.aqap.common.framework.match;

import java.util.Objects;

public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getReceiptNo(String accNo, String transDate, String json) {
        return Integer.toHexString(Objects.hash(accNo, transDate, json));
    }
}
