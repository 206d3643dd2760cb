// Stand-in for FastBle, written from the app's calls: why a Bluetooth operation failed (the app only prints it).
package com.clj.fastble.exception;

public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException: " + description;
    }
}
