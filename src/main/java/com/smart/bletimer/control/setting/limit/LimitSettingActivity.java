/*
 * Drives a two-pass screen for setting a device's lower and upper limits. Commands built by
 * DataCommon go through writeData: as ConfigEvent posts on EventBus when opened with isFirst,
 * otherwise straight to the device through BFBleManager. Up or down sends a move command and
 * starts a 1600 ms repeating send of setting-context data; pause stops that repeat, and the
 * setting or ok button sends a confirm. Device replies arrive on the main thread as Integer or
 * NotifyData events. They move the UI from the first pass to the second, or close the screen once
 * ok was pressed, with the boolean flags carrying the current step between clicks and replies.
 */
package com.smart.bletimer.control.setting.limit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kongzue.dialog.util.BaseDialog;
import com.smart.bletimer.MyCache;
import com.smart.bletimer.R;
import com.smart.bletimer.ble.BFBleManager;
import com.smart.bletimer.ble.DataCommon;
import com.smart.bletimer.db.entity.Device;
import com.smart.bletimer.event.ConfigEvent;
import com.smart.bletimer.event.NotifyData;
import com.smart.bletimer.index.IndexActivity;
import com.smart.bletimer.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上下限设置界面
 *
 */
public class LimitSettingActivity extends RxAppCompatActivity {

