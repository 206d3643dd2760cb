/*
 * Shows a bottom sheet with the devices of a group in a three-column grid, each cell showing that
 * device's connect or run status and its reported position, and updates those states as connect
 * events arrive. Callers build it, call setStyleItems (which creates the adapter), optionally set
 * the height and listener, then show it and pass each GroupListConnectEvent to reloadUI. Device
 * and status data live in the ShowConnectManager singleton: grid rows come from its lists, and
 * each row's status comes from the connetLists entry with the same MAC, which reloadUI mutates
 * before redrawing. Once every entry is finished the sheet closes itself after three seconds;
 * failures reveal a retry button.
 */
package com.smart.bletimer.group.showConnectView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smart.bletimer.R;
import com.smart.bletimer.db.entity.Device;
import com.smart.bletimer.event.GroupListConnectEvent;
import com.smart.bletimer.group.GroupPresenter;
import com.smart.bletimer.group.showConnectView.ShowConnectManager.ConnectModel;
import com.smart.bletimer.utils.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectStyleDialog {


    public Context myContext;
    /**
     * Assigned in CustomStyleDialog.init during construction, so they are set before any public
     * method can run.
     */
    private TextView btn_Cancle,btn_Finsh,btn_Retry;
    public CustomStyleDialog mCustomDialog;

    /**
     * Also assigned in init; this class never sets its text, so callers fill it in.
     */
    public TextView text_grorupName;

    public SelectStyleDialog(Context context){
        myContext = context;
        mCustomDialog = new CustomStyleDialog(context);
    }
    public SelectStyleDialog setHeight(int height) {
        mCustomDialog.setHeight(height);
        return this;
    }
    /**
     * Creates the adapter, so it must be called before reloadData or reloadUI, which both call
     * reloadConnect on it.
     */
    public SelectStyleDialog setStyleItems(String result) {
        mCustomDialog.setStyleItems(result);
        return this;
    }

    public SelectStyleDialog itemClick(StyleOnClickListener listener) {
        mCustomDialog.setItemClick(listener);
        return this;
    }
    public void show() {
        mCustomDialog.show();
    }
    public void dismiss() {
        mCustomDialog.dismiss();
    }
    /**
     * Redraws every cell from the current connetLists.
     */
    public void reloadData() {
        mCustomDialog.reloadConnect();
    }


    /**
     * Applies one event: type picks a list-wide or per-device status change, and for the device
     * whose MAC matches, backType 1 or 2 decides how reported positions are judged against the
     * targets. Afterwards all cells are redrawn and the list is counted to choose between closing,
     * showing retry or waiting.
     */
    public void reloadUI(GroupListConnectEvent listConnectEvent) {
        ConnectModel connectModel = null;
        boolean isFind = false;
        // Linear search by MAC; isFind guards every later use of connectModel.
        for (int i = 0; i < ShowConnectManager.getInstance().connetLists.size(); i++) {
            connectModel = ShowConnectManager.getInstance().connetLists.get(i);
            if(connectModel.mac.equals(listConnectEvent.mac)){
                isFind = true;
                break;
            }
        }
        if(isFind){
            Log.e("reloadUI: ", "reloadUI:-----------------------收到数据反馈----"+connectModel.device.name);
        }
        // Type 2 restores the cancel label and hides retry.
        if(listConnectEvent.type==2){
            btn_Cancle.setText(R.string.cancel);
            btn_Retry.setVisibility(View.GONE);
            mCustomDialog.reloadConnect();
        }else if(listConnectEvent.type==6){
            // Type 6 marks only the matching device as running.
            if(isFind){
                connectModel.showConnectType = ConnectModel.SHOWCONNECT_Running;
                Log.e("reloadUI: ","reloadUI:连接完成==="+connectModel.device.name);
                mCustomDialog.reloadConnect();
            }

        }else if(listConnectEvent.type==4){
            // 仍在连接中的设备标记为连接失败
            for (ConnectModel model:ShowConnectManager.getInstance().connetLists) {
                if(model.showConnectType==ConnectModel.SHOWCONNECT_Connecting){
                    model.showConnectType = ConnectModel.SHOWCONNECT_ConnectField;
                }
            }
            mCustomDialog.reloadConnect();
        }else if(listConnectEvent.type==3){
            // Type 3 only redraws.
            mCustomDialog.reloadConnect();
            Log.e("reloadUI: ","reloadUI:所有设备都已连接");
        }

        if(isFind){
            if(listConnectEvent.backType==1){
                Log.e("reloadUI: ","reloadUI:------d1反馈");
            }else{
                Log.e("reloadUI: ","reloadUI:------d2反馈");
            }
            if(listConnectEvent.type==7){
                //处理反馈帘布位置
                if(isFind){
                    // Reported positions are scaled by integer division, so location1 455 becomes
                    // 45; type 7 keeps location2 as given.
                    connectModel.showlocation1 = listConnectEvent.location1/10;
                    connectModel.showlocation2 = listConnectEvent.location2;
                    Log.e("reloadUI: ","reloadUI:----"+connectModel.device.name+"---反馈了卷帘位置：location1=="+connectModel.showlocation1+"，location1==="+connectModel.showlocation2);
                }

            }else if(listConnectEvent.type==8){
                if(isFind){
                    // Type 8 updates only the first position and type 9 only the second, each
                    // divided by 10.
                    connectModel.showlocation1 = listConnectEvent.location1/10;
                    Log.e("reloadUI: ","reloadUI:- 反馈了日帘位置："+connectModel.showlocation2);
                }
            }else if(listConnectEvent.type==9){
                if(isFind){
                    connectModel.showlocation2 = listConnectEvent.location2/10;
                    Log.e("reloadUI: ","reloadUI:-反馈了夜帘位置："+connectModel.showlocation2);
                }
            }

            // json must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise; the number picks the curtain family below.
            int jsonData = Integer.parseInt(connectModel.json);

            // backType 1 only ever promotes a device to finished: a position outside the window
            // leaves its state as it was.
            if(listConnectEvent.backType==1){
                // A pause command counts as done as soon as feedback arrives, whatever the
                // position.
                if(connectModel.runType == GroupPresenter.CONTROLTYPE.PAUSE){
                    connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                    mCustomDialog.reloadConnect();
                }else if(DeviceTypeUtils.isTiaoGuangCutain(jsonData)){
                    // The windows are exclusive: runlocation1 50 accepts 48 to 52 for the first
                    // position, and runlocation2 50 accepts 47 to 53 for the second.
                    int max1 = connectModel.runlocation1+3;
                    int min1 = connectModel.runlocation1-3;
                    int max2 = connectModel.runlocation2+4;
                    int min2 = connectModel.runlocation2-4;

                    // A scene position command needs both positions in range; other commands check
                    // only the first.
                    if(connectModel.runType == GroupPresenter.CONTROLTYPE.POSTION_SCENE){
                        if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1 && connectModel.showlocation2>min2 && connectModel.showlocation2<max2){
                            connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                        }
                    }else{
                        if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1){
                            connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                        }
                    }
                }else{
                    int max1 = connectModel.runlocation1+3;
                    int min1 = connectModel.runlocation1-3;
                    if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1){
                        connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                    }
                }
                mCustomDialog.reloadConnect();

            }else  if(listConnectEvent.backType==2){
                // backType 2 is a final verdict: a position out of range marks the device as
                // having failed to reach its position.
                if(DeviceTypeUtils.isTiaoGuangCutain(jsonData)){
                    if(connectModel.runType == GroupPresenter.CONTROLTYPE.PAUSE){
                        connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                        mCustomDialog.reloadConnect();
                    } else{
                        int max1 = connectModel.runlocation1+3;
                        int min1 = connectModel.runlocation1-3;
                        int max2 = connectModel.runlocation2+4;
                        int min2 = connectModel.runlocation2-4;
                        // Here the scene command checks only the second position, while backType 1
                        // checks both.
                        if(connectModel.runType == GroupPresenter.CONTROLTYPE.POSTION_SCENE){
                            if(connectModel.showlocation2>min2 && connectModel.showlocation2<max2){
                                connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                            }else{
                                connectModel.showConnectType = ConnectModel.SHOWCONNECT_BackLocation_RunField;
                            }
                        }else{
                            if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1){
                                connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                            }else{
                                connectModel.showConnectType = ConnectModel.SHOWCONNECT_BackLocation_RunField;
                            }
                        }
                    }
                }else if(DeviceTypeUtils.isDayAndLeightCurtain(jsonData)){
                    if(connectModel.runType == GroupPresenter.CONTROLTYPE.PAUSE){
                        connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                        mCustomDialog.reloadConnect();
                    }else{
                        // For isDayAndLeightCurtain types only a type 9 event is judged; other
                        // event types leave the state unchanged.
                        if(listConnectEvent.type==9){
                            // The window is narrower here: runlocation1 30 accepts only 29, 30 and
                            // 31.
                            int max1 = connectModel.runlocation1+2;
                            int min1 = connectModel.runlocation1-2;
                            int max2 = connectModel.runlocation2+2;
                            int min2 = connectModel.runlocation2-2;
                            // Connected and already-failed devices can only be promoted to
                            // finished; only a running device can be marked failed, and other
                            // states are left alone.
                            if(connectModel.showConnectType ==ConnectModel.SHOWCONNECT_Connected){
                                if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1 && connectModel.showlocation2>min2 && connectModel.showlocation2<max2){
                                    connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                                }
                            }else if(connectModel.showConnectType ==ConnectModel.SHOWCONNECT_Running){
                                if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1 && connectModel.showlocation2>min2 && connectModel.showlocation2<max2){
                                    connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                                }else{
                                    connectModel.showConnectType = ConnectModel.SHOWCONNECT_BackLocation_RunField;
                                }
                            }else if(connectModel.showConnectType ==ConnectModel.SHOWCONNECT_BackLocation_RunField){
                                if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1 && connectModel.showlocation2>min2 && connectModel.showlocation2<max2){
                                    connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                                }
                            }
                        }

                    }
                } else if(connectModel.runType == GroupPresenter.CONTROLTYPE.PAUSE){
                        connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                        mCustomDialog.reloadConnect();
                   }else{
                        // Other device types use only the first position with the same ±2 window
                        // and are marked failed when outside it.
                        int max1 = connectModel.runlocation1+2;
                        int min1 = connectModel.runlocation1-2;
                        if(connectModel.showlocation1>min1 && connectModel.showlocation1<max1){
                            connectModel.showConnectType = ConnectModel.SHOWCONNECT_Finsh;
                        }else{
                            connectModel.showConnectType = ConnectModel.SHOWCONNECT_BackLocation_RunField;
                        }
                    }
            }
        }
        // Redraws unconditionally, so events with no matching device or an unhandled type still
        // refresh the grid.
        mCustomDialog.reloadConnect();
        ///处理是否 已经完成了所有的设备
        int finishCount = 0; //已完成
        int backLocation = 0; //需要回位置的数量
        int connectFiledCount  = 0;///连接失败的数量
        // Entries in any other state, such as connecting, connected or running, count toward none
        // of the three totals.
        for (ConnectModel model:ShowConnectManager.getInstance().connetLists) {
            if(model.showConnectType==ConnectModel.SHOWCONNECT_Finsh){
                finishCount++;
            }
            if(model.showConnectType == ConnectModel.SHOWCONNECT_BackLocation_RunField){
                backLocation++;
            }
            if(model.showConnectType == ConnectModel.SHOWCONNECT_ConnectField){
                connectFiledCount++;
            }
        }
        Log.e("reloadUI: ","reloadUI:检测是否完成:已完成== "+finishCount+",总设备数=="+ShowConnectManager.getInstance().connetLists.size()+"\n");
        // An empty connetLists gives 0 == 0 and takes the finished path.
        if(finishCount == ShowConnectManager.getInstance().connetLists.size()){
            //完成
            btn_Cancle.setTextColor(Color.GRAY);
            btn_Cancle.setText(R.string.close);
            btn_Finsh.setVisibility(View.VISIBLE);
            btn_Retry.setVisibility(View.GONE);
            // The delayed dismiss runs on the looper of the thread that constructed this object,
            // because the no-argument Handler binds to that thread's looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },3000);
            Log.e("reloadUI: ","reloadUI: 完成");

        }else{
            // With some devices unfinished, retry appears only if at least one failed to connect
            // or to reach its position; otherwise the sheet keeps waiting for more events.
            if(backLocation>0 ||connectFiledCount>0){
                isConnetTimeOut = true;
                btn_Finsh.setVisibility(View.GONE);
                btn_Retry.setVisibility(View.VISIBLE);
            }
        }
        Log.e("reloadUI: ","reloadUI:----------------------------------------------------处理完毕");
    }
    /**
     * Created during construction, so construction must happen on a thread with a Looper;
     * Handler() throws otherwise.
     */
    Handler handler = new Handler();
    /**
     * Set once any failure is seen and never reset in this class; the adapter reads it while
     * binding connecting cells.
     */
    public Boolean isConnetTimeOut = false;



    /**
     * Non-static inner class, so init can assign the outer object's button and title fields.
     */
    private final class CustomStyleDialog extends BottomSheetDialog {

        private View contentView;
        private RecyclerView recyclerView;
        private StyleOnClickListener itemClickListener;
        public void setItemClick(StyleOnClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }
        private Context mContext;

        private DialogStyleAdapter adapter;
        private String styleData;
        public CustomStyleDialog(Context context) {
            super(context);
            mContext = context;
            init();
        }
        private void init() {
            contentView = View.inflate(getContext(), R.layout.dialog_selectstyle_view, null);
            setContentView(contentView);
            // The back key closes the sheet but taps outside do not; closing by back does not call
            // clickCancle.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            text_grorupName = (TextView) findViewById(R.id.tv_groupName);

            btn_Retry = (TextView) findViewById(R.id.btn_Retry);
            btn_Finsh = (TextView) findViewById(R.id.btn_finsh);
            btn_Cancle = (TextView) findViewById(R.id.tv_back);

            // Cancel and finish close the sheet before notifying the listener; with no listener
            // they only close it.
            btn_Cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(itemClickListener!=null){
                        itemClickListener.clickCancle();
                    }
                }
            });

            btn_Finsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(itemClickListener!=null){
                        itemClickListener.clickFinsh();
                    }
                }
            });

            // Retry keeps the sheet open and, only when a listener is set, turns the cancel text
            // red before calling clickRetry.
            btn_Retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        btn_Cancle.setTextColor(Color.RED);
                        itemClickListener.clickRetry();
                    }
                }
            });



            Log.e("onBindViewHolder: ", "oldConnetList:-----33333-----------size222:"+ShowConnectManager.getInstance().connetLists.size());
        }

        /**
         * Binds the grid to whatever list ShowConnectManager.lists references at this call;
         * reassigning that field later is not seen until this runs again.
         */
        public void setStyleItems(String result) {
            this.styleData = result;
            adapter = new DialogStyleAdapter(mContext,ShowConnectManager.getInstance().lists,styleData);
            GridLayoutManager manager = new GridLayoutManager(myContext, 3);//设置显示为3列
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Peek height is the sheet's collapsed height; the behavior sits on the container
         * BottomSheetDialog wraps the content in, hence getParent.
         */
        public void setHeight(int height){
            BottomSheetBehavior behavior = BottomSheetBehavior.from ((View) contentView.getParent());
            behavior.setPeekHeight(height);
        }

        /**
         * Requires setStyleItems to have run first, since adapter is created there.
         */
        public void  reloadConnect(){
            adapter.reloadConnect(ShowConnectManager.getInstance().connetLists);
        }
    }

    /**
     * Grid rows are the devices in mItems; each cell's status is looked up again from the
     * singleton's connetLists each time it is bound.
     */
    private class DialogStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<Device> mItems = Collections.emptyList();
        private String styleData;
        private List<ConnectModel> connectedMLists = Collections.emptyList();
        public DialogStyleAdapter(Context context,List<Device> data,String result) {
            setList(data);
            mContext = context;
            styleData = result;
        }
        private void setList(List<Device> data) {
            // A null list becomes an empty one, so getItemCount never dereferences null.
            mItems = data == null ? new ArrayList<Device>() : data;
        }
        /**
         * notifyDataSetChanged rebinds every visible cell.
         */
        public  void reloadConnect(List<ConnectModel> connectModels){
            connectedMLists = connectModels;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return mItems.size();
        }

        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(myContext,R.layout.showconnect_item_device,null);
            return new StyleDialogItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

            // device.deviceType must be a numeric string for the icon lookup two lines below.
            Device device = mItems.get(i);
            ((TextView)holder.itemView.findViewById(R.id.device_tx)).setText(device.name);
            ((ImageView)holder.itemView.findViewById(R.id.device_icon)).setImageResource(DeviceTypeUtils.getDeviceIcon(Integer.valueOf(device.deviceType)));

            ImageView field = ((ImageView)holder.itemView.findViewById(R.id.field_img));
            ProgressBar loadingImg = ((ProgressBar)holder.itemView.findViewById(R.id.loading));
            TextView locationText = ((TextView)holder.itemView.findViewById(R.id.device_location));
            // Every cell is reset to the grey not-yet-fetched text with the error image hidden,
            // because holders are recycled and would otherwise keep an earlier device's status.
            locationText.setText(R.string.device_NoGeting); //"尚未获取";
            locationText.setTextColor(Color.GRAY);
            field.setVisibility(View.GONE);
            ConnectModel ConnectModel = null;
            boolean isFindConnect = false;
            // Matches on device_mac; a device with no entry keeps the default text.
            for (int j = 0; j < ShowConnectManager.getInstance().connetLists.size(); j++) {
                if(ShowConnectManager.getInstance().connetLists.get(j).mac.equals(device.device_mac)){
                    ConnectModel = ShowConnectManager.getInstance().connetLists.get(j);
                    isFindConnect = true;
                    break;
                }
            }

            if(isFindConnect){
                if (ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_Connecting){
                    //连接中
                    loadingImg.setVisibility(View.GONE);
                    field.setVisibility(View.GONE);
                    locationText.setText(R.string.Connect_connecting); //连接中
                    if(isConnetTimeOut){
                        locationText.setText(R.string.Connect_connecting);
                    }
                }else if(ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_ConnectField){
                    //"连接失败";
                    loadingImg.setVisibility(View.GONE);
                    field.setVisibility(View.GONE);
                    locationText.setText(R.string.connect_fail_scene);
                    locationText.setTextColor(Color.RED);
                }else if(ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_Connected){
                    //已连接
                    loadingImg.setVisibility(View.GONE);
                    field.setVisibility(View.GONE);
                    // Connected shows the same running text as Running.
                    locationText.setText(R.string.Connect_runing);
                }else if(ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_Running){
                    //正在执行
                    loadingImg.setVisibility(View.GONE);
                    field.setVisibility(View.GONE);
                    locationText.setText(R.string.Connect_runing); //"正在执行中";
                }else if(ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_Finsh
                        || ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_BackLocation_RunField){
                    //执行完毕 或者 回位失败，都要显示位置
                    locationText.setTextColor(Color.GRAY);
                    // A failed return shows its position in red, a finished one in grey.
                    if(ConnectModel.showConnectType==ConnectModel.SHOWCONNECT_BackLocation_RunField){
                        locationText.setTextColor(Color.RED);
                    }

                    // For positions 45 and 30, isDayAndLeightCurtain types show "T:45%  B:30%",
                    // isTiaoGuangCutain types "45%  30°", and any other type "45%". States not
                    // listed above, such as SHOWCONNECT_BackLocation, keep the default text.
                    if(DeviceTypeUtils.isDayAndLeightCurtain(Integer.parseInt(device.json))){
                        locationText.setText("T:"+ConnectModel.showlocation1+"%  B:"+ConnectModel.showlocation2+"%");
                    }else if(DeviceTypeUtils.isTiaoGuangCutain(Integer.parseInt(device.json))){
                        locationText.setText(ConnectModel.showlocation1+"%  "+ConnectModel.showlocation2+"°");
                    }else{
                        locationText.setText(ConnectModel.showlocation1+"%");
                    }
                }

            }
        }
        public class StyleDialogItemHolder extends RecyclerView.ViewHolder {
            public StyleDialogItemHolder(final View view) {
                super(view);
            }
        }
    }
}
