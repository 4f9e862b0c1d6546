/*
 * Launch screen that makes sure the app's own school and area records exist in the local database,
 * then logs in with fixed credentials against the stored records. initData checks for both records
 * by the numeric ids held in string resources. If either is absent, saveDefaultInfo builds both
 * records from the host fields below and inserts them. onCreate calls startLogin right after the
 * base setup. startLogin reads the records back through the ids kept in AccountPrefs and passes
 * them, together with this activity, to LoginManager.
 */
package com.gartetor.xjwwezzqtsg;

import app.common.account.AccountPrefs;
import app.common.account.LoginManager;
import app.common.account.db.AreaInfoDao;
import app.common.account.db.SchoolInfoDao;
import app.common.ui.BaseLogoActivity;

import android.os.Bundle;

import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XjwwezzqtsgLogoActivity extends BaseLogoActivity {
	public SchoolInfoDao schoolInfoManager;
	public AreaInfoDao areaInfoManager;
	public LoginManager loginManager ;
	public String pathSuffix = "";
	public String searchUrl = "http://catalog.search.example/showhome/search/showSearch";
	public String searchHost = "catalog.search.example";
	public String mainHost = "m.reading.example";
	public String bookHost = "book.m.reading.example";
	public String engHost = "eng.m.reading.example";
	public String journalHost = "jour.m.reading.example";
	public String newspaperHost = "newspaper.m.reading.example";
	public String qwHost = "qw.m.reading.example";
	public String mcHost = "mc.m.reading.example";
	
	public SchoolInfo getSchoolInfo() {
		return SchoolInfoDao.getInstance(this).findById(AccountPrefs.getSchoolId(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLogin();
	}
	
	@Override
	public void initData() {
		schoolInfoManager = SchoolInfoDao.getInstance(getApplicationContext());
		areaInfoManager = AreaInfoDao.getInstance(getApplicationContext());
		// If either record is missing, both are inserted again. Each resource string must parse as
		// an integer, or parseInt throws NumberFormatException.
		if (!schoolInfoManager.exists(Integer.parseInt(getResources().getString(R.string.own_school_id))) ||
				!areaInfoManager.exists(Integer.parseInt(getResources().getString(R.string.own_area_id)))) {
			saveDefaultInfo();
		}
	}
	
	public AreaInfo getAreaInfo() {
		return AreaInfoDao.getInstance(this).findById(AccountPrefs.getAreaId(this));
	}
	
	public final void saveDefaultInfo() {
		String encodedHost = null;
		try {
			// Only the bare search host is URL-encoded, not searchUrl. Java always supports
			// "utf-8", so the catch is not expected to run; if it did, encodedHost would stay null
			// and be stored that way.
			encodedHost = URLEncoder.encode(searchHost, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		int schoolId = Integer.parseInt(getResources().getString(R.string.own_school_id));
		int areaId = Integer.parseInt(getResources().getString(R.string.own_area_id));
		int schoolType = Integer.parseInt(getResources().getString(R.string.type_tsg));
		
		SchoolInfo schoolInfo = new SchoolInfo(schoolId, 
				getResources().getString(R.string.own_book_city_book_name), 
				"http://" + mainHost + pathSuffix, 
				searchUrl, 
				encodedHost,
				areaId,
				schoolType,
				"", "", "", "", 0, "", "", "");
		schoolInfoManager.insert(schoolInfo);
		
		AreaInfo areaInfo = new AreaInfo(
				Integer.parseInt(getResources().getString(R.string.own_area_id)),
				pathSuffix,
				getResources().getString(R.string.own_area_name),
				mainHost,
				bookHost, 
				engHost, 
				journalHost,
				newspaperHost,
				qwHost,
				mcHost);
		areaInfoManager.insert(areaInfo);
	}
	
	public void startLogin() {
		// Both lookups use the ids stored in AccountPrefs, not the resource ids checked in
		// initData. They find the default records only when those prefs hold the same ids.
		SchoolInfo schoolInfo = getSchoolInfo();
		AreaInfo areaInfo = getAreaInfo();
		
		loginManager = LoginManager.getInstance();
		String loginName = "demo_login";
		String pwd = "YOUR_PASSWORD";
		loginManager.login(loginName, pwd, 
				schoolInfo, 
				areaInfo, this);
	}
}
