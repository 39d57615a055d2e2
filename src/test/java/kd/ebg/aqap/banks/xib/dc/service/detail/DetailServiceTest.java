/*
 * Starts BankServer once for the class on a free local port with the accounts in
 * stubs/accounts.json, and sets bank.address so the connections the services open reach it. Each
 * test then runs DetailImpl's day-by-day query or DetailPageImpl's range query and checks the
 * records, their order and the errors. The server and the setting are static state shared by all
 * tests, made before the first and stopped after the last.
 */
package kd.ebg.aqap.banks.xib.dc.service.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import bank.BankServer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;

/** Runs both classes through the host's run against the bank stand-in on the data file in stubs/. */
@Timeout(30)
class DetailServiceTest {

    /**
     * Keys of the data file: as the tests below require, BUSY holds more than ten records on 1
     * December, and ODD holds exactly ten on 1 December plus a record with a bad date on 2
     * December.
     */
    private static final String BUSY = "6222000011112222";
    private static final String ODD = "6222000033334444";
    private static HttpServer bank;

    @BeforeAll
    static void startBank() throws Exception {
        bank = BankServer.start(0, Path.of("stubs/accounts.json"));
        // AbstractDetailImpl.getConnectionFactory reads bank.address on each call and falls back
        // to localhost:8090 without it, so this must be set before any query runs.
        System.setProperty("bank.address", "http://localhost:" + bank.getAddress().getPort());
    }

    @AfterAll
    static void stopBank() {
        bank.stop(0);
    }

    private static BankDetailRequest request(String accNo, String start, String end) {
        return new BankDetailRequest(new BankAcnt(accNo, "示例"), LocalDate.parse(start), LocalDate.parse(end));
    }

    private static List<String> serials(List<DetailInfo> details) {
        // Keeps the records in the order they came back, so comparing two of these lists checks
        // order as well as content.
        return details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList());
    }

    @Test
    void dayByDayQueryFetchesEveryDayAndEveryPage() {
        // Sixteen records but fifteen distinct serials means a repeated serial is kept twice, not
        // merged. Index 11 is 1 December's twelfth record, past a page of ten, which shows that
        // day's second page was fetched.
        List<DetailInfo> details = new DetailImpl().detail(request(BUSY, "2026-12-01", "2026-12-03")).getDetails();
        assertEquals(16, details.size());
        assertEquals(15, serials(details).stream().distinct().count());
        assertEquals("S20261201012", details.get(11).getBankDetailNo());
        List<DetailInfo> history = new DetailImpl().hisDetail(request(BUSY, "2026-12-01", "2026-12-03")).getDetails();
        assertEquals(serials(details), serials(history));
    }

    @Test
    void rangeQueryPagesThroughTheWholeRange() {
        List<DetailInfo> details = new DetailPageImpl().hisDetail(request(BUSY, "2026-12-01", "2026-12-03")).getDetails();
        assertEquals(16, details.size());
        // Twelve distinct times on 1 December show that each record keeps its own time of day, not
        // just its date.
        assertEquals(12, details.stream().filter(d -> d.getTransTime().getDayOfMonth() == 1).map(DetailInfo::getTransTime).distinct().count());
        assertEquals("报销", details.get(15).getUseCn());
        List<DetailInfo> nulls = new DetailPageImpl().hisDetail(request(BUSY, "2026-12-04", "2026-12-05")).getDetails();
        assertNull(nulls.get(0).getBalance());
        assertEquals("order annulled", nulls.get(1).getUseCn());
        assertNull(nulls.get(1).getCreditAmount());
    }

    @Test
    void bankRefusalCarriesCodeAndMessageInBothClasses() {
        // 6222000099999999 is not in the data file, so BankServer answers E0002 with 账户不存在. Each
        // class must put both in its exception message, which is also printed if the check fails.
        for (EBServiceException e : List.of(
                assertThrows(EBServiceException.class, () -> new DetailImpl().detail(request("6222000099999999", "2026-12-01", "2026-12-01"))),
                assertThrows(EBServiceException.class, () -> new DetailPageImpl().hisDetail(request("6222000099999999", "2026-12-01", "2026-12-01"))))) {
            assertTrue(e.getMessage().contains("E0002") && e.getMessage().contains("账户不存在"), e.getMessage());
        }
    }

    @Test
    void serviceDescriptionAndConnectionSettings() {
        DetailImpl impl = new DetailImpl();
        assertEquals("IESI109012", impl.getBizCode());
        assertEquals("IESI109012，账户明细查询。", impl.getBizDesc());
        ConnectionFactory factory = impl.getConnectionFactory();
        // BankServer answers on any path, so the URI can only be checked here on the factory.
        assertEquals("/ifspesi/dbe/api", factory.getUri());
        assertEquals("GBK", factory.getHttpHeaders().get("Accept-Charset"));
    }

    @Test
    void dayOfExactlyTenRecordsEndsAfterTheEmptyPage() {
        // A full page of ten is not last under the fewer-than-ten rule, so a second request
        // returns an empty page. The total must stay at ten.
        assertEquals(10, new DetailImpl().detail(request(ODD, "2026-12-01", "2026-12-01")).getDetails().size());
    }

    @Test
    void recordMappingRules() {
        List<DetailInfo> few = new DetailImpl().detail(request(BUSY, "2026-12-02", "2026-12-05")).getDetails();
        DetailInfo rent = few.get(0);
        assertEquals("三月房租", rent.getExplanation());
        assertEquals("X1", rent.getSysFields().get("KDRetFlag"));
        assertEquals(LocalDateTime.parse("2026-12-02T00:00"), few.get(1).getTransTime());
        assertEquals(few.get(2).getReceiptNo() + "-0001", few.get(3).getReceiptNo());
        assertNull(few.get(4).getBalance());
        assertEquals("", few.get(4).getOppAccNo());
        assertEquals("order annulled", few.get(5).getUseCn());
        // BigDecimal.equals also compares scale, so the amount must come back with two decimals;
        // 60 or 60.0 would fail.
        assertEquals(new BigDecimal("60.00"), few.get(5).getDebitAmount());
    }

    @Test
    void badRecordIsSkippedByDayQueryButFailsRangeQuery() {
        // The bad record is dropped by the day query, leaving one record, but it makes the range
        // query fail with exactly this message.
        assertEquals(List.of("T20261202002"), serials(new DetailImpl().detail(request(ODD, "2026-12-02", "2026-12-02")).getDetails()));
        EBServiceException e = assertThrows(EBServiceException.class, () -> new DetailPageImpl().hisDetail(request(ODD, "2026-12-02", "2026-12-02")));
        assertEquals("查询结果日期格式不对。", e.getMessage());
    }

    @Test
    void startAfterEndSendsNothing() {
        // An unknown account would be refused by the bank, so an empty answer shows nothing was sent.
        assertTrue(new DetailImpl().detail(request("6222000099999999", "2026-12-03", "2026-12-01")).getDetails().isEmpty());
    }
}
