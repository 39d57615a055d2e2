/*
 * Stand-in for the host platform: the base of a bank's detail service. doBiz is the host's run:
 * paging starts anew, then pack, connect, send, receive and parse, again while the service pages
 * and the last page is not reached.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public abstract class AbstractDetailImpl implements IDetail, IHisDetail {

    private static final Charset GBK = Charset.forName("GBK");

    private String currentPage = "0";
    private boolean lastPage;

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String response);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public void configFactory(ConnectionFactory factory) {
    }

    public boolean isSupportPage() {
        return false;
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        return doBiz(request);
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return doBiz(request);
    }

    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        setCurrentPage(0);
        setLastPage(false);
        List<DetailInfo> details = new ArrayList<>();
        try {
            do {
                String rqstStr = pack(request);
                IConnection conn = getConnection(getConnectionFactory());
                openConnection(conn);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        details.addAll(parse(request, recv(is)).getDetails());
                    }
                }
            } while (isSupportPage() && !isLastPage());
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankDetailResponse(details);
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = String.valueOf(page);
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /** The bank's address is the setting bank.address, by default on this machine. */
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = new ConnectionFactory(System.getProperty("bank.address", "http://localhost:8090"));
        configFactory(factory);
        return factory;
    }

    public IConnection getConnection(ConnectionFactory factory) {
        return factory.getConnection();
    }

    public void openConnection(IConnection conn) throws IOException {
        conn.openConnection();
    }

    public OutputStream getOutputStream(IConnection conn) throws IOException {
        return conn.getOutputStream();
    }

    public void send(OutputStream os, String message) throws IOException {
        os.write(message.getBytes(GBK));
        os.flush();
    }

    public InputStream getInputStream(IConnection conn) throws IOException {
        return conn.getInputStream();
    }

    public String recv(InputStream is) throws IOException {
        return new String(is.readAllBytes(), GBK);
    }
}
