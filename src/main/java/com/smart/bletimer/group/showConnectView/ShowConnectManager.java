/*
 * Eagerly created singleton holding the device list the connection dialog shows, plus one
 * ConnectModel per device that the dialog and its adapter read and update, matched to devices by
 * MAC string. Each ConnectModel carries a display state constant, the reported and target
 * positions and the command type.
 */
package com.smart.bletimer.group.showConnectView;

import com.smart.bletimer.db.entity.Device;
import com.smart.bletimer.group.GroupPresenter;

import java.util.ArrayList;
import java.util.List;

public class ShowConnectManager {
    private static ShowConnectManager mInstance = new ShowConnectManager();

    public int lastPostion;
    public List<Device> lists;
    public List<ConnectModel> connetLists = new ArrayList<>();

    private ShowConnectManager() {

    }
    public static ShowConnectManager getInstance() {
        return mInstance;
    }


    public static class ConnectModel{
        public Device device;
        public int showConnectType ;
        public String mac;
        public String json;
        /**
         * showlocation values are reported positions that reloadUI stores after scaling;
         * runlocation values are the targets it compares them against.
         */
        public int showlocation1,runlocation1;
        public int showlocation2,runlocation2;
        public GroupPresenter.CONTROLTYPE runType;

        public static final int SHOWCONNECT_Connecting = 1;  //直接显示正在连接
        public static final int SHOWCONNECT_Connected = 2;//直接显示正在执行
        public static final int SHOWCONNECT_ConnectField = 3;
        public static final int SHOWCONNECT_BackLocation = 5;
        public static final int SHOWCONNECT_Running = 4;
        public static final int SHOWCONNECT_Finsh = 7;
        public static final int SHOWCONNECT_BackLocation_RunField = 6;
    }

}
