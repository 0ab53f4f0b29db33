/*
 * Listens for SNMP trap datagrams on UDP port 162 and hands each decoded trap to a shared
 * TrapCollector and to registered TrapReceiverListener objects. startReceiver binds the port and
 * starts a TrapListener thread that receives, parses and dispatches packets. stopReceiver ends
 * that thread by sending it a one-byte zero datagram over loopback. SNMPv1 traps are acknowledged
 * back to their sender over RMCP before they are collected.
 */
package com.velvera.ipmi.trap;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIPEFCommand;
import com.velvera.ipmi.RMCP;
import com.velvera.ipmi.trap.parser.BaseParser;
import com.velvera.ipmi.trap.parser.ParserFactory;
import com.velvera.ipmi.trap.traps.BaseTrap;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

public class Receiver {

    public boolean isStart = false;
    ArrayList trapReceiverListeners = null;// 監聽器
    TrapCollector trapCollector = null; // 收集traps
    GlobalDefine gd = new GlobalDefine();
    /**
     * Created eagerly; the constructor is still public, and each extra instance gets its own
     * collector and listener list.
     */
    private static Receiver instance = new Receiver();

    public static Receiver getInstance() {
        return instance;
    }

    /**
     * constructor
     */
    public Receiver() {
        trapReceiverListeners = new ArrayList();
        trapCollector = new TrapCollector();
    }

    public void addTrapReceiverListener(TrapReceiverListener l) {
        trapReceiverListeners.add(l);
    }

    public void removeTrapReceiverListener(TrapReceiverListener l) {
        trapReceiverListeners.remove(l);
    }

    public TrapCollector getTrapCollector() {
        return trapCollector;
    }

    public ArrayList getTrapReceiverListeners() {
        return trapReceiverListeners;
    }

    public void setTrapCollector(TrapCollector trapCollector) {
        this.trapCollector = trapCollector;
    }

    public void setTrapReceiverListeners(ArrayList trapReceiverListeners) {
        this.trapReceiverListeners = trapReceiverListeners;
    }

    /**
     * The port is bound in the TrapListener constructor, so a bind failure surfaces here as
     * IOException and returns false with isStart unchanged. The thread receives this object's
     * collector and listener list by reference, not copies.
     */
    public boolean startReceiver() {
        try {
            TrapListener trapListener = new TrapListener();
            trapListener.setTrapCollector(trapCollector);
            trapListener.setTrapReceiverListeners(trapReceiverListeners);
            trapListener.start();
            isStart = true;
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public void stopReceiver() {

        byte[] buff = new byte[1]; // Just buffer for stopping
        buff[0] = 0x00;
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName("127.0.0.1");
        } catch (UnknownHostException ex) {
        }

        // Send datagram to the listener port specified
        DatagramPacket dp = new DatagramPacket(buff, 1, ia, 162);
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.send(dp);
            isStart = false;
        } catch (SocketException ex) {
        } catch (IOException ex) {
        }
    }

    /**
     * Listens for traps on its own thread.
     */
    private class TrapListener extends Thread {

        protected DatagramSocket socket = null; // UDP
        protected BufferedReader in = null; // BUffer 
        protected boolean KeepWaiting = true; // 持續監聽
        ArrayList trapReceiverListeners = null;// 監聽器
        TrapCollector trapCollector = null; // 收集traps

        public TrapListener() throws IOException {
            InetAddress ip = InetAddress.getByName("0.0.0.0"); // 正常交給系統監聽
            socket = new DatagramSocket(162, ip);
            trapReceiverListeners = new ArrayList();
            // startReceiver replaces these defaults through the setters before calling start.
            trapCollector = new TrapCollector();;
        }

        public void setTrapReceiverListeners(ArrayList trapReceiverListeners) {
            this.trapReceiverListeners = trapReceiverListeners;
        }

        public void setTrapCollector(TrapCollector trapCollector) {
            this.trapCollector = trapCollector;
        }

        @Override
        public void run() {
            // Reused for every packet. A datagram longer than 1024 bytes is cut to the buffer
            // length, and dataLength tells the parser how much of the buffer belongs to this
            // packet.
            byte[] bufin = new byte[1024]; // 紀錄trap package
            int dataLength = 0;

            try {
                // The timeout makes receive throw at least every 5 seconds, so KeepWaiting is
                // rechecked even with no traffic and stopTR takes effect within about that time.
                socket.setSoTimeout(5 * 1000); // TimeOut設定5秒
            } catch (SocketException ex) {
                ex.printStackTrace();
            }

            // Listen for traffic - once an event is received, keep listening
            // for KeepWaiting to become false
            while (KeepWaiting) {
                try {
                    // Receiver packet
                    DatagramPacket packet = new DatagramPacket(bufin, bufin.length);
                    socket.receive(packet);
                    dataLength = packet.getLength();

                    // A single zero byte sent by stopReceiver ends the loop
                    if (dataLength == 1 && bufin[0] == 0x00
                            && packet.getAddress().isLoopbackAddress()) {
                        break;
                    }

                    BaseParser parser = ParserFactory.getTrapParser(bufin);
                    if (parser == null) {
                        continue;
                    }

                    BaseTrap baseTrap = parser.decode(bufin, dataLength);
                    if (baseTrap == null) {
                        continue;
                    }

                    // v1 Send informerlistener
                    if (baseTrap.getTrapType() == 0) {
                        SNMPv1Trap trapV1 = (SNMPv1Trap) baseTrap;
                        // 封包正確才準備送出Ack
                        if (trapV1.getPETAck() == null) {
                            continue;
                        }
                        try {
                            sendAcknowledge(trapV1.getIp(), trapV1.getPETAck());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Collection comes before the listeners and both run on this thread, so a slow
                    // listener delays receipt of the next packet.
                    trapCollector.put(packet, baseTrap);

                    Iterator iter = trapReceiverListeners.iterator();
                    while (iter.hasNext()) {
                        TrapReceiverListener item = (TrapReceiverListener) iter.next();
                        item.action(baseTrap);
                    }
                } catch (IOException e) {
                    continue;  // socket.receive timed out
                } catch (Exception e) {
                    continue; // 不相關資訊trap packet一律丟棄
                }
            }
            socket.close();
        }

        public void stopTR() {
            KeepWaiting = false;
        }
    }

    /**
     * Opens an RMCP session to the trap's source address with timeout 3 and retry 3, sends the
     * acknowledge and closes the session; any failure propagates to the caller in run.
     */
    private void sendAcknowledge(String ip, PETAcknowledge petAck) throws Exception {
        // 建立connection
        IPMIInterfaceConfig rmcpConfig = new IPMIInterfaceConfig();
        rmcpConfig.setIp(ip);
        rmcpConfig.setTimeout(3);
        rmcpConfig.setRetry(3);
        RMCP rmcp = new RMCP();
        rmcp.initialize(rmcpConfig);

        // send ack
        IPMIPEFCommand ipmiPEFCommand = new IPMIPEFCommand(rmcp);
        ipmiPEFCommand.sendPETAcknowledge(petAck);

        rmcp.closeSocket();
    }
}
