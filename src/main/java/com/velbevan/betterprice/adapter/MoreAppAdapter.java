/*
 * Shows a list of apps: one MoreAppRequest fetches the list, and its "MobileApps" array becomes
 * AppItem rows. Each row shows an icon cached by ImageStore under the icon URL's file name, plus
 * the name, short description and size. Tapping a row opens its download URL, resolved through
 * ServerSetting.url, with ACTION_VIEW.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MoreAppRequest;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.AppItem;
import com.velbevan.betterprice.util.ServerSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppAdapter extends LoadableAdapter {
	Handler handler;
	Activity context;
	List<AppItem> list;

	public MoreAppAdapter(Activity context, Handler handler) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected int alreadyDataCount() {

		// Before any response the list is null and the adapter reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		JSONArray array = responseJSON.optJSONArray("MobileApps");
		if (array != null) {
			// Each response replaces the list instead of appending to it. A response without a
			// "MobileApps" array leaves the previous list in place.
			list = new ArrayList<AppItem>();
			for (int i = 0; i < array.length(); i++) {
				AppItem item = new AppItem(array.optJSONObject(i));
				list.add(item);
			}
		}
	}

	@Override
	protected Object itemOfDataList(int position) {
		return list.get(position);
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppItem item = (AppItem) getItem(position);
		Uri uri = Uri.parse(ServerSetting.url(item.getDownloadUrl()));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		// The page number is ignored, so every load requests the same full set of apps.
		MoreAppRequest request = new MoreAppRequest(this, context, handler);
		request.doRequest();
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.moreapp_item, null);
		AppItem item = (AppItem) getItem(position);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.moreapp_item_image);
		TextView nameView = (TextView) view
				.findViewById(R.id.moreapp_item_name);
		TextView descView = (TextView) view
				.findViewById(R.id.moreapp_item_desc);
		TextView size = (TextView) view.findViewById(R.id.moreapp_item_size);

		// The cache key is the text after the last slash; for example, ".../img/app1.png" gives
		// "app1.png". An icon URL with no slash yields index -1 + 1 = 0, so the whole string is
		// used.
		String imageName = item.getIcon().substring(
				item.getIcon().lastIndexOf("/") + 1, item.getIcon().length());

		Bitmap bitmap = ImageStore.imageStore.getImage(imageName,
				item.getIcon(), imageView, context);
		imageView.setImageBitmap(bitmap);

		nameView.setText(item.getName());

		descView.setText(item.getShortDesc());

		// The size value is shown as given, with "Mb" appended and no conversion.
		size.setText(item.getSize() + "Mb");

		return view;
	}

}
