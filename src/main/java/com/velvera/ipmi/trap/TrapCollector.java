/*
 * Stores the traps handed to put in one list per version and indexes SNMPv1 traps in three sorted
 * maps, each from a key to a list of traps. It also tells Observable observers about each arrival.
 * The getters return the live collections, so callers see later additions and can change them.
 * clear empties every list and map.
 */
package com.velvera.ipmi.trap;

import com.velvera.ipmi.trap.traps.BaseTrap;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;
import com.velvera.ipmi.trap.traps.SNMPv3Trap;
import com.velvera.ipmi.trap.traps.TrapFactory;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Observable;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Collects received traps, groups SNMPv1 traps by sender, community and
 * sensor, and notifies observers of each new trap.
 */
public class TrapCollector extends Observable {

    ArrayList<SNMPv1Trap> listSNMPv1Traps = new ArrayList();
    ArrayList<SNMPv3Trap> listSNMPv3Traps = new ArrayList();
    /**
     * Keyed by sender IP, community string and sensor text respectively; each value is an
     * ArrayList of SNMPv1Trap in arrival order. As TreeMaps with natural ordering they reject null
     * keys.
     */
    SortedMap sender = new TreeMap();
    SortedMap community = new TreeMap();
    SortedMap sensor = new TreeMap();

    public void put(DatagramPacket packet, BaseTrap baseTrap) {
        // v1
        if (baseTrap.getTrapType() == 0) {
            SNMPv1Trap snmpV1Trap = TrapFactory.getSNMPv1Trap(baseTrap);
            listSNMPv1Traps.add(snmpV1Trap);
            classification(snmpV1Trap);
            // num is the trap's 1-based position in its version's list; the third v1 trap gets 3,
            // and after clear numbering restarts at 1.
            baseTrap.setNum(listSNMPv1Traps.size());
        } // v3
        else if (baseTrap.getTrapType() == 1) {
            SNMPv3Trap snmpV3Trap = TrapFactory.getSNMPv3Trap(baseTrap);
            // Only v3 traps take their source IP from the datagram, and they are not classified.
            snmpV3Trap.setTrapSourceIP(packet.getAddress().getHostAddress());
            listSNMPv3Traps.add(snmpV3Trap);
            baseTrap.setNum(listSNMPv3Traps.size());
        }

        // Observers are notified on every call, including trap types other than 0 and 1, which are
        // not stored.
        setChanged();
        notifyObservers(baseTrap);
    }

    public ArrayList<SNMPv1Trap> getSNMPv1Traps() {
        return listSNMPv1Traps;
    }

    public ArrayList<SNMPv3Trap> getSNMPv3Traps() {
        return listSNMPv3Traps;
    }

    /**
     * Appends without classifying, numbering or notifying observers.
     */
    public void setSNMPv3Traps(SNMPv3Trap trap) {
        listSNMPv3Traps.add(trap);
    }

    public void classification(SNMPv1Trap trap) {
        classifySender(trap);
        classifyCommunity(trap);
        classifySensor(trap);
    }

    public void classifySender(SNMPv1Trap trap) {

        if (sender.get(trap.getIp()) == null) {
            ArrayList list = new ArrayList();
            list.add(trap);
            sender.put(trap.getIp(), list);
        } else {
            ArrayList list = (ArrayList) sender.get(trap.getIp());
            list.add(trap);
        }
    }

    public void classifyCommunity(SNMPv1Trap trap) {

        if (community.get(trap.getCommunity()) == null) {
            ArrayList list = new ArrayList();
            list.add(trap);
            community.put(trap.getCommunity(), list);
        } else {
            ArrayList list = (ArrayList) community.get(trap.getCommunity());
            list.add(trap);
        }
    }

    public void classifySensor(SNMPv1Trap trap) {

        String sensorStr = trap.getSensor();
        // An empty sensor string is grouped under "None"; a null one would throw here.
        if (sensorStr.isEmpty()) {
            sensorStr = "None";
        }
        if (sensor.get(sensorStr) == null) {
            ArrayList list = new ArrayList();
            list.add(trap);
            sensor.put(sensorStr, list);
        } else {
            ArrayList list = (ArrayList) sensor.get(sensorStr);
            list.add(trap);
        }
    }

    public void save(String filename) {

    }

    public void load(String filename) {

    }

    public SortedMap getCommunity() {
        return community;
    }

    public SortedMap getSender() {
        return sender;
    }

    public SortedMap getSensorType() {
        return sensor;
    }

    public int getTrapV1Count() {
        return listSNMPv1Traps.size();
    }

    public int getTrapV3Count() {
        return listSNMPv3Traps.size();
    }

    public int getTotalTraps() {
        return listSNMPv1Traps.size() + listSNMPv3Traps.size();
    }

    public void clear() {
        listSNMPv1Traps.clear();
        listSNMPv3Traps.clear();
        sender.clear();
        community.clear();
        sensor.clear();
    }
}
