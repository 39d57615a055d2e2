/*
 * Example of the host's part: builds a detail request, calls one entry point of the plug-in and
 * prints what comes back. Arguments: detail | hisDetail (DetailImpl) or page (DetailPageImpl's
 * hisDetail), account number, account name, start and end date (yyyy-MM-dd). The bank's address
 * is the host stand-in's setting bank.address.
 */
package example;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.ebg.aqap.banks.xib.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.xib.dc.service.detail.DetailPageImpl;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class HostExample {

    public static void main(String[] args) {
        BankDetailRequest request = new BankDetailRequest(new BankAcnt(args[1], args[2]), LocalDate.parse(args[3]), LocalDate.parse(args[4]));
        AbstractDetailImpl service = "page".equals(args[0]) ? new DetailPageImpl() : new DetailImpl();
        System.out.println(service.getBizCode() + " " + service.getBizDesc());
        try {
            List<DetailInfo> details = ("detail".equals(args[0]) ? service.detail(request) : service.hisDetail(request)).getDetails();
            for (DetailInfo d : details) {
                System.out.println(Stream.of(d.getTransTime(), d.getDebitAmount(), d.getCreditAmount(), d.getBalance(), d.getCurrency(),
                        d.getOppAccNo(), d.getOppAccName(), d.getOppBankName(), d.getUseCn(), d.getExplanation(),
                        d.getSysFields().get("KDRetFlag"), d.getReceiptNo(), d.getBankDetailNo())
                        .map(String::valueOf).collect(Collectors.joining(" | ")));
            }
            System.out.println(details.size() + " records");
        } catch (EBServiceException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }
}