    @BindView(R.id.quite)
    ImageView quite;
    @BindView(R.id.deviceNameTx)
    TextView deviceNameTx;
    @BindView(R.id.up)
    ImageView up;
    @BindView(R.id.pause)
    ImageView pause;
    @BindView(R.id.down)
    ImageView down;
    @BindView(R.id.setting)
    TextView setting;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ok_btn)
    ImageView okBtn;
    @BindView(R.id.limitImg)
    ImageView limitImg;
    @BindView(R.id.limitTitle)
    TextView limitTitle;
    @BindView(R.id.limitInfo)
    TextView limitInfo;
    @BindView(R.id.rework)
    TextView rework;

    /**
     * Taken from MyCache.curDevice in onCreate; its device_mac addresses every direct BLE write,
     * so it must be set before writeData runs without isFirst.
     */
    private Device device;
    /**
     * Handed to DataCommon.setType in onCreate before the first command is built.
     */
    int type1 = 4;
    /**
     * Disposable of the running interval; registRx and unregistRx dispose it so that at most one
     * repeating send is active.
     */
    private Disposable subscribe;

    /**
     * True during the first pass; a reply after the setting tap clears it, and rework sets it
     * again.
     */
    boolean isFirstSetting = true;
    /**
     * Set by the setting button; the next reply event, of either kind, switches the UI to the
     * second pass and clears it.
     */
    boolean isSettingOK = false;
    /**
     * Set by ok_btn; after that, a success reply closes the screen.
     */
    boolean isOK = false;

    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    };

    /**
     * Read from the "isFirst" extra; selects the EventBus route in writeData and, in
     * onMessageEvent, opening IndexActivity on success.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_setting);
        ButterKnife.bind(this);
        device = MyCache.curDevice;

        isFirst = getIntent().getBooleanExtra("isFirst", false);

        DataCommon.setType(type1);
        // Sent before EventBus registration; the command goes out as soon as the screen opens.
        writeData(DataCommon.getSettingData());

        EventBus.getDefault().register(this);
    }


    /**
     * When not isFirst and the device is disconnected, the data is not written or kept: only a
     * connect and a toast happen, so the command is lost unless the interval or another tap sends
     * again.
     */
    private void writeData(byte[] data) {
        if (isFirst) {
            EventBus.getDefault().post(new ConfigEvent(data));
        } else if (BFBleManager.INSTANCE.isConnected(device.device_mac)) {
            BFBleManager.INSTANCE.writeData(device.device_mac, data);
        } else {
            BFBleManager.INSTANCE.connect(device.device_mac);
            ToastUtils.showToast(this, getString(R.string.connecting));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the repeating send whenever the screen leaves the foreground; onResume does not
        // restart it, so the user must tap up or down again.
        unregistRx();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters only when finishing, so a stopped but still-alive screen keeps getting
        // replies; onDestroy checks isRegistered to cover the other case.
        if (isFinishing())
            EventBus.getDefault().unregister(this);
    }

    private void unregistRx() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    /**
     * interval emits its first tick after 1600 ms, not at once. bindUntilEvent ends it on DESTROY,
     * and observeOn puts each writeData on the main thread, which its toast needs. onSubscribe
     * stores the Disposable before any tick arrives.
     */
    private void registRx() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        Observable.interval(1600, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscribe = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        writeData(DataCommon.getSettingContextData());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        BaseDialog.unload();
    }

    /**
     * Set to 1 by up and 2 by down.
     */
    int type;
    /**
     * Same values as type; picks which arrow to hide when the UI switches to the second pass.
     */
    int upordown;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer isSetting) {
        Log.e("onMessageEvent", "onMessageEvent: ");
        // Value 2 with isOK means done. Any other value, or 2 before ok was pressed, falls through
        // to the isSettingOK branch. Example: after a setting tap, an Integer 1 switches the UI to
        // the second pass.
        if (isSetting == 2 && isOK) {
            if (isFirst) {
                Toast.makeText(this, getString(R.string.limit_setting_success), Toast.LENGTH_SHORT).show();
                IndexActivity.start(this);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.limit_setting_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (isSettingOK) {
            // Second-pass setup: hides pause and the arrow last used, clears isPause so arrows
            // move again, and shows the upper-limit image and texts.
            isSettingOK = false;
            pause.setVisibility(View.INVISIBLE);
            isPause = false;
            isTwoSetting = true;
            isFirstSetting = false;
            setting.setVisibility(View.GONE);
            if (upordown == 1) {
                up.setVisibility(View.INVISIBLE);
            } else {
                down.setVisibility(View.INVISIBLE);
            }
            limitImg.setImageResource(R.mipmap.litmit_up_img);
            limitTitle.setText(R.string.limit_up_title);
            limitInfo.setText(R.string.limit_up_info);
        }
    }

    /**
     * True in the second pass; together with !isFirstSetting it makes pause reveal the ok button
     * instead of the setting button.
     */
    boolean isTwoSetting;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent1(NotifyData notifyData) {
        Log.e("onMessageEvent1111", "onMessageEvent1111: ");
        // Tests bit 0x2 of byte 5; for example, data[5] = 0x03 gives 0x03 & 0x2 = 2, so success.
        // Unlike the Integer handler, this path never opens IndexActivity, even when isFirst. data
        // needs at least 6 bytes, or the index throws.
        if ((notifyData.data[5] & 0x2) == 2 && isOK) {
            Toast.makeText(this, getString(R.string.limit_setting_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.e("onMessageEvent1", "onMessageEvent1: " + (notifyData.data[5] & 0x18));
            // Same second-pass switch as in onMessageEvent.
            if (isSettingOK) {
                isSettingOK = false;
                pause.setVisibility(View.INVISIBLE);
                isPause = false;
                isTwoSetting = true;
                isFirstSetting = false;
                setting.setVisibility(View.GONE);
                if (upordown == 1) {
                    up.setVisibility(View.INVISIBLE);
                } else {
                    down.setVisibility(View.INVISIBLE);
                }
                limitImg.setImageResource(R.mipmap.litmit_up_img);
                limitTitle.setText(R.string.limit_up_title);
                limitInfo.setText(R.string.limit_up_info);
            }
        }
    }

    /**
     * isFirst decides whether commands go through EventBus or directly over BLE.
     */
    public static void start(Context context, boolean isFirst) {
        Intent starter = new Intent(context, LimitSettingActivity.class);
        starter.putExtra("isFirst", isFirst);
        context.startActivity(starter);
    }


    @OnClick({R.id.up, R.id.pause, R.id.down, R.id.setting, R.id.quite, R.id.ok_btn, R.id.rework})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.up:

                // Not paused: start the repeat, send up, then one setting-context send after 600
                // ms, ahead of the interval's first 1600 ms tick. Paused: only the WeiUp command
                // is sent, with no UI change and no repeat.
                if (!isPause) {
                    registRx();
                    type = 1;
                    upordown = 1;
                    pause.setVisibility(View.VISIBLE);
                    up.setVisibility(View.INVISIBLE);


                    writeData(DataCommon.getUpData());
                    up.postDelayed(() -> {
                        writeData(DataCommon.getSettingContextData());
                    }, 600);

                    limitInfo.setText(R.string.litmit_pause_up);
                } else {
                    writeData(DataCommon.getWeiUpData());
                }

                break;
            case R.id.pause:
                // isPause makes later up and down taps send the Wei commands. Which button appears
                // depends on the pass: setting in the first, ok in the second. The pause command
                // goes out twice, 400 ms apart; the second unregistRx is a no-op.
                isPause = true;
                unregistRx();
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);
                if (isFirstSetting) {
                    setting.setVisibility(View.VISIBLE);
                    limitImg.setImageResource(R.mipmap.litmit_wei_down_img);
                    limitInfo.setText(R.string.litmit_wei_down);
                }

                if (isTwoSetting && !isFirstSetting) {
                    okBtn.setVisibility(View.VISIBLE);
                    limitImg.setImageResource(R.mipmap.litmit_wei_up_img);
                    limitInfo.setText(R.string.litmit_wei_up);
                }
                unregistRx();
                writeData(DataCommon.getPauseData());
                up.postDelayed(() -> {
                    writeData(DataCommon.getPauseData());
                }, 400);


                break;
            case R.id.down:
                // Mirror of up with type and upordown set to 2 and the down commands.
                if (!isPause) {
                    registRx();
                    type = 2;
                    upordown = 2;
                    pause.setVisibility(View.VISIBLE);
                    down.setVisibility(View.INVISIBLE);
                    writeData(DataCommon.getDownData());
                    up.postDelayed(() -> {
                        writeData(DataCommon.getSettingContextData());
                    }, 600);

                    limitInfo.setText(R.string.litmit_pause_down);
                } else {
                    writeData(DataCommon.getWeiDownData());
                }

                break;
            case R.id.setting:
                // Only marks the step and sends the confirm; the UI changes when the next reply
                // event arrives.
                isSettingOK = true;
                writeData(DataCommon.getSetinngYesData());
                break;
            case R.id.quite:
                finish();
                break;
            case R.id.ok_btn:
                // The screen closes only when a later reply reports success while this flag is
                // set.
                isOK = true;
                writeData(DataCommon.getSetinngYesData());
                break;
            case R.id.rework:
                // Stops the repeat, sends pause, then resends the onCreate setting data after 300
                // ms. It resets every flag and view to the first-pass lower-limit state, with only
                // the down arrow shown.
                unregistRx();
                isSettingOK = false;
                isOK = false;
                writeData(DataCommon.getPauseData());
                up.postDelayed(() -> {
                    writeData(DataCommon.getSettingData());
                }, 300);
                isTwoSetting = false;
                isPause = false;
                isFirstSetting = true;
                up.setVisibility(View.INVISIBLE);
                okBtn.setVisibility(View.GONE);
                pause.setVisibility(View.INVISIBLE);
                down.setVisibility(View.VISIBLE);
                setting.setVisibility(View.GONE);
                limitTitle.setText(R.string.limit_down_title);
                limitInfo.setText(R.string.limit_down_info);
                limitImg.setImageResource(R.mipmap.litmit_down_img);
                break;
        }
    }

    /**
     * Cleared by the second-pass switch and by rework; while true, up and down do not restart the
     * repeating send.
     */
    boolean isPause = false;

}
