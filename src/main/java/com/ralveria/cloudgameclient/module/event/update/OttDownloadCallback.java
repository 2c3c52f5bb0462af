/*
 * Hooks for download start, end with a success flag, and progress in between.
 */
package com.ralveria.cloudgameclient.module.event.update;

public interface OttDownloadCallback {
    void onDownloadStart();
    void onDownloadEnd(boolean status);
    void onDownload(int progress);
}
