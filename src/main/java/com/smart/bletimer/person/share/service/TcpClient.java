package com.smart.bletimer.person.share.service;

/**
 * Client side counterpart of TcpServer; TcpServer only uses its class as a lock.
 */
public class TcpClient {
}
