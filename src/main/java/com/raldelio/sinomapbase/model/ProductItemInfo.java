/*
 * Bean for one product in a product series, filled through set_ methods and holding its icon as a
 * Bitmap. Id and price have setters but no getters in this class, so only name, description,
 * download URL and icon can be read back. Every field starts as null or zero until set.
 */
package com.raldelio.sinomapbase.model;

import android.graphics.Bitmap;

/**
 * 产品系列中的一个产品
 */
public class ProductItemInfo {
	private int _id;
	private String _name;
	private String _description;
	private float _price;
	private String _downloadUrl;
	private Bitmap _icon;

	public void set_id(int _id) { this._id = _id; }

	public String get_name() { return _name; }

	public void set_name(String _name) { this._name = _name; }

	public String get_description() { return _description; }

	public void set_description(String _description) { this._description = _description; }

	public void set_price(float _price) { this._price = _price; }

	public String get_downloadUrl() { return _downloadUrl; }

	public void set_downloadUrl(String _downloadUrl) { this._downloadUrl = _downloadUrl; }

	public Bitmap get_icon() { return _icon; }

	public void set_icon(Bitmap _icon) { this._icon = _icon; }
}
