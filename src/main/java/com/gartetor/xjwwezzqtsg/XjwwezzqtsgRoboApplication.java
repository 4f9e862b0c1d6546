/*
 * Application class whose static block fills the shared static configuration of the reader,
 * account, web-app, home, update and WeChat modules once, when the class is loaded. Most values
 * are built from ReaderActions.packageName and ReaderActions.rootDir, so those two are assigned
 * first. Every derived class name, action string, content URI and path comes after them. Moving a
 * derived line above its source would read an unset value, and for rootDir the getAbsolutePath
 * call would throw. onCreate adds nothing beyond the base class.
 */
package com.gartetor.xjwwezzqtsg;

import app.common.AppFlags;
import app.common.BaseApplication;
import app.common.home.HomeConfig;
import app.common.stats.ActivityTracker;
import app.common.stats.ClientInfo;
import app.common.update.UpdateConfig;
import app.common.webapp.AppConfig;
import app.core.base.lifecycle.LifecycleActions;
import app.core.media.video.VideoConfig;
import app.core.reader.ReaderActions;
import app.core.reader.ReaderSettings;
import app.core.weixin.WeixinConfig;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class XjwwezzqtsgRoboApplication extends BaseApplication {
	
	private static final String URL_GET_APK = "http://mc.m.reading.example/apis/other/apk.jspx?apkid=";
	
	static {
		ClientInfo.productId = 249;
    	ClientInfo.platform = "androidphone";
    	ClientInfo.version = "6.3.4";
    	
        ReaderActions.packageName = "com.gartetor.xjwwezzqtsg";
        // This gives "com.gartetor.xjwwezzqtsg.dao", the content-provider authority that every URI
        // below is built on.
        ReaderActions.authority = ReaderActions.packageName + ".dao";
        ReaderActions.rootDir = new File(Environment.getExternalStorageDirectory(), "readerapp/" + "xjwwezzqtsg"); //SD卡下的应用目录
        VideoConfig.videoDir = ReaderActions.rootDir.getAbsolutePath() + "/video"; //应用目录下的video文件夹
        // Books are kept under the root dir; folderName finds the same folder under another storage.
        ReaderActions.folderName = "readerapp/" + "xjwwezzqtsg";
        // defaultFolder refers to the same File object as rootDir rather than a separate folder.
        ReaderActions.defaultFolder = ReaderActions.rootDir;
    	ReaderActions.userAgent = "SSREADER/3.9.4.2010_ANDROID_2.6";
    	ReaderActions.legacyUserAgent = "android2.2_" + "SSREADER/4.0.0.0001";
    	ReaderActions.useNewReader = true;
    	ReaderActions.debugMode = false;
    	ReaderActions.logEnabled = false;
    	WeixinConfig.appId = "YOUR_WX_APP_ID";
    	
    	// Each class name is the package name followed by a sub-path, for example
    	// "com.gartetor.xjwwezzqtsg.reader.ReaderEx".
    	ReaderActions.readerClassName = ReaderActions.packageName + ".reader.ReaderEx";
    	ReaderActions.pathRequestClassName = ReaderActions.packageName + ".pathserver.PathRequestActivity";
    	ReaderActions.bookshelfClassName = ReaderActions.packageName + ".bookshelf.BookShelf";
    	ReaderActions.httpServiceClassName = ReaderActions.packageName + ".HttpAsyncService";
    	ReaderActions.downloadManagerClassName = ReaderActions.packageName + ".SsreaderBookDownloadManager";
    	ReaderActions.uploadManagerClassName = ReaderActions.packageName + ".SsreaderBookUploadManager";
    	ReaderActions.rssServiceClassName = ReaderActions.packageName + ".logic.RssDownloadService";
    	
    	// The start screen is the bookshelf, so this line has to come after bookshelfClassName is
    	// assigned.
    	ReaderActions.startClassName = ReaderActions.bookshelfClassName;
    	
    	//内容提供者地址
    	ReaderActions.booksUri = Uri.parse("content://" + ReaderActions.authority + "/books");
        // The single-item URIs (book, book/md5, shelf/simple/book, shelf/book) end in "/", while
        // the collection URIs do not.
        ReaderActions.bookUri = Uri.parse("content://" + ReaderActions.authority + "/book/");
        ReaderActions.bookPathUri = Uri.parse("content://" + ReaderActions.authority + "/bookpath");
        ReaderActions.bookMd5Uri = Uri.parse("content://" + ReaderActions.authority + "/book/md5/");
        
        ReaderActions.shelfSimpleBooksUri = Uri.parse("content://" + ReaderActions.authority + "/shelf/simple/books");
        ReaderActions.shelfSimpleBookUri = Uri.parse("content://" + ReaderActions.authority + "/shelf/simple/book/");
        ReaderActions.shelfBooksUri = Uri.parse("content://" + ReaderActions.authority + "/shelf/books");
        ReaderActions.shelfBookUri = Uri.parse("content://" + ReaderActions.authority + "/shelf/book/");
        
    	// This gives the root directory's absolute path followed by "/Users/", with a trailing
    	// slash.
    	ReaderActions.usersPath = ReaderActions.rootDir.getAbsolutePath() + "/Users/";
    	
    	AppFlags.newPortalInterface = true;
    	AppFlags.oldAccountSystem = false;
    	AppFlags.showPortal = true;
    	AppFlags.showAds = false;
    	AppFlags.showGuide = false;
    	AppFlags.enableShare = true;
    	AppFlags.enableUpdateCheck = false;
    	AppFlags.enableNotice = false;
    	
    	AppFlags.loadNextPageAction = ReaderActions.packageName + ".loadNextPageAction";
    	AppFlags.notifyDataAction = ReaderActions.packageName + ".notifyDataAction";
    	
    	AppConfig.webAppEnabled = true;
    	AppConfig.webAppViewerClassName = ReaderActions.packageName + ".WebAppViewer";
    	// The shared login flow is pointed at this app's LoginActivity subclass by its runtime
    	// class name, so the name stays correct if the class is renamed.
    	AppFlags.loginActivityClassName = XjwwezzqtsgLoginActivity.class.getName();
    	HomeConfig.enabled = true;
    	HomeConfig.mainActivityClassName = "com.gartetor.ui.MainActivity";
    	ReaderSettings.trackerClass = ActivityTracker.class;
    	LifecycleActions.startAction = ReaderActions.packageName + ".startactivity";
    	LifecycleActions.stopAction = ReaderActions.packageName + ".stopactivity";
    	UpdateConfig.apkUrl = URL_GET_APK + ReaderActions.packageName ;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
