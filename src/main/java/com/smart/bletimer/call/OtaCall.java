package com.smart.bletimer.call;

import com.smart.bletimer.javabean.OtaBean;

/**
 * Result of FileUtils.loadUpdateInfo. ok and error arrive on a background thread.
 */
public interface OtaCall {
    void start();

    void ok(OtaBean bean);

    void error();
}
