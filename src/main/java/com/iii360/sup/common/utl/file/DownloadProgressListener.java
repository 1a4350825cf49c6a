package com.iii360.sup.common.utl.file;

import java.io.File;

/** The maker's in-tree base library's download callback. */
public interface DownloadProgressListener {
	/** Bytes done so far of total (only reported when the server gives the length). */
	void onDownloadSize(long size, long total);

	void onDownloadResult(File file);
}
