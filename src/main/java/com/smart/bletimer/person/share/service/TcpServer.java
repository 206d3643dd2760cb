/*
 * Runs a TCP server on port 1995 that echoes each client's data back behind a fixed prefix. init
 * binds the shared ServerSocket and then starts an accept thread, which hands each accepted
 * connection to its own worker thread. The worker reads everything until the client ends its
 * output, joins the lines and writes one reply before closing the socket.
 */
package com.smart.bletimer.person.share.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpServer {
    String TAG ="ServerSocket";
    private ServerSocket serverSocket;
    private static TcpServer mSocketClient = null;

    private TcpServer() {
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static TcpServer getInstance() {
        if (mSocketClient == null) {
            synchronized (TcpClient.class) {
                mSocketClient = new TcpServer();
            }
        }
        return mSocketClient;
    }

    public void init() {
        try {

            serverSocket = new ServerSocket();

            // Reuse address lets a restart bind port 1995 again while an old connection on it is
            // still in TIME_WAIT.
            serverSocket.setReuseAddress(true);

            SocketAddress sockaddr = new InetSocketAddress(1995);

            // 将ServerSocket绑定到指定端口
            serverSocket.bind(sockaddr);
            System.out.println("0k");
            // The accept loop starts only after bind succeeds; if bind throws, no thread is
            // started.
            new socketThread().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 等待客户端连接并创建通信线程
     */
    private class socketThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // 为了等待客户端连接,调用accept方法
                //accept方法返回时，将创建新的Socket对象并且实例化新的Thread对象来与该客户端进行通信
                System.out.println("waiting...");
                // Loops until accept throws, for example when the server socket is closed, which
                // ends the thread.
                while (true) {
                    //每当有一个客户端连接上服务时就创建一个子线程用于处理多并发
                    Socket client = serverSocket.accept();
                    System.out.println("connect to"
                            + client.getInetAddress() + ":" + client.getLocalPort());
                    Log.e(TAG, "客户端IP地址 : " + client.getInetAddress().getHostAddress());
                    ConnectThread connect = new ConnectThread(client);
                    connect.start();
                }
            } catch (IOException e) {
                System.out.println("IOException");
                e.printStackTrace();
            }
        }
    }


    /**
     * 读取客户端发来的全部数据，并回复给客户端
     */
    class ConnectThread extends Thread{
        Socket client = null;
        private BufferedReader in = null;
        private PrintWriter printWriter = null;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        OutputStream os = null;

        public ConnectThread(Socket client){
            this.client = client;
            System.out.println("成功连接服务器");
        }


        @Override
        public void run() {
            try {
                        reader = new InputStreamReader(client.getInputStream());
                        bufReader = new BufferedReader(reader);
                        String line = null;
                        StringBuffer buffer = new StringBuffer();
                        // readLine returns null only at end of stream, so the reply waits until
                        // the client shuts down or closes its output; line breaks are dropped, so
                        // "a\nb" becomes "ab".
                        while ((line = bufReader.readLine()) != null) {
                            buffer.append(line);
                        }
                        System.out.println("服务器：" + buffer.toString());
                        client.shutdownInput();
                        os = client.getOutputStream();
                        // getBytes encodes with the platform default charset.
                        os.write(("我是服务端,客户端发给我的数据就是：" + buffer.toString()).getBytes());
                        os.flush();
                        // Shutting down output sends end of stream to the client, so its own read
                        // loop can finish.
                        client.shutdownOutput();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closes the socket whether the exchange succeeded or threw.
                    client.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
