/*
 * Plain bean holding an int type together with a String key and value, each read and written
 * through its getter and setter.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

public class params {
	private int type;
	private String key;
	private String value;
	
	public int getType() {
		return type;
	}
	public void setType(int type){
		this.type=type;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getKey(){
		return this.key;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue(){
		return this.value;
	}

}
