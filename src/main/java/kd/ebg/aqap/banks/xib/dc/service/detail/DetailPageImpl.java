/*
 * Queries an account's history across a whole date range in one series of paged requests, rather
 * than day by day. doBiz runs the exchange itself: for each page tag it packs a request, opens a
 * fresh connection, sends it, reads the reply and parses it. It then asks DetailPage for the next
 * tag and whether the last page has been reached. packHisDetail sends the start date, end date and
 * page number. parseHisDetail accepts two success codes and maps records through getDetailList.
 * Because doBiz is overridden, the pack and parse hooks and the descriptive methods are not used
 * on this path.
 */
package kd.ebg.aqap.banks.xib.dc.service.detail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xib.dc.service.helper.XMB_Packer;
import kd.ebg.aqap.banks.xib.dc.service.helper.XMB_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 账户历史明细查询（按日期区间，分页）
 *
 */
public class DetailPageImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * 按起始日期查多天
     */
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        // Collects records across all pages of the range.
        List<DetailInfo> detailList = new ArrayList<>(1);
        try {
            DetailPage page = new DetailPage();

            // The page tag is treated as a decimal page number, since packHisDetail parses it with
            // Integer.parseInt.
            String pageTag = page.getFirstPageTag();
            String rspStr = null;
            String bizSeqID = request.getHeader().getBizSeqID();
            // The do-while always sends at least one request, even before any response exists to
            // decide paging.
            do {
                String rqstStr = packHisDetail(request,pageTag);
                // A new connection is opened for every page, and the streams are closed by
                // try-with-resources before the next page.
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                openConnection(conn);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        detailList.addAll(parseHisDetail(request,rspStr) );
                        // The next tag is computed before the loop condition, so isLastPage sees
                        // both the latest response and the advanced tag.
                        pageTag = page.getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!page.isLastPage(rspStr, pageTag));
        } catch (Exception ex) {
            // Any failure on any page is wrapped as a service exception, and records already
            // gathered from earlier pages are discarded.
            throw EBExceiptionUtil.serviceException(ex);
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * pageTag must parse as an integer, otherwise a NumberFormatException is thrown, which doBiz
     * wraps.
     */
    public String packHisDetail(BankDetailRequest bdr,  String pageTag) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(getClass());
        LocalDate startDate = bdr.getStartDate();

        JsonObject body = new JsonObject();
        body.addProperty("accountNo",bdr.getAcnt().getAccNo());
        body.addProperty("startDate", DateUtil.formatDate(startDate, "yyyyMMdd"));
        body.addProperty("endDate", DateUtil.formatDate(bdr.getEndDate(), "yyyyMMdd"));
        logger.info("当前页面："+Integer.parseInt(pageTag));
        body.addProperty("pageNo", Integer.parseInt(pageTag));
        body.addProperty("pageSize", 10);

        // Uses a different business code from the single-day query and carries both range dates.
        String reqstMsg = XMB_Packer.createHeadRoot("IESI109013", body);
        return XMB_Packer.sign(reqstMsg);
    }
    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {

            BankAcnt bankAcnt = rqst.getAcnt();

            BankResponse rsp = XMB_Parser.paseHeadRoot(rspStr);
            // Both "000000" and "00000" count as success. Any other code raises a service
            // exception with the bank's code and message.
            if ("000000".equalsIgnoreCase(rsp.getResponseCode())||"00000".equalsIgnoreCase(rsp.getResponseCode())) {
                return getDetailList(rspStr,bankAcnt);
            } else
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码：%1$s；返回码描述：%2$s。","DetailPageImpl_3", "ebg-aqap-banks-xib-dc",new Object[0])
                        , rsp.getResponseCode(), rsp.getResponseMessage()));
    }



    /**
     * Unlike the day-by-day version, every field is read directly, so a missing field or bad value
     * throws and fails the whole query instead of skipping one record.
     */
    private List<DetailInfo> getDetailList(String retMsgDecoded,BankAcnt bankAcnt) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(getClass());
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(16);

        // Turns JSON nulls, but not the text null inside a string, into empty strings so
        // getAsString does not fail on them.
        retMsgDecoded=XMB_Parser.nullToEmpty(retMsgDecoded);
        logger.info(retMsgDecoded);
        JsonParser jsonParser = new JsonParser();

        JsonObject jsonObject = jsonParser.parse(retMsgDecoded).getAsJsonObject();

        JsonObject body = jsonObject.get("body").getAsJsonObject();

        int totalRecord = body.get("totalRecord").getAsInt();
        if (totalRecord > 0) {
            JsonArray acctTranDetailList = body.get("acctTranDetailList").getAsJsonArray();

            for (int i = 0; i < acctTranDetailList.size(); i++) {
                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setAccNo(bankAcnt.getAccNo());
                detailInfo.setAccName(bankAcnt.getAccName());

                JsonObject acctTranDetail = acctTranDetailList.get(i).getAsJsonObject();

                String tranDateStr = acctTranDetail.get("tranDate").getAsString();
                String tranTimeStr = acctTranDetail.get("tranTime").getAsString();
                // An empty time defaults to midnight, so the combined string always has 14 digits.
                if(StringUtils.isEmpty(tranTimeStr)){
                    tranTimeStr="000000";
                }
                String date=tranDateStr+tranTimeStr;
                try{
                    detailInfo.setTransTime(LocalDateTime.parse(date,DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                    detailInfo.setTransDate(LocalDate.parse(tranDateStr,DateTimeFormatter.ofPattern("yyyyMMdd")));
                }catch(Exception ex){
                    // A date that cannot be parsed is reported as a service exception about the
                    // date format.
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询结果日期格式不对。","DetailPageImpl_2", "ebg-aqap-banks-xib-dc",new Object[0]),ex);
                }
                String currency = acctTranDetail.get("currency").getAsString();
                detailInfo.setCurrency(currency);

                // An amount or balance that was null, and is now empty, stays unset.
                BigDecimal creditAmt = StringUtils.isEmpty(acctTranDetail.get("creditAmt").getAsString()) ? null : acctTranDetail.get("creditAmt").getAsBigDecimal();
                BigDecimal debitAmt = StringUtils.isEmpty(acctTranDetail.get("debitAmt").getAsString()) ? null : acctTranDetail.get("debitAmt").getAsBigDecimal();
                detailInfo.setCreditAmount(debitAmt);
                detailInfo.setDebitAmount(creditAmt);

                BigDecimal closingBal = StringUtils.isEmpty(acctTranDetail.get("closingBal").getAsString()) ? null : acctTranDetail.get("closingBal").getAsBigDecimal();
                detailInfo.setBalance(closingBal);

                String remarks = acctTranDetail.get("remarks").getAsString();
                detailInfo.setUseCn(remarks);
                detailInfo.setTransType(remarks);

                String cbsToAcctNo=acctTranDetail.get("cbsToAcctNo").getAsString();
                detailInfo.setOppAccNo(cbsToAcctNo);
                String cbsToAcctName = acctTranDetail.get("cbsToAcctName").getAsString();
                detailInfo.setOppAccName(cbsToAcctName);
                String cbsToAcctBranchNm=acctTranDetail.get("cbsToAcctBranchNm").getAsString();
                detailInfo.setOppBankName(cbsToAcctBranchNm);

                detailInfo.setHistory(true);

                detailList.add(detailInfo);
            }
        }


        return detailList;
    }

    /**
     * Not used, because doBiz builds requests with packHisDetail instead.
     */
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }

    /**
     * Not used, because doBiz parses responses with parseHisDetail instead.
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        return null;
    }

    /**
     * The descriptive methods below return null for this implementation.
     */
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
