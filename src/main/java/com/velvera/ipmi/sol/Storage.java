package com.velvera.ipmi.sol;

import java.util.ArrayList;

/**
 * Storage is a data structure for storing bytes which require protection
 * to be safe for threads. Only one thread could utilize this data structure
 * at the same time.
 */
public class Storage {
    /**
     * store all bytes
     */
    private ArrayList bytes;

    /**
     * whether get() may return data
     */
    private boolean allowGet;

    public Storage() {
        bytes = new ArrayList();
        this.allowGet = true;
    }

    /**
     * Reset all data and set the memory size to zero
     */
    public synchronized void reset() {
        // Pending bytes are dropped and reads are allowed again, but waiting threads are not
        // woken.
        bytes = new ArrayList();
        this.allowGet = true;
    }

    /**
     * Starts a background thread that only sleeps in a loop.
     */
    private void traceAllowGet() {
        // The thread only sleeps and swallows interrupts, so it never ends; it is not a daemon
        // thread and would keep the JVM running if started.
        java.lang.Thread th = new Thread() {
            public void run() {
                while (true) {
                    try {
                        sleep(1000);
                    } catch (java.lang.InterruptedException e) {
                        //loop for processing
                        continue;
                    }
                }
            }
        };
        th.start();
        return;
    }

    int wordCount = 0;

    public synchronized byte[] get() {
        // Waits until there is data and reads are allowed; an interrupt is swallowed and the wait
        // starts again.
        while ((bytes.size() == 0) || (this.allowGet == false)) {
            try {
                wait();
            } catch (Exception e) {
            }
        }
        // A call returns at most 40 bytes, oldest first; any more stay for later calls.
        int len = 40; // at most 40 bytes are returned per call
        byte[] bs = null;
        if (bytes.size() > len) {
            bs = new byte[len];
            len = 40;
        } else {
            bs = new byte[bytes.size()];
            len = bytes.size();
        }
        for (int i = 0; i < len; i++) {
            bs[i] = ((Byte) bytes.get(i)).byteValue();
        }
        for (int i = 0; i < len; i++) {
            bytes.remove(0);
        }
        // Each read blocks the next until allowGet() is called.
        this.allowGet = false; // every time when get a data, it should be blocked
        // After the first eleven reads disAllowGet is called too; the counter is held at 11 once
        // it passes 10000 so it cannot overflow.
        if (wordCount++ > 10) {
            this.disAllowGet();
            if (wordCount > 10000) {
                wordCount = 11;
            }
        }
        // notify wakes a single waiter only; other waiting readers stay asleep until a later put
        // or allowGet.
        notify();
        return bs;
    }

    public synchronized void puts(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            bytes.add(new Byte(b[i]));
        }
        notify();
    }

    public synchronized void put(byte b) {
        bytes.add(new Byte(b));
        notify();
    }

    //
    //  the two operations below control whether get() may return data.
    //
    public synchronized void allowGet() {
        this.allowGet = true;
        notify();
    }

    public synchronized void disAllowGet() {
        this.allowGet = false;
    }

    public synchronized boolean isAllowGet() {
        return this.allowGet;
    }
}
