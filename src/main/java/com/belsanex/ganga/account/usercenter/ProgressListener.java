package com.belsanex.ganga.account.usercenter;

/**
 * Told how many bytes ResourceUtil's stream copies moved in each step.
 */
public interface ProgressListener {
    void onProgress(int length);
}
