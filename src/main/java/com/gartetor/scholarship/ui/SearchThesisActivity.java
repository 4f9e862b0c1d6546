/*
 * Lists degree-thesis search results page by page and sends a tapped result either to a reader or
 * to an e-mail transfer dialog. onCreate builds a GBK-encoded search URL prefix once, and
 * loadResults appends the current page number to it for each page. A result with a reader URL goes
 * through handleResultUrl, which opens a book protocol, an online PDF or a journal loader. A
 * result without one opens the transfer dialog, or posts a message when there is nothing to send.
 * The screens started here report back through onActivityResult, matched by the request codes they
 * were started with.
 */
package com.gartetor.scholarship.ui;

import lib.common.app.util.DeviceUtil;
import lib.common.app.util.MessageUtil;
import lib.core.base.util.StringUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import common.reader.dao.ShelfDao;
import app.core.handler.ResultHandler;
import app.core.reader.ReaderActions;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.api.JournalApi;
import lib.common.scholar.ui.ResultAdapter;
import app.reader.scholarship.ui.TransferDialogHelper;
import app.main.search.ui.TransferSubmitListener;
import app.main.search.ui.TransferThread;
import app.common.stats.ActivityTracker;
import lib.app.util.UrlUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elnoren.pathserver.PathRequestActivity;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.google.inject.Inject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The list, paging fields, progress dialog, message handler and header views come from
 * SearchResultsActivity. This subclass supplies the thesis URL, the row layout and the routing of
 * clicks.
 */
public class SearchThesisActivity extends SearchResultsActivity {
    
    /**
     * Receives the result codes of a failed book launch as empty messages, with the result code as
     * the message number.
     */
    public ResultHandler handler = new ResultHandler(this);
    
    @Inject
    public ShelfDao shelfDao;
    
