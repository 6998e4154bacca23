/*
 * Holds one advert's fields and writes them to, or reads them from, a single JSON text; serialize
 * and deserialize must name the same keys.
 */
package com.evlavik.xlpa16.kid.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One advertised app. taskId is also the id of its download folder and notification; state is
 * the advert's status (2 once its download was asked for); adType tells how it is fetched.
 */
public class AdvertItem {
	/**
	 * Stays -1 until set; deserialize requires this key.
	 */
	public int taskId = -1;
	public int key;
	public String url;
	public String apkUrl;
	public String title;
	public String name;
	public String description;
	public String imageUrls;
	public String packageName;
	public String brand;
	public String stock;
	public double price;
	public String rating;
	public int location;
	public String sales;
	public int size;
	public int adType;
	/**
	 * Boxed; a null state is dropped by put and read back as 0.
	 */
	public Integer state = Integer.valueOf(0);
	public int trackFlag;
	public int viewId;
	/**
	 * The creation time here, replaced by the stored value when the item is deserialized.
	 */
	public long createTime = System.currentTimeMillis();

	/**
	 * These three flags and key are not in the JSON, and deserialize leaves them as they are.
	 */
	public boolean installed;
	public boolean downloaded;
	public boolean inProgress;

	public String serialize() {
		JSONObject json = new JSONObject();
		try {
			json.put("taskId", taskId);
			// put drops a null value, so the key is absent and optString's null fallback restores
			// null.
			json.put("url", url);
			json.put("apkUrl", apkUrl);
			json.put("title", title);
			json.put("name", name);
			json.put("description", description);
			json.put("imageUrls", imageUrls);
			json.put("packageName", packageName);
			json.put("brand", brand);
			json.put("stock", stock);
			json.put("price", price);
			json.put("rating", rating);
			json.put("location", location);
			json.put("sales", sales);
			json.put("size", size);
			json.put("adType", adType);
			json.put("state", state);
			json.put("trackFlag", trackFlag);
			json.put("viewId", viewId);
			json.put("createTime", createTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @return false when the text is not a serialized advert
	 */
	public boolean deserialize(String text) {
		if (text == null) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(text);
			// taskId and createTime are read with get, so either one missing or not a number makes
			// the text invalid; every other key falls back to null or 0.
			taskId = json.getInt("taskId");
			url = json.optString("url", null);
			apkUrl = json.optString("apkUrl", null);
			title = json.optString("title", null);
			name = json.optString("name", null);
			description = json.optString("description", null);
			imageUrls = json.optString("imageUrls", null);
			packageName = json.optString("packageName", null);
			brand = json.optString("brand", null);
			stock = json.optString("stock", null);
			price = json.optDouble("price", 0);
			rating = json.optString("rating", null);
			location = json.optInt("location");
			sales = json.optString("sales", null);
			size = json.optInt("size");
			adType = json.optInt("adType");
			state = Integer.valueOf(json.optInt("state"));
			trackFlag = json.optInt("trackFlag");
			viewId = json.optInt("viewId");
			// A failure here comes after the other fields were already overwritten, so a false
			// result can leave the object partly changed.
			createTime = json.getLong("createTime");
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
