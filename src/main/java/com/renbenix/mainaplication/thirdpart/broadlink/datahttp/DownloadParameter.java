package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

/**
 * 文件下载参数类
 * 
 * 
 */
public class DownloadParameter {

	/**
	 * 目的文件路径
	 */
	private String destination;
	/**
	 * 临时文件路径
	 */
	private String source;


	/**
	 * 构造函数
	 */
	public DownloadParameter() {
 	}


	/**
	 * 获取目的文件路径
	 * 
	 * @return 目的文件路径
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * 设置目的文件路径
	 * 
	 * @param detination
	 *            - 目的文件路径
	 */
	public void setDestination(String detination) {
		// This path is written only by renaming the temporary file after a complete download.
		this.destination = detination;
	}

	/**
	 * 获取临时文件路径
	 * 
	 * @return 临时文件路径
	 */
	public String getSource() {
		// Both paths need a parent directory, because doDownload calls getParentFile().mkdirs() on
		// each.
		return source;
	}

	/**
	 * 设置临时文件路径
	 * 
	 * @param source
	 *            - 临时文件路径
	 */
	public void setSource(String source) {
		this.source = source;
	}

 }
