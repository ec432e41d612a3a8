/*
 * A folk-custom record with seven topics: clothes, custom, faith, festival, nation, specialty and
 * do-and-don't. Each topic has a text field, a picture path and a CDN picture address.
 */
package com.selnovik.model;

public class Folkcustom {
	public long id;
	public String clothes;
	public String clothesPic;
	public String clothesPicCdn;
	public String custom;
	public String customPic;
	public String customPicCdn;
	public String faith;
	public String faithPic;
	public String faithPicCdn;
	public String festival;
	public String festivalPic;
	public String festivalPicCdn;
	public String nation;
	public String nationPic;
	public String nationPicCdn;
	public String specialty;
	public String specialtyPic;
	public String specialtyPicCdn;
	public String doAndDont;
	public String doAndDontPic;
	public String doAndDontPicCdn;
}
