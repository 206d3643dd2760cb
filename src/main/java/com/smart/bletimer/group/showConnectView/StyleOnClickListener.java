/*
 * Callbacks fired by the connection dialog's cancel, retry and finish buttons.
 */
package com.smart.bletimer.group.showConnectView;

public interface StyleOnClickListener {
    void clickCancle();
    void clickRetry();
    void clickFinsh();
}
