package app.reader.scholarship.ui;

import lib.app.util.UrlUtils;
import lib.core.base.util.StringUtils;
import lib.shared.resource.model.ServerResponse;
import lib.shared.resource.api.JournalApi;

import com.gartetor.scholarship.ui.BookDocumentTransfer;

/**
 * Sends pages of a book to an e-mail address: the book's delivery url (its fbf.* part on the
 * book delivery address) with the address, the page range and the verify code. The server's
 * answer goes to the screen as message 1 (sent) or 2 (refused), its text shown either way. When
 * the reader asked to keep the address (the switch), a sent delivery adds it to the screen's
 * delivery url, which goes back to the book's screen for the next delivery, and locks the box
 * (message 0).
 */
public class BookTransferThread extends Thread {
    public BookDocumentTransfer activity;
    public String email;
    public String startPage;
    public String endPage;
    public String verifyCode;

    public BookTransferThread(BookDocumentTransfer activity, String email, String startPage, String endPage,
            String verifyCode) {
        this.activity = activity;
        this.email = email;
        this.startPage = startPage;
        this.endPage = endPage;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        // An empty url means the book has no delivery address. A refusal with code -1 is then made
        // here, without a request.
        String url = BookDocumentTransfer.extractBookUrl(activity.transferUrl);
        // The address and verify code are URL-encoded. The page numbers go into the url as given.
        String emailParam = "&" + BookDocumentTransfer.EMAIL_KEY + "=" + UrlUtils.encode(email);
        ServerResponse response = StringUtils.isEmpty(url) ? new ServerResponse(-1, "该图书暂不提供文献传递")
                : JournalApi.submitTransfer(url + emailParam + "&fbf.spage=" + startPage + "&fbf.epage="
                        + endPage + "&fbf.verifycode=" + UrlUtils.encode(verifyCode));
        // Codes 0 and 1 both count as sent. Any other code, -1 included, is refused and shown as
        // message 2.
        boolean sent = response.getCode() == 0 || response.getCode() == 1;
        // While emailFilled is set, the address is not appended to the delivery url again.
        if (sent && activity.switchOn && !activity.emailFilled) {
            activity.transferUrl += emailParam;
            // Sent before the result message, so the box is already locked when the result shows.
            activity.handler.obtainMessage(0).sendToTarget();
        }
        activity.handler.obtainMessage(sent ? 1 : 2, response.getMessage()).sendToTarget();
    }
}
