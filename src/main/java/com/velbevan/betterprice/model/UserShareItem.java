/*
 * Holds one shared item as read from a JSON object: initialWithJSONData copies each key into a
 * field, keeps most values as raw strings, turns "private" into a boolean and builds a
 * UserShareCommentItem per element of "comment_list". The constructor only forwards the JSON to
 * BaseModel; the rest of the class is getters and setters over these fields.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserShareItem extends BaseModel{
	/**
	 * Apart from isPrivate and commentList, every field keeps the JSON value as a string,
	 * numeric-looking ones such as price, distanceInM, popularity and unRead included; optString
	 * turns a missing key into an empty string, not null.
	 */
	String id;
    String displayName;
    String lastModified;
    String desc;
    String price;
    String store;
    String tag;
    String sortOrder;
    String uploadPhoto;
    String distanceInM;
    String popularity;
    String unRead;
    boolean isPrivate;
    String city;
    List<UserShareCommentItem> commentList;
    String displayIcon;

    public String getUploadPhotoThumbnail() {
        return uploadPhotoThumbnail;
    }

    public void setUploadPhotoThumbnail(String uploadPhotoThumbnail) {
        this.uploadPhotoThumbnail = uploadPhotoThumbnail;
    }

    String uploadPhotoThumbnail;

    public UserShareItem(JSONObject jsonData){
        super(jsonData);
    }

    @Override
    protected void initialWithJSONData(JSONObject jsonData) {
        this.id = jsonData.optString("id");
        this.displayName=jsonData.optString("display_name");
        this.lastModified=jsonData.optString("last_modified");
        this.desc = jsonData.optString("desc");
        this.price=jsonData.optString("price");
        this.store=jsonData.optString("store");
        this.tag=jsonData.optString("tag");
        this.sortOrder=jsonData.optString("sort_order");
        this.uploadPhoto = jsonData.optString("upload_photo");
        this.uploadPhotoThumbnail = jsonData.optString("upload_photo_thumbnail");
        this.distanceInM = jsonData.optString("distance_in_m");
        this.popularity = jsonData.optString("popularity");
        this.unRead=jsonData.optString("unread");
        // Only the value "false", in any letter case, makes the item public; a missing key gives
        // an empty string, so an absent "private", "0" or "no" all leave isPrivate true.
        this.isPrivate = !jsonData.optString("private").toLowerCase().equals("false");
        this.city = jsonData.optString("city");
        // Without an array under the key, `commentList` stays null. An empty array gives an empty
        // list.
        if(jsonData.optJSONArray("comment_list") != null){
            this.commentList= new ArrayList<UserShareCommentItem>();
            JSONArray commentArray = jsonData.optJSONArray("comment_list");
            for(int i=0;i<commentArray.length();i++){
                // optJSONObject yields null for an element that is not an object, and that null is
                // handed to the UserShareCommentItem constructor as it is.
                UserShareCommentItem userShareCommentItem = new UserShareCommentItem(commentArray.optJSONObject(i));
                this.commentList.add(userShareCommentItem);
            }
        }
        this.displayIcon=jsonData.optString("display_icon");
    }

    public String getDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(String displayIcon) {
        this.displayIcon = displayIcon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<UserShareCommentItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<UserShareCommentItem> commentList) {
        this.commentList = commentList;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStore() {
        return store;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getUploadPhoto() {
        return uploadPhoto;
    }

    public void setUploadPhoto(String uploadPhoto) {
        this.uploadPhoto = uploadPhoto;
    }

    public String getDistanceInM() {
        return distanceInM;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    public void setDistanceInM(String distanceInM) {
        this.distanceInM = distanceInM;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }
}
