/*
 * Downloads a PDF named by the "url" extra into a download folder on a background thread, then
 * reports the result to PdfHandler: message 0 with the file path, or message 1 with an optional
 * text. A file already in that folder is reused without downloading. Data first goes to a temp
 * file and is renamed only when it starts with a PDF header. onDestroy sets a cancel flag, which
 * stops later messages being sent. openReader starts the reader activity for a finished file.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.util.Logger;
import app.core.reader.ReaderActions;
import app.core.reader.ReaderUtils;
import app.common.scholarship.ui.PdfHandler;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.elnoren.widget.ReaderEx4Phone;
import com.gartetor.scholarship.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReadOnlinePdf extends BaseActivity {
	public String title;
	public PdfDownloadThread downloadThread;
	public String downloadDir;
	public Handler handler = new PdfHandler(this);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_path);
		// Created on demand so the download thread can write into it.
		downloadDir = ReaderActions.rootDir.getAbsolutePath() + "/download";
		File dir = new File(downloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// fileName is null here, so run derives it from the URL.
		downloadThread = new PdfDownloadThread(url, null);
		downloadThread.start();
	}

	@Override
	public void onDestroy() {
		if (downloadThread != null) {
			// Only sets the flag; a download in progress is not interrupted, but once it ends it
			// posts no result.
			downloadThread.cancel();
		}
		super.onDestroy();
	}

	public void openReader(String pdfFile) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse("file://" + pdfFile));
		i.putExtra("fromJCXT", false);
		i.putExtra("title", title);
		// Passes this activity's own deleteAfterRead extra through to the reader, defaulting to
		// false.
		boolean deleteAfterRead = getIntent().getBooleanExtra("deleteAfterRead", false);
		i.putExtra("deleteAfterRead", deleteAfterRead);
		i.setClass(this, ReaderEx4Phone.class);
		startActivity(i);
		setResult(RESULT_OK, i);
	}

	class PdfDownloadThread extends Thread {
		public String url;
		public String fileName;
		/**
		 * Volatile because cancel runs on the UI thread while run reads the flag on the download
		 * thread.
		 */
		public volatile boolean cancelled = false;
		public boolean finished = false;

		public PdfDownloadThread(String url, String fileName) {
			super();
			this.url = url;
			this.fileName = fileName;

			cancelled = false;
			finished = false;
		}

		public void cancel() {
			cancelled = true;
		}

		/**
		 * Compares canonical paths, so a dxid such as "../x" that leaves the folder is rejected.
		 * Requiring a separator after the base stops a sibling such as "download2" from matching.
		 */
		private boolean isInsideDownloadDir(File file) {
			try {
				String base = new File(downloadDir).getCanonicalPath();
				String path = file.getCanonicalPath();
				return path.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public void run() {
			if (fileName == null) {
				String dxId = UrlUtils.getParam(url, "dxid");
				if (dxId != null && !dxId.equals("")
					&& isInsideDownloadDir(new File(downloadDir, dxId + ".pdf"))) {
					fileName = dxId + ".pdf";
				} else {
					fileName = ReaderUtils.hash(url) + ".pdf";
				}
			}
			File pdfFile = new File(downloadDir, fileName);
			if (pdfFile.exists()) {
				// 0: file ready, 1: download failed
				handler.obtainMessage(0, pdfFile.getAbsolutePath())
					.sendToTarget();
				return;
			}
			File pdfTmpFile = new File(downloadDir, ReaderUtils.hash(url) + ".temp");
			if (!pdfTmpFile.exists()) {
				try {
					pdfTmpFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				// The body runs at most once, because finished is set right after the download and
				// every branch then returns or breaks.
				while (true) {
					if (cancelled || finished) {
						break;
					} else {
						long len = UrlUtils.downloadTo(url, pdfTmpFile);
						finished = true;
						
						Logger.debug("dev", "downloadSize == " + len);
						// An empty or failed download posts message 1 unless the thread was
						// cancelled.
						if (len <= 0) {
							if (!cancelled) {
								handler.obtainMessage(1)
									.sendToTarget();
							}
							return;
						}
						// The whole temp file is read, and only its start is checked for the PDF
						// header.
						byte[] bytesHead = new byte[(int)pdfTmpFile.length()];
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(pdfTmpFile);
							fis.read(bytesHead);
							String head = new String(bytesHead);
							if (head.startsWith("%PDF") || head.startsWith("%pdf")) {
								pdfTmpFile.renameTo(pdfFile);
								if (!cancelled)
									handler.obtainMessage(0,
										pdfFile.getAbsolutePath()).sendToTarget();
							} else {
								if (!cancelled) {
									String msg = null;
									// This server text gets a specific message; otherwise msg
									// stays null and message 1 carries no text.
									if (head.contains("暂不提供全文")) {
										msg = getString(R.string.no_online_resource_try_transmit);
									}
									handler.obtainMessage(1, msg).sendToTarget();
								}
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Runs on every path; after a successful rename the temp file no
							// longer exists under its old name.
							pdfTmpFile.delete();
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure posts message 1, even after a cancel.
				handler.obtainMessage(1).sendToTarget();
			}
		}
	}
}
