// Shared by the social SDK stand-ins in stubs/sdk, written for this project: their one HTTP call.
package sdkstandin;

import com.velbevan.betterprice.util.ServerSetting;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Http {

	/**
	 * A GET carries the name, value pairs in the query, a POST in a form, or multipart with the
	 * file as part fileField. A null value is left out; any answer but 2xx throws "HTTP code: body".
	 */
	public static String call(boolean get, String url, String fileField, ContentBody file, String... params) throws IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		MultipartEntity multipart = new MultipartEntity();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				form.add(new BasicNameValuePair(params[i], params[i + 1]));
				multipart.addPart(params[i], new StringBody(params[i + 1], Charset.forName("UTF-8")));
			}
		}
		url = ServerSetting.url(url + (get ? "?" + URLEncodedUtils.format(form, "UTF-8") : ""));
		HttpPost post = new HttpPost(url);
		if (file != null) {
			multipart.addPart(fileField, file);
		}
		post.setEntity(file != null ? multipart : new UrlEncodedFormEntity(form, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(get ? new HttpGet(url) : post);
		String text = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() / 100 != 2) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + ": " + text);
		}
		return text;
	}
}
