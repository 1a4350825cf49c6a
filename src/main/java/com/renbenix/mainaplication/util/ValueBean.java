package com.renbenix.mainaplication.util;

import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class ValueBean {
	public ValueBean(){}
	public ValueBean(String title, String subtitle) {
		super();
		this.title = title;
		this.subtitle = subtitle;
	}
	


	private String title;
	private String subtitle;
	private boolean checked;
	private String label;
	private List<String> items=new ArrayList<String>();
	private int iconRes=R.drawable.frige_ic_chill;
	/**
	 * What the action acts on when that is not the whole device, e.g. the id of one port.
	 */
	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The name of what the action acts on, as set by setValue.
	 */
	public String getName() {
		return value;
	}
	
	public void setIconRes(int iconRes){
		this.iconRes=iconRes;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	
	public void setItems( ArrayList<String> items2) {
		this.items = items2;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getLabel() {
		return label;
	}
	public List<String> getItems() {
		return items;
	}
	public int getIconRes() {
		return iconRes;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