    /**
     * Rebuilt on every call to showTransferDialog, so it always belongs to the dialog most
     * recently shown.
     */
    public TransferDialogHelper transferDialog;
    /**
     * Set by onResultClick before the transfer dialog opens, together with deliveryUrl.
     */
    public String detailUrl;
    public String deliveryUrl;
    /**
     * Set just before showTransferDialog. When true, the e-mail field is disabled on top of being
     * non-focusable.
     */
    public boolean emailReadOnly;
    public String searchUrlPrefix;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // loadResults appends pageNumber directly to this prefix, so page 3 is requested as this
        // prefix followed by "3".
        searchUrlPrefix = String.format(ApiUrls.THESIS_SEARCH_URL, UrlUtils.encode(searchKeyWord, "GBK"));
        cacheEnabled = false;
        showThesisHeader();
    }
    
    @Override
    public void initData() {
        // Thesis rows reuse the journal list item layout, and clicks go to the shared item
        // listener.
        resultAdapter = new ResultAdapter(this, resultList,
                R.layout.search_results_journal_list_item);
        resultAdapter.setItemClickListener(itemListener);
    }
    
    public void showThesisHeader() {
        // Fixes the title to "Degree theses" and hides the filter row, which this screen does not
        // offer.
        titleView.setText("学位论文");
        filterLayout.setVisibility(View.GONE);
    }
    
    @Override
    public ArrayList<Map<String, Object>> loadResults() {
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        String req = searchUrlPrefix + pageNumber;
        // JournalApi fills data in place and returns the total hit count, which is kept in
        // totalCount.
        totalCount = JournalApi.loadResults(req, data);
        return data;
    }
    
    public final void showTransferDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        View transferView = LayoutInflater.from(this).inflate(
                R.layout.document_transfer, null);
        EditText email = (EditText) transferView.findViewById(R.id.etEmail);
        
        transferDialog = new TransferDialogHelper();
        transferDialog.bind(transferView);
        
        FavoriteManager user = FavoriteManager.getInstance();
        // A stored address is filled in and made non-focusable. Because onResultClick sets
        // emailReadOnly from the same check, such a field also ends up disabled.
        if (!TextUtils.isEmpty(user.getEmail())) {
            email.setText(user.getEmail());
            email.setFocusable(false);
        }
        if (emailReadOnly) {
            email.setEnabled(false);
        }
        
        builder.setView(transferView);
        // The submit listener is given the EditText itself, so it reads whatever address is in the
        // field when the user presses submit.
        builder.setPositiveButton(R.string.submit, new TransferSubmitListener(
                this, email));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
        
        transferDialog.onShown();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the masked code used in openBookProtocol. Only a non-OK result is forwarded to
        // handler; RESULT_OK is consumed here without further action.
        if (requestCode == (1026561 & 0xffff)) {
            if (resultCode != RESULT_OK) {
                handler.sendEmptyMessage(resultCode);
            }
            return;
        }
        // A channel screen can ask this activity to close as well by returning isFinish set to
        // true.
        if (requestCode == channelRequestCode) {
            if (data != null
                    && data.getBooleanExtra("isFinish", false)) {
                finish();
            }
            return;
        }
        switch (requestCode) {
            // Codes 3 and 2 come from the journal loader and the PDF reader started in
            // handleResultUrl. The returned title is passed to ActivityTracker as an encoded title
            // parameter.
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair(
                             "title",
                            data.getStringExtra("title")));
                    ActivityTracker.openPage(this, UrlUtils.buildParams(pairs));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair(
                            "title",
                            data.getStringExtra("title")));
                    ActivityTracker.openPage(this, UrlUtils.buildParams(pairs));
                }
                break;
        }
    }
    
    public final boolean openBookProtocol(String bookProtocal) {
        URI uri = null;
        List<NameValuePair> nvps = null;
        try {
            uri = new URI(bookProtocal);
            // The query is decoded as GBK, the same charset that is used to encode search
            // keywords.
            nvps = URLEncodedUtils.parse(uri, "gbk");
        }
        catch (Exception ex) {
            return false;
        }
        
        String ssid = null;
        // -1 stands for an absent usestyle. Only the value 2 triggers the shelf check.
        int usestyle = -1;
        for (int i = 0; i < nvps.size(); ++i) {
            NameValuePair pair = nvps.get(i);
            if (pair.getName().equals("ssid")) {
                ssid = pair.getValue();
            }
            else if (pair.getName().equals("usestyle")) {
                usestyle = StringUtils.toInt(pair.getValue());
            }
        }
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        if (usestyle == 2 && shelfDao.isExist(ssid)) {
            // The message is shown through the parent activity when this screen is hosted inside
            // one.
            if (getParent() == null) {
                MessageUtil.show(this, "这本书已经存在!");
            }
            else {
                MessageUtil.show(getParent(), "这本书已经存在!");
            }
            return false;
        }
        
        try {
            Intent intent = new Intent();
            // NO_HISTORY keeps the path request screen out of the back stack once the user leaves
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(this, PathRequestActivity.class);
            intent.putExtra("bookProtocal", bookProtocal);
            intent.putExtra("readerAction", ReaderActions.DEFAULT_ACTION);
            intent.putExtra("userName",
                    FavoriteManager.getInstance().getUserName());
            intent.putExtra("uniqueId",
                    DeviceUtil.getUniqueId(this));
            startActivityForResult(intent,
                    1026561 & 0xffff); // a FragmentActivity takes 16-bit codes
            return true;
        }
        catch (ActivityNotFoundException ex) {
            
        }
        return true;
    }
    
    @Override
    public void onResultClick(SearchResultInfo info) {
        String readUrl = info.getReaderUrl();
        // The delivery address and the detail page are kept for the transfer dialog.
        deliveryUrl = info.getFirstUrl();
        detailUrl = info.getDetailUrl();
        // A non-empty reader URL always takes priority, even when a delivery address exists.
        if (readUrl != null && !readUrl.equals("")) {
            handleResultUrl(readUrl);
        }
        else {
            // With no delivery address and no full text, nothing can be sent, so message 8 is
            // posted instead of showing the dialog.
            if (TextUtils.isEmpty(deliveryUrl) && !info.isHasFullText()) {
                messageHandler.obtainMessage(8).sendToTarget();
            }
            else {
                // Locks the e-mail field whenever the user already has a stored address.
                emailReadOnly = !StringUtils.isEmpty(FavoriteManager.getInstance().getEmail());
                showTransferDialog();
            }
        }
    }
    
    /**
     * 启动发送邮件
     * 
     * @param detailUrl 论文详情页地址
     * @param url 传递地址
     */
    public final void startTransfer(String detailUrl, String url) {
        // The progress dialog is shown before the transfer thread starts, so it is visible for the
        // whole transfer.
        progressDialog.setMessage(getString(R.string.transmiting));
        progressDialog.show();
        new TransferThread(this, detailUrl, url).start();
    }
    
    /**
     * 检索结果列表URL链接点击响应
     * 
     * @param readUrl 结果地址
     */
    public final void handleResultUrl(String readUrl) {
        if (readUrl.startsWith(ApiUrls.READ_URL_PREFIX)) {
            int start = readUrl.indexOf("book://");
            if (start > -1) {
                openBookProtocol(readUrl.substring(start));
            }
            else {
                start = readUrl.indexOf("readurl=");
                String url = readUrl.substring(start + 8);
                Intent intent = new Intent(this, ReadOnlinePdf.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 2);
            }
        }
        else if (readUrl.contains(ApiUrls.JOURNAL_READ_MARK)) {
            List<NameValuePair> pars = UrlUtils.parseQuery(readUrl);
            String dxid = UrlUtils.getParam(pars, "dxid");
            Intent intent = new Intent(this, LoadingJournalActivity.class);
            intent.putExtra("dxid", dxid);
            startActivityForResult(intent, 3);
        }
    }
}
