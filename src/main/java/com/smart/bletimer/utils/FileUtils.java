package com.smart.bletimer.utils;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.smart.bletimer.call.OtaCall;
import com.smart.bletimer.javabean.OtaBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Share files on external storage and the firmware update lookup.
 */
public class FileUtils {
    /**
     * Folder of the share files, ending in a separator.
     */
    public static final String filePath = Environment.getExternalStorageDirectory().getPath() + "/BleTimer/";

    /**
     * SharedPreferences key (SPUtil) of the update server's base address, read at each lookup.
     */
    public static final String UPDATE_SERVER_KEY = "updateServer";
    public static final String DEFAULT_UPDATE_SERVER = "https://update-server.example/";

    /**
     * Creates dir and the empty file fileName in it when they do not exist.
     */
    public static File makeFilePath(String dir, String fileName) {
        new File(dir).mkdirs();
        File file = new File(dir + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The whole file as UTF-8 text, "" when it cannot be read.
     */
    public static String readFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes content to filePath + fileName, replacing the file, and returns that path,
     * or null when the file cannot be written.
     */
    public static String writeTxtToFile(String content, String fileName) {
        File file = makeFilePath(filePath, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    /**
     * Asks the update server for the newest firmware of product pid (device at version):
     * GET {server}update?pid=&version=, answered with OtaBean JSON. ok and error are called on
     * OkHttp's thread.
     */
    public static void loadUpdateInfo(int pid, int version, OtaCall call) {
        call.start();
        String server = SPUtil.getString(UPDATE_SERVER_KEY);
        if (server.isEmpty()) server = DEFAULT_UPDATE_SERVER;
        Request request = new Request.Builder()
                .url(server + "update?pid=" + pid + "&version=" + version)
                .get()
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                call.error();
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    call.error();
                    return;
                }
                OtaBean bean;
                try {
                    bean = new Gson().fromJson(response.body().string(), OtaBean.class);
                } catch (JsonSyntaxException e) {
                    call.error();
                    return;
                }
                call.ok(bean);
            }
        });
    }
}
