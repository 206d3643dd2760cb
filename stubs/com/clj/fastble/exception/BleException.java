// Stand-in for FastBle, written from the app's calls: why a Bluetooth operation failed (the app prints it and checks its code).
package com.clj.fastble.exception;

public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    // 100: the request timed out (the stand-in's BleManager fails it with "timeout"); 102: any other failure
    public int getCode() {
        return "timeout".equals(description) ? 100 : 102;
    }

    @Override
    public String toString() {
        return "BleException: " + description;
    }
}
