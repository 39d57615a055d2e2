/*
 * Fetches an account's transaction details one calendar day at a time, paging through each day's
 * results in pages of 10. detail walks the requested range, narrows the request's end date to each
 * single day and calls the inherited doBiz once per day. pack turns the request's end date and the
 * current page into a signed JSON request. parse checks the response code and hands the body to
 * getDetailList, which maps each record and decides whether another page is needed. The page
 * counter and last-page flag are the paging state shared with the base class through
 * getCurrentPage, setCurrentPage and setLastPage.
 */
package kd.ebg.aqap.banks.xib.dc.service.detail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xib.dc.service.helper.XMB_Packer;
import kd.ebg.aqap.banks.xib.dc.service.helper.XMB_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 账户明细查询（按天逐日查询，分页）
 *
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * Used only to log records that fail to map, so one bad record does not drop the rest of the
     * page.
     */
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    /**
     * Every request goes to the same path, with a JSON content type and GBK as the accepted
     * charset.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/ifspesi/dbe/api");
        factory.setHttpHeader("Content-Type", "text/json");
        factory.setHttpHeader("Accept-Charset", "GBK");

    }

    @Override
    public String getDeveloper() {
        return "XYZ";
    }

    @Override
    public String getBizCode() {
        return "IESI109012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("IESI109012，账户明细查询。", "DetailImpl_0", "ebg-aqap-banks-xib-dc", new Object[0]);
    }

    /**
     * Issues one doBiz call per day and concatenates the results. A range of three days gives
     * three calls, with the end date set to each day in turn. If the start is after the end, no
     * call is made and the response is empty.
     */
    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        while (!startDate.isAfter(endDate)) {
            // The request object is changed in place, so after the loop its end date holds the
            // last day queried rather than the original end. pack reads only this end date as the
            // query day.
            request.setEndDate(startDate);
            startDate = startDate.plusDays(1);
            EBBankDetailResponse ebBankDetailResponse = doBiz(request);
            detailList.addAll(ebBankDetailResponse.getDetails());
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * History and current queries share the same day-by-day path.
     */
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return detail(request);
    }

    @Override
    public String pack(BankDetailRequest bdr) {
        JsonObject body = new JsonObject();
        body.addProperty("accountNo", bdr.getAcnt().getAccNo());
        // The query day comes from the end date that detail set to a single day.
        body.addProperty("queryDate", bdr.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        // The page counter is held by the base class as a string. A value of 0 means paging has
        // not started for this day, so both the shared counter and the request body are moved to
        // page 1.
        int p = Integer.parseInt(getCurrentPage());
        if (p == 0) {
            setCurrentPage(1);
            p++;
        }

        body.addProperty("pageNo", p);
        // Must stay equal to the full-page threshold of 10 in getDetailList, or paging would stop
        // early or never stop.
        body.addProperty("pageSize", 10);

        String reqstMsg = XMB_Packer.createHeadRoot("IESI109012", body);
        return XMB_Packer.sign(reqstMsg);
    }

    /**
     * Only code "00000" counts as success. Any other code raises a service exception carrying the
     * bank's code and message.
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        EBBankDetailResponse detailResponse = new EBBankDetailResponse();
        BankAcnt bankAcnt = rqst.getAcnt();

        BankResponse rsp = XMB_Parser.paseHeadRoot(rspStr);
        if ("00000".equalsIgnoreCase(rsp.getResponseCode())) {
            List<DetailInfo> detailList = getDetailList(rspStr, bankAcnt);
            detailResponse.setDetails(detailList);
            return detailResponse;
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码：%1$s；返回码描述：%2$s。", "DetailImpl_3", "ebg-aqap-banks-xib-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
    }

    private List<DetailInfo> getDetailList(String retMsgDecoded, BankAcnt bankAcnt) throws EBServiceException {
        // Defaults to last page, so a response with no records or a zero totalRecord ends paging
        // for this day.
        this.setLastPage(true);
        List<DetailInfo> detailList = new ArrayList<>(1);

        JsonParser jsonParser = new JsonParser();

        // Replaces every JSON null value, but not the text null inside a string, with an empty
        // JSON string, so later getAsString calls return "" instead of failing on JSON null.
        retMsgDecoded = XMB_Parser.nullToEmpty(retMsgDecoded);

        JsonObject jsonObject = jsonParser.parse(retMsgDecoded).getAsJsonObject();

        JsonObject body = jsonObject.get("body").getAsJsonObject();

        int totalRecord = body.get("totalRecord").getAsInt();
        if (totalRecord > 0) {
            JsonArray acctTranDetailList = body.get("acctTranDetailList").getAsJsonArray();

            // 满一页（10条）时继续查询下一页
            if (acctTranDetailList.size() < 10) {
                // A short page, for example 7 records, ends paging for this day.
                this.setLastPage(true);
            } else {
                // A full page of 10 moves the shared counter from page n to n+1 for the next
                // request. If the day has exactly 10 records, one more request is made and returns
                // fewer.
                this.setLastPage(false);


                int p = Integer.parseInt(getCurrentPage());
                p++;
                setCurrentPage(p);

            }

            // Counts repeats of each receipt number, but only within this one response page.
            Map<String, Integer> countMap = new HashMap<>(16);

            for (int i = 0; i < acctTranDetailList.size(); i++) {
                // Any exception while mapping a record is logged with its index and that record is
                // skipped.
                try{
                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setAccNo(bankAcnt.getAccNo());
                detailInfo.setAccName(bankAcnt.getAccName());

                JsonObject acctTranDetail = acctTranDetailList.get(i).getAsJsonObject();

                String tranDateStr = acctTranDetail.get("tranDate").getAsString();
                // A missing or empty time defaults to midnight, so the combined value always has
                // 14 digits.
                String tranTimeStr = getJsonString(acctTranDetail, "tranTime");
                if (StringUtils.isEmpty(tranTimeStr)) {
                    tranTimeStr = "000000";
                }
                String date = tranDateStr + tranTimeStr;
                // For example, a tranDate plus "093000" parses as 09:30:00 on that date.
                detailInfo.setTransTime(LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                detailInfo.setTransDate(LocalDate.parse(tranDateStr, DateTimeFormatter.ofPattern("yyyyMMdd")));
                String currency = acctTranDetail.get("currency").getAsString();
                detailInfo.setCurrency(currency);

                // Returns null when the field is absent, null or empty.
                BigDecimal debitAmt = getAsBigDecimal(acctTranDetail, "debitAmt");
                BigDecimal creditAmt = getAsBigDecimal(acctTranDetail, "creditAmt");
                detailInfo.setDebitAmount(creditAmt);
                detailInfo.setCreditAmount(debitAmt);
                String closingBal = getJsonString(acctTranDetail, "closingBal");
                // The balance is left unset when the field is absent or empty.
                if (StringUtils.isNotEmpty(closingBal)) {
                    detailInfo.setBalance(new BigDecimal(closingBal));
                }
                String remarks = getJsonString(acctTranDetail, "remarks");
                detailInfo.setUseCn(remarks);
                String addtlInf = getJsonString(acctTranDetail, "addtlInf");
                detailInfo.setExplanation(addtlInf);
                // Text after the "KD@" marker becomes the KDRetFlag system field and text before
                // it becomes the explanation. For example, "rentKD@X1" gives the explanation
                // "rent" and the flag "X1".
                if (StringUtils.isNotEmpty(addtlInf) && addtlInf.contains("KD@")) {
                    String[] kdFlag = addtlInf.split("KD@");
                    DetailSysFiled.set(detailInfo, "KDRetFlag", kdFlag[1]);
                    detailInfo.setExplanation(kdFlag[0]);
                }

                String cbsToAcctNo = getJsonString(acctTranDetail, "cbsToAcctNo");
                detailInfo.setOppAccNo(cbsToAcctNo);
                String cbsToAcctName = getJsonString(acctTranDetail, "cbsToAcctName");
                detailInfo.setOppAccName(cbsToAcctName);
                String cbsToAcctBranchNm = getJsonString(acctTranDetail, "cbsToAcctBranchNm");
                detailInfo.setOppBankName(cbsToAcctBranchNm);

                detailInfo.setHistory(true);

                // Keeps the bank's raw record so later matching can read any field.
                detailInfo.setJsonMap(acctTranDetail.toString());

                detailInfo.setBankDetailNo(getJsonString(acctTranDetail,"bankSerialNo"));

                // 同一回单号重复出现时追加序号区分
                String accNo = bankAcnt.getAccNo();
                String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
                // The receipt number is derived by MatchRule from the account, the formatted date
                // and the raw record JSON.
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, acctTranDetail.toString());
                // The first occurrence keeps the plain number and is counted as 0. The second
                // becomes "<no>-0001" and the third "<no>-0002".
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detailInfo.setReceiptNo(receiptNo);
                    detailList.add(detailInfo);
                }catch (Exception e){
                    logger.error("第{}条明细异常",i);
                    logger.error("异常明细",e);
                }

            }
        }


        return detailList;
    }


    @Override
    public boolean isSupportPage() {
        return true;
    }



    /**
     * Returns "" when the field is missing or JSON null, so callers never receive null.
     */
    public String getJsonString(JsonObject jsonObject, String fieldName) {
        if (jsonObject.has(fieldName) && !jsonObject.get(fieldName).isJsonNull()) {
            return jsonObject.get(fieldName).getAsString();
        } else {
            return "";
        }

    }

    /**
     * Returns null rather than zero when the field is absent, null or empty (as a replaced null
     * is), so an absent amount stays distinguishable from a zero amount.
     */
    public BigDecimal getAsBigDecimal(JsonObject jsonObject, String fieldName) {
        if (jsonObject.has(fieldName) && !jsonObject.get(fieldName).isJsonNull() && StringUtils.isNotEmpty(jsonObject.get(fieldName).getAsString())) {
            return jsonObject.get(fieldName).getAsBigDecimal();
        } else {
            return null;
        }

    }

}
