/*
 * Serializable holder for one advertisement entry: a name, image, type, target page, id, parameter
 * and link, each a String read and written through capitalised Get/Set accessors.
 */
package bean;

import java.io.Serializable;

public class AdvBean implements Serializable {
	private String name;

	private String img;

	private String type;

	private String activity;// 跳向哪个页面

	private String id;

	private String param;

	private String link;

	public String GetName() {
		return name;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public String GetImg() {
		return img;
	}

	public void SetImg(String img) {
		this.img = img;
	}

	public String GetType() {
		return type;
	}

	public void SetType(String type) {
		this.type = type;
	}

	/**
	 * The accessor pair for the activity field uses the shortened name Act.
	 */
	public String GetAct() {
		return activity;
	}

	public void SetAct(String activity) {
		this.activity = activity;
	}

	public String GetId() {
		return id;
	}

	public void SetId(String id) {
		this.id = id;
	}

	public String GetParam() {
		return param;
	}

	public void SetParam(String param) {
		this.param = param;
	}

	public String GetLink() {
		return link;
	}

	public void SetLink(String link) {
		this.link = link;
	}
	
}
