/*
 * Runs a form screen that collects a page range, an email and a verify code. It checks them
 * against the book's page bounds from the launching Intent, then starts a BookTransferThread
 * behind a progress dialog. onCreate builds the views and the TransferDialogHelper, reads the
 * startPage, pageNum and transferUrl extras, and locks the email field when transferUrl already
 * carries an email. TransferHandler turns messages into UI changes, and finishWithResult hands
 * transferUrl back to the caller only when no email came with it.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.util.Logger;
import lib.core.base.util.StringUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import lib.shared.resource.ApiUrls;
import app.reader.scholarship.ui.DismissListener;
import app.reader.scholarship.ui.SwipeGestureListener;
import app.reader.scholarship.ui.TransferDialogHelper;
import app.reader.scholarship.ui.BookTransferThread;
import app.reader.util.EmailValidator;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.widget.Switch;

public class BookDocumentTransfer extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        CompoundButton.OnCheckedChangeListener {

    public TextView titleView;
    public LinearLayout startPageLayout;
    public LinearLayout endPageLayout;
    public TextView startPageLabel;
    public EditText startPageInput;
    public EditText endPageInput;
    public TextView endPageLabel;

    public Button backButton;
    public Button submitButton;
    public EditText emailEdit;
    public TextView pageNumNotice;

    public String startPage;
    public String pageNum;

    public String baseUrl = ApiUrls.BASE_URL;
    
    public Switch selectSwitch;
    public LinearLayout emailGroup;
    public ProgressDialog progressDialog;

    public TransferDialogHelper presenter;
    public InputMethodManager inputMethodManager;
    public TransferHandler handler;

    public String transferUrl;
    public GestureDetector gestureDetector;
    
    /**
     * Set in onCreate when transferUrl holds a non-empty email parameter. It both locks emailEdit
     * and stops finishWithResult from returning transferUrl.
     */
    public boolean emailFilled;
    public boolean switchOn = false;

    public static String EMAIL_KEY = "fbf.email";
    public static String BOOK_NAME_KEY = "fbf.bookname";


    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("文献传递");

        startPageLayout = (LinearLayout) findViewById(R.id.startPage);
        endPageLayout = (LinearLayout) findViewById(R.id.endPage);

        startPageLabel = (TextView) startPageLayout.findViewById(R.id.labelInfo);
        startPageLabel.setText("起始页");
        startPageInput = (EditText) startPageLayout.findViewById(R.id.editInfo);

        endPageLabel = (TextView) endPageLayout.findViewById(R.id.labelInfo);
        endPageLabel.setText("结束页");
        endPageInput = (EditText) endPageLayout.findViewById(R.id.editInfo);

        selectSwitch = (Switch) findViewById(R.id.swh_select);
        selectSwitch.setChecked(false);
        selectSwitch.setOnCheckedChangeListener(this);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setVisibility(View.VISIBLE);
        backButton = (Button) findViewById(R.id.btnBack);


        pageNumNotice = (TextView) findViewById(R.id.tvPageNumNotice);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        endPageInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        endPageInput.setOnEditorActionListener(this);

        emailGroup = (LinearLayout) findViewById(R.id.vEmailGroup);
        emailEdit = (EditText) findViewById(R.id.etEmail);
        
        // presenter is created here but started only at the end of onCreate, after the intent
        // extras are read.
        presenter = new TransferDialogHelper();
        presenter.attach(this);
    }
    
    public final void submitTransfer() {
    	String sVerifyCode = "";
        // Checks run in a fixed order and stop at the first failure, showing one toast: email,
        // both pages present, page count, book bounds, then verify code.
        String sStartPage = startPageInput.getText().toString();
        String sEndPage = endPageInput.getText().toString();
        sVerifyCode = presenter.getVerifyCode();
        String sEmail = String.valueOf(emailEdit.getText());
        
        //有效性判断
        if (!EmailValidator.isValid(sEmail)) {
            ToastUtil.show(this, R.string.please_input_your_email_correctly);
            return;
        }
        if (sStartPage.equals("") || sEndPage.equals("")) {
            ToastUtil.showText(this, "请输入起始页和结束页");
            return;
        } else {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number,
            // and it is not caught here.
            int nStartPage = Integer.parseInt(sStartPage);
            int nEndPage = Integer.parseInt(sEndPage);
            // The count includes both ends, so pages 1 to 50 are 50 pages and equal start and end
            // are one page.
            int nTotalPage = nEndPage -nStartPage + 1;
            
            //判断是否超过50页
            if (nTotalPage > 50) {
            	// Example: pages 10 to 60 count 51 and end here.
            	ToastUtil.showText(this, "传递页数不能大于50");
                return;
            }
            //判断页数不能小于1
            if (nTotalPage < 1) {
            	// Example: start 20 and end 10 count -9 and end here.
            	ToastUtil.showText(this, "传递页数不能小于1");
                return;
            }
            
            if (pageNum == null || pageNum.equals("")) {
            	ToastUtil.showText(this, "图书页码初始化失败");
                return;
            }

            int nFirstPage = Integer.parseInt(startPage);
            if (nStartPage < nFirstPage || nEndPage < nFirstPage) {
            	ToastUtil.showText(this, String.format("页码无效，起始页为%d页", nFirstPage));
                return;
            }

            // Example: with pages 1 to 300, the range 290 to 310 counts 21 and passes the count
            // check, but 310 exceeds nLastPage and is rejected.
            int nLastPage = Integer.parseInt(pageNum);
            if (nStartPage > nLastPage || nEndPage > nLastPage) {
            	ToastUtil.showText(this, String.format("页码无效，本书共有%d页", nLastPage));
                return;
            }

            //判断验证码是否为空
            if (TextUtils.isEmpty(sVerifyCode)) {
            	ToastUtil.showText(this, "请输入验证码");
            	return;
            }
        }
        Logger.log("Book", "switchOn ："+switchOn);
        // Passes the raw text of both page fields, not the parsed numbers.
        startTransfer(sStartPage, sEndPage, sEmail, sVerifyCode);
    }
    
    public final void finishWithResult() {
    	// Only a caller-supplied transferUrl without an email is handed back. Otherwise no result
    	// is set here, and the activity finishes with whatever result it already has.
    	if (!emailFilled && !StringUtils.isEmpty(transferUrl)) {
    		Intent data = new Intent();
    		data.putExtra("transferUrl", transferUrl);
            setResult(RESULT_OK, data);
    	}
    	finish();
    	// Called after finish so the exit uses the custom slide animation.
    	overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new SwipeGestureListener(this, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail_transfer);
        initViews();
        initGestureDetector();
        // The Handler is built on the main thread here, so its messages are handled on that
        // thread's Looper and may touch views.
        handler = new TransferHandler();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        // Cancelable, so the user can dismiss the progress dialog, and the dismissal then reaches
        // DismissListener.
        progressDialog.setOnDismissListener(new DismissListener(this));

        startPage = getIntent().getStringExtra("startPage");
        pageNum = getIntent().getStringExtra("pageNum");
        transferUrl  = getIntent().getStringExtra("transferUrl");
        if (!StringUtils.isEmpty(transferUrl)) {
        	// parseEmail runs twice: once to decide emailFilled and again to fill the field.
        	emailFilled = !TextUtils.isEmpty(parseEmail(transferUrl));
        }
        if (emailFilled) {
        	emailEdit.setText(parseEmail(transferUrl));
        	emailEdit.setEnabled(false);
        }

        // Shows the allowed page range, with startPage and pageNum passed as the string resource's
        // two format arguments.
        pageNumNotice.setText(getString(R.string.transmit_pagenum_notice, startPage, pageNum));
        startPageInput.requestFocus();
        inputMethodManager.showSoftInput(startPageInput, 0);

        presenter.start();
        
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnSubmit) {
            submitTransfer();
        } else if (i == R.id.btnBack) {
            // Dismisses the progress dialog before leaving so it is not left showing.
            progressDialog.dismiss();
            finishWithResult();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Matches the search action set on endPageInput, DONE, NEXT, or an Enter key release.
        // Key-down is ignored, so one press submits once.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            submitTransfer();
        }
        // Returns true for every action, including ones that don't match, so the editor's default
        // handling never runs.
        return true;
    }
    
    public class TransferHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String for what 1 and 2, or the cast throws ClassCastException.
            // Other what values are ignored.
            switch (msg.what) {
            // what 0 only locks the email field and leaves the progress dialog showing.
            case 0:
                emailEdit.setEnabled(false);
                break;
            case 1:
                progressDialog.dismiss();
                String result = (String) msg.obj;
                showMessageDialog(result);
                break;
            case 2:
                progressDialog.dismiss();
                String errorMessage = (String) msg.obj;
                showMessageDialog(errorMessage);
                break;
            }
        }
    }

    public final void showMessageDialog(String result) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage(result);
        dialog.setPositiveButton(R.string.ok_button, null);
        dialog.show();
    }

    
    public static String extractBookUrl(String transferUrl) {
        String bookUrl = "";
        if (!StringUtils.isEmpty(transferUrl)) {
            // index > 0 means a key at the very start of the string is not matched. Example: for
            // "x?fbf.bookname=a" the suffix from the key onward is appended to ApiUrls.BOOK_URL.
            int index = transferUrl.indexOf(BOOK_NAME_KEY);
            if (index > 0) {
                String bookPath = transferUrl.substring(index);
                bookUrl = ApiUrls.BOOK_URL + bookPath;
            }
        }
        return bookUrl;
    }

    public final String parseEmail(String transferUrl) {
        return UrlUtils.getParameter(transferUrl, EMAIL_KEY);
    }

    public void startTransfer(String startPage, String endPage, String email, String verifyCode) {

        progressDialog.setMessage("正在进行文献传递…");
        progressDialog.show();
        new BookTransferThread(this, email, startPage, endPage, verifyCode).start();

    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// switchOn mirrors the switch, and submitTransfer logs it before starting the transfer.
		if (isChecked) {
			switchOn = true;
		} else {
			switchOn = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishWithResult, so the result and exit animation match the back
		// button. Unlike that button, it does not dismiss the progress dialog.
		finishWithResult();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its return value is ignored, so the default handling
        // still runs.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

}
