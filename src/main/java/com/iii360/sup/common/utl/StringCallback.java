package com.iii360.sup.common.utl;

/** The maker's in-tree base library's one-string callback. */
public interface StringCallback {
	void back(String s);
}
