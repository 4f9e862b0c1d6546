package app.module.weibo;

import com.gartetor.weibo.WeiboService;

import lib.app.util.UrlUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * One share run by WeiboService: posts the composed text to Sina (type 1, a status) or Tencent
 * Weibo (type 2), with the token the platform's helper holds. The arguments come in the order
 * WeiboBinder.uploadAll is called with (title, text, url, image url, -, -); the text already
 * holds title and link. A post the server refuses throws with its reason.
 */
public class ShareJob implements Callable<JSONObject> {
	public static String sinaUrl = "https://api.weibo.com/2/statuses/update.json";
	public static String tencentUrl = "https://open.t.qq.com/api/t/add";

	public WeiboService.WeiboBinder binder;
	public int type;
	public String text;

	public ShareJob(WeiboService.WeiboBinder binder, int type, String title, String text,
			String url, String imageUrl, String unused1, String unused2) {
		this.binder = binder;
		this.type = type;
		// Only binder, type and text are kept.
		this.text = text;
	}

	@Override
	public JSONObject call() throws Exception {
		JSONObject answer;
		// Any type other than 1 posts to Tencent.
		if (type == 1) {
			// Tokens are read when the job runs, so they are the helper's at that moment, not when
			// the share was queued.
			String token = ((SinaHelper) binder.getHelper(1)).getAccessToken().getToken();
			answer = post(sinaUrl, "access_token=" + UrlUtils.encode(token) + "&status=" + UrlUtils.encode(text));
		} else {
			String token = ((TencentHelper) binder.getHelper(2)).getOAuth().getAccessToken();
			// format=json asks Tencent for the JSON answer post parses.
			answer = post(tencentUrl, "format=json&access_token=" + UrlUtils.encode(token)
					+ "&content=" + UrlUtils.encode(text));
		}
		// An "error" key means refused; its text becomes the exception's message.
		if (answer.has("error")) {
			throw new IOException(answer.getString("error"));
		}
		return answer;
	}

	/** POSTs the form and reads the JSON answer. */
	public static JSONObject post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// doOutput makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// A status of 400 or above makes this throw IOException instead of giving the body.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}
}
