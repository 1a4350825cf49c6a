package com.example.smartlinklib;

/**
 * Stand-in for the HF SmartLink library's ModuleInfo: one module that answered a configuration.
 */
public class ModuleInfo {

	private final String mac;
	private final String moduleIP;
	private final String mid;

	public ModuleInfo(String mac, String moduleIP, String mid) {
		this.mac = mac;
		this.moduleIP = moduleIP;
		this.mid = mid;
	}

	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}

	public String getMid() {
		return mid;
	}
}
