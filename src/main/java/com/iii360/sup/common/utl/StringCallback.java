package com.iii360.sup.common.utl;

/** Stands in for the missing base library's one-string callback. */
public interface StringCallback {
	void back(String s);
}
