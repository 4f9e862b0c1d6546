package common.lib.bookstore.ui;

import app.common.activity.BaseActivity2;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.SearchOpdsResultActivity;

/**
 * Asks for a keyword to search a library ("lib"). Started for a result (the OPDS site screen),
 * it answers "searchPath": the library's search template (remark, "%s" for the keyword) filled
 * in. Otherwise it opens the search result screen on the library's search address (url).
 */
public class OpdsSearchActivity extends BaseActivity2 implements View.OnClickListener {
    public OpdsLibraryInfo library;
    public EditText keywordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opds_search);
        // "lib" is required. The title is set from it on the next line.
        library = getIntent().getParcelableExtra("lib");
        ((TextView) findViewById(R.id.title)).setText(library.getName());
        keywordView = (EditText) findViewById(R.id.etKeyword);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSearchGo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so a keyword of spaces alone does nothing.
        String keyword = keywordView.getText().toString().trim();
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (keyword.length() > 0) {
            // Encoded once here. Both receivers get the keyword ready to put into an address.
            String encoded = UrlUtils.encode(keyword);
            // Non-null only when the screen was started with startActivityForResult.
            if (getCallingActivity() != null) {
                // Every "%s" in the template is replaced. For example, "search?q=%s" with encoded
                // keyword E gives "search?q=E".
                setResult(RESULT_OK, new Intent().putExtra("searchPath", library.getRemark().replace("%s", encoded)));
                finish();
            } else {
                // This screen stays under the results.
                startActivity(new Intent(this, SearchOpdsResultActivity.class).putExtra("lib", library)
                        .putExtra("keyWord", encoded).putExtra("searchPath", library.getUrl()));
            }
        }
    }
}
