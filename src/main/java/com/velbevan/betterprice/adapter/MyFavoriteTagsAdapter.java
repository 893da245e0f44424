/*
 * Builds a sectioned list of favorite groups from one server response. The constructor sends the
 * request at once; fetchDataFromResponseJSON turns the response into three group collections and
 * then flattens them into displayList. In displayList, String entries are section headers and
 * FavoriteListsCommonItem entries are clickable groups. viewOfListRows draws headers as separators
 * and groups as "name(count)" rows, and isEnabled keeps headers from being clicked.
 * onDataItemClick opens FavoriteDetailActivity with extras chosen by the group's favoriteType.
 * With nothing loaded, the count methods report one row so that an empty-state message can be
 * shown.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbevan.betterprice.FavoriteDetailActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MyFavoriteTagsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteTagsAdapter extends LoadableAdapter {

	private Activity context;

	private List<Object> displayList;

	private List<FavoriteListsCommonItem> favoriteTags;

	private List<FavoriteListsCommonItem> favoriteTopLists;

	private FavoriteListsCommonItem favoriteTaobaoItems;

	private String itemKey;

	private String itemType;

	private String hasRecentFavorite;

	public MyFavoriteTagsAdapter(Activity context, Handler handler) {
		super(context, handler);
		this.context = context;
		// Sends the only request this adapter makes; startLoading below is empty, so no further
		// pages are requested from here.
		MyFavoriteTagsRequest request = new MyFavoriteTagsRequest(this,
				activity, handler, null);
		request.doRequest();
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {

	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// optString returns "" for a missing key, so hasRecentFavorite is never null and the
		// equals("1") check further down cannot throw.
		itemKey = responseJSON.optString("item_key");
		hasRecentFavorite = responseJSON.optString("has_recent_favorite");
		itemType = responseJSON.optString("item_type");

		// A group is created only when its key is present; otherwise the field keeps its earlier
		// value, which is null on the first response.
		if (responseJSON.has("favorite_taobao_items")) {
			favoriteTaobaoItems = new FavoriteListsCommonItem(
					responseJSON.optJSONObject("favorite_taobao_items"),
					"favorite_taobao_items");
		}

		if (responseJSON.has("favorite_top_lists")) {
			favoriteTopLists = new ArrayList<FavoriteListsCommonItem>();
			JSONArray topListsJSONArray = responseJSON
					.optJSONArray("favorite_top_lists");
			// The null check in the loop condition turns a missing or non-array value into an
			// empty list. A present but empty array still creates a list, so its section header is
			// still added with no rows under it.
			for (int i = 0; topListsJSONArray != null
					&& i < topListsJSONArray.length(); i++) {
				JSONObject item = topListsJSONArray.optJSONObject(i);
				FavoriteListsCommonItem favoriteListsCommonItem = new FavoriteListsCommonItem(
						item, "favorite_top_lists");
				favoriteTopLists.add(favoriteListsCommonItem);
			}
		}

		if (responseJSON.has("favorite_tags")) {
			favoriteTags = new ArrayList<FavoriteListsCommonItem>();
			JSONArray favoriteTagsJSONArray = responseJSON
					.optJSONArray("favorite_tags");
			for (int i = 0; favoriteTagsJSONArray != null
					&& i < favoriteTagsJSONArray.length(); i++) {
				JSONObject item = favoriteTagsJSONArray.optJSONObject(i);
				FavoriteListsCommonItem favoriteListsCommonItem = new FavoriteListsCommonItem(
						item, "favorite_tags");
				favoriteTags.add(favoriteListsCommonItem);
			}
		}

		// displayList is rebuilt on each response in a fixed order: the recent entry, a header
		// then the tags, a header then the top lists, and a header then the single
		// favorite_taobao_items group. For example, has_recent_favorite "1", two tags, no top-list
		// key and a favorite_taobao_items object give six rows: recent, header, tag, tag, header,
		// group.
		displayList = new ArrayList<Object>();
		if (hasRecentFavorite.equals("1")) {
			// The recent entry reads its fields from the top-level response. Its favoriteType is
			// the label string itself, which viewOfListRows and onDataItemClick both match on.
			displayList.add(new FavoriteListsCommonItem(responseJSON, "最近收藏"));
		}
		if (favoriteTags != null) {
			displayList.add("商品");
			for (int i = 0; i < favoriteTags.size(); i++) {
				displayList.add(favoriteTags.get(i));
			}
		}
		if (favoriteTopLists != null) {
			displayList.add("活动");
			for (int i = 0; i < favoriteTopLists.size(); i++) {
				displayList.add(favoriteTopLists.get(i));
			}
		}
		if (favoriteTaobaoItems != null) {
			displayList.add("淘宝");
			displayList.add(favoriteTaobaoItems);
		}

	}

	@Override
	protected int alreadyDataCount() {
		// Returns 1 when there is no data so that a single row can carry the empty-state message;
		// itemOfDataList returns null for that row.
		return displayList == null || displayList.size() == 0 ? 1
				: displayList.size();
	}

	@Override
	protected Object itemOfDataList(int position) {
		return displayList == null || displayList.size() == 0 ? null
				: displayList.get(position);
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only group rows are clickable. Header Strings and the null empty-state row are disabled,
		// which is why areAllItemsEnabled returns false.
		Object object = this.getItem(position);
		if (object instanceof FavoriteListsCommonItem) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View row_view = mInflater.inflate(R.layout.favorite_tag_row, parent,
				false);
		TextView favoriteTagInfoText = (TextView) row_view
				.findViewById(R.id.favoriteTagInfoText);
		// Empty state: the message row is centred vertically and its arrow is hidden.
		if (displayList == null || displayList.size() == 0) {
			favoriteTagInfoText.setText("您还没有收藏任何商品.");
			favoriteTagInfoText.setGravity(Gravity.CENTER_VERTICAL);
			row_view.findViewById(R.id.tag_row_arrow).setVisibility(View.GONE);
		} else {
			Object object = this.getItem(position);
			if (object instanceof FavoriteListsCommonItem) {
				FavoriteListsCommonItem CommonItem = (FavoriteListsCommonItem) object;
				// Top lists show their title and tag groups show their tag_name, each followed by
				// the count in parentheses; for example, tag_name "shoes" with item_count 3 gives
				// "shoes(3)". The recent entry matches none of these branches and gets its fixed
				// label from the check below.
				if (CommonItem.getFavoriteType().equals("favorite_top_lists")) {
					favoriteTagInfoText.setText(CommonItem.getTitle() + "("
							+ CommonItem.getItemCount() + ")");
				} else if (CommonItem.getFavoriteType().equals(
						"favorite_taobao_items")) {
					favoriteTagInfoText.setText("淘宝收藏("
							+ CommonItem.getItemCount() + ")");
				} else if (CommonItem.getFavoriteType().equals("favorite_tags")) {
					favoriteTagInfoText.setText(CommonItem.getTagName() + "("
							+ CommonItem.getItemCount() + ")");
				}
				if (CommonItem.getFavoriteType().equals("最近收藏")) {
					favoriteTagInfoText.setText("最近收藏");
				}
			} else if (object instanceof String) {
				// A header string replaces the inflated row with a separator layout that shows the
				// string as its title.
				View view = LayoutInflater.from(activity).inflate(
						R.layout.list_separator, parent, false);
				TextView list_separator_title = (TextView) view
						.findViewById(R.id.list_separator_title);
				list_separator_title.setText((String) object);
				row_view = view;
			} else {
				row_view = null;
			}
		}
		return row_view;

	}

	/**
	 * Holds one favorite group. Its fields are read with optString and optInt, so missing keys
	 * give "" and 0. The caller-supplied favoriteType decides both the row text and the click
	 * extras.
	 */
	class FavoriteListsCommonItem {

		String listId;
		int itemCount;
		String title;
		String tagName;
		String favoriteType;

		public FavoriteListsCommonItem(JSONObject responseJSON,
				String favoriteType) {
			listId = responseJSON.optString("list_id");
			itemCount = responseJSON.optInt("item_count");
			title = responseJSON.optString("title");
			tagName = responseJSON.optString("tag_name");
			this.favoriteType = favoriteType;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public String getFavoriteType() {
			return favoriteType;
		}

		public void setFavoriteType(String favoriteType) {
			this.favoriteType = favoriteType;
		}

		public String getListId() {
			return listId;
		}

		public void setListId(String listId) {
			this.listId = listId;
		}

		public int getItemCount() {
			return itemCount;
		}

		public void setItemCount(int itemCount) {
			this.itemCount = itemCount;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Skips the empty-state row. The cast relies on isEnabled keeping String headers from
		// being clicked.
		if (displayList != null && displayList.size() != 0) {
			FavoriteListsCommonItem CommonItem = (FavoriteListsCommonItem) this
					.getItem(position);
			Intent intent = new Intent(context, FavoriteDetailActivity.class);
			// Each type maps to its own itemType, itemKey and title extras. For example, a tag
			// group passes "product" as itemType and its tag_name as both the key and the title.
			if (CommonItem.getFavoriteType().equals("favorite_top_lists")) {
				intent.putExtra("itemType", "promotion");
				intent.putExtra("itemKey", CommonItem.getListId());
				intent.putExtra("title", CommonItem.getTitle());
			} else if (CommonItem.getFavoriteType().equals(
					"favorite_taobao_items")) {
				intent.putExtra("itemType", "taobao_item");
				intent.putExtra("itemKey", "");
				intent.putExtra("title", "淘宝收藏");
			} else if (CommonItem.getFavoriteType().equals("favorite_tags")) {
				intent.putExtra("itemType", "product");
				intent.putExtra("itemKey", CommonItem.getTagName());
				intent.putExtra("title", CommonItem.getTagName());
			} else if (CommonItem.getFavoriteType().equals("最近收藏")) {
				intent.putExtra("itemType", "recent");
				intent.putExtra("itemKey", "");
				intent.putExtra("title", "最近收藏");
			}
			// The recent entry passes the raw has_recent_favorite string as the count. Other
			// groups pass item_count as text; for example, 5 becomes "5".
			String itemCount = CommonItem.getFavoriteType().equals("最近收藏") ? hasRecentFavorite
					: "" + CommonItem.getItemCount();
			intent.putExtra("count", itemCount);
			context.startActivity(intent);
		}
	}
}
