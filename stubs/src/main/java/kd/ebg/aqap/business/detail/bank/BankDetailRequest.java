/* Stand-in for the host platform: a detail query for one account over a date range. */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;
import java.util.UUID;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {

    private final BankAcnt acnt;
    private final LocalDate startDate;
    private LocalDate endDate;
    private final Header header = new Header();

    public BankDetailRequest(BankAcnt acnt, LocalDate startDate, LocalDate endDate) {
        this.acnt = acnt;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public Header getHeader() {
        return header;
    }

    /** The host's request header: the business sequence number of this query. */
    public static class Header {

        private final String bizSeqID = UUID.randomUUID().toString();

        public String getBizSeqID() {
            return bizSeqID;
        }
    }
}
