// Stand-in for the Gizwits cloud SDK, written from the app's calls: a cloud device, only carried in lists by the app.
package com.gizwits.gizwifisdk.api;

public class GizWifiDevice {
}
