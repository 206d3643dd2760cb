/*
 * Started by intent, it reads the file and host and then sends on a new thread. Bytes go in 1 KB
 * chunks to PORT, and the bound activity's listener gets progress after every chunk. The output is
 * shut to mark the end of the file. The service then reads the receiver's JSON reply to its end
 * and reports success only for checkCode "200". Any exception, including a rejected code, reaches
 * onTransferFailed. The listener runs on the worker thread.
 */
package com.smart.bletimer.person.share.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.smart.bletimer.javabean.ShareInfo;
import com.smart.bletimer.person.share.model.FileTransfer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends a file to the hotspot owner over TCP. The receiver answers with a ShareInfo whose
 * checkCode is "200" when the check code in the file matched.
 */
public class FileSenderService extends Service {

    private static final String TAG = "FileSenderService";
    /**
     * Must equal the port FileReceiverActivity binds, which reads it from here.
     */
    public static final int PORT = 1995;
    private static final String ACTION_START_SEND = "com.smart.bletimer.person.share.action.START_SEND";
    private static final String EXTRA_FILE_TRANSFER = "fileTransfer";
    private static final String EXTRA_HOST = "host";

    /**
     * Set through the bound service; if it is null, sends still run but report nothing.
     */
    private OnSendProgressChangListener progressChangListener;

    /**
     * Lets a bound activity reach this instance to call setProgressChangListener before or during
     * a send.
     */
    public class MyBinder extends Binder {
        public FileSenderService getService() {
            return FileSenderService.this;
        }
    }

    /**
     * Speeds are in KB/s, remaining times in seconds, totalTime in milliseconds.
     */
    public interface OnSendProgressChangListener {
        void onStartComputeMD5();

        void onProgressChanged(FileTransfer fileTransfer, long totalTime, int progress, double instantSpeed,
                               long instantRemainingTime, double averageSpeed, long averageRemainingTime);

        void onTransferSucceed(FileTransfer fileTransfer);

        void onTransferFailed(FileTransfer fileTransfer, Exception e);
    }

    /**
     * Host and transfer travel as extras; the host is usually the hotspot gateway address.
     */
    public static void startActionTransfer(Context context, FileTransfer fileTransfer, String host) {
        Intent intent = new Intent(context, FileSenderService.class);
        intent.setAction(ACTION_START_SEND);
        intent.putExtra(EXTRA_FILE_TRANSFER, fileTransfer);
        intent.putExtra(EXTRA_HOST, host);
        context.startService(intent);
    }

    public void setProgressChangListener(OnSendProgressChangListener progressChangListener) {
        this.progressChangListener = progressChangListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with any other action are ignored, and START_NOT_STICKY keeps the system from
        // restarting the service.
        if (intent != null && ACTION_START_SEND.equals(intent.getAction())) {
            FileTransfer fileTransfer = (FileTransfer) intent.getSerializableExtra(EXTRA_FILE_TRANSFER);
            String host = intent.getStringExtra(EXTRA_HOST);
            // Each start gets its own thread, so two starts send in parallel.
            new Thread(() -> send(fileTransfer, host)).start();
        }
        return START_NOT_STICKY;
    }

    private void send(FileTransfer fileTransfer, String host) {
        try (Socket socket = new Socket(host, PORT);
             InputStream inputStream = new FileInputStream(fileTransfer.getFile())) {
            OutputStream outputStream = socket.getOutputStream();
            long total = fileTransfer.getFile().length();
            long sent = 0;
            long startTime = System.currentTimeMillis();
            long lastTime = startTime;
            byte[] bytes = new byte[1024];
            int len;
            // FileInputStream.read blocks until at least one byte is available, so len is never 0
            // before end of file.
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
                sent += len;
                long now = System.currentTimeMillis();
                // Math.max keeps a zero interval from dividing by zero; 1024 bytes over 500 ms
                // gives 1024/1024/0.5 = 2 KB/s.
                double instantSpeed = len / 1024.0 / (Math.max(now - lastTime, 1) / 1000.0);
                double averageSpeed = sent / 1024.0 / (Math.max(now - startTime, 1) / 1000.0);
                double remainingKb = (total - sent) / 1024.0;
                lastTime = now;
                if (progressChangListener != null) {
                    // Percent is sent*100/total: 512 of 2048 bytes gives 25. The max guard covers
                    // a zero total, though an empty file never enters the loop.
                    progressChangListener.onProgressChanged(fileTransfer, now - startTime, (int) (sent * 100 / Math.max(total, 1)),
                            instantSpeed, (long) (remainingKb / instantSpeed), averageSpeed, (long) (remainingKb / averageSpeed));
                }
            }
            outputStream.flush();
            // Signals end of stream so the receiver's readText returns; without it both sides
            // would wait for each other.
            socket.shutdownOutput();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            // Reads until the receiver closes the connection after writing its reply.
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            Log.e(TAG, "reply: " + reply);
            ShareInfo shareInfo = new Gson().fromJson(reply.toString(), ShareInfo.class);
            // Gson returns null for an empty reply, which is treated as a rejection.
            if (shareInfo == null || !"200".equals(shareInfo.getCheckCode())) {
                throw new Exception("check code rejected");
            }
            if (progressChangListener != null) {
                progressChangListener.onTransferSucceed(fileTransfer);
            }
        } catch (Exception e) {
            Log.e(TAG, "send failed: " + e);
            // Both socket errors and a rejected code arrive here with the exception.
            if (progressChangListener != null) {
                progressChangListener.onTransferFailed(fileTransfer, e);
            }
        }
    }
}
