/*
 * Reports download progress as an int and then hands over the finished File.
 */
package com.renbenix.mainaplication.inf;

import java.io.File;

/**
 *  下载监听.
 */

public interface IOnFileDownload {
    void onProgress(int progress);

    void onComplete(File f);
}
