/*
 * Reads a set of PMBus status registers through a PMBusHealth helper and turns their flagged bits
 * into text, grouped by register title. getAllStatusFromPMBus rebuilds statusInsts and fills each
 * Status with the byte read for its command code. The description methods start from the "Status
 * Byte" and "Status Word" entries and add their own text. For each flagged position they then pull
 * in a detail register's text through setStatusByteDetailDesc or setStatusWordDetailDesc. All text
 * collects in the shared allMsgMap, which is returned, so statusInsts must be filled by that read
 * or by setStatusInsts before any description call.
 */
package com.velvera.ipmi.text.pmbusStatus;

import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StatusManager {

  /**
   * Keyed by register title; the description methods look entries up by these exact strings, so a
   * missing "Status Byte" or "Status Word" entry ends in a NullPointerException.
   */
  public Map<String, Status> statusInsts;
  /**
   * Used only by getAllStatusFromPMBus; with the no-argument constructor it stays null unless
   * assigned directly.
   */
  public IPMII2CPMBusCommand.PMBusHealth pmBusHealth;
  /**
   * Title to (position to text) map, kept sorted by title. Nothing in this class clears it, so
   * each call adds to what earlier calls left, and a title written again replaces its earlier
   * text.
   */
  private Map<String, Map<Integer, String>> allMsgMap = new TreeMap();

  public StatusManager() {

  }

  public StatusManager(IPMII2CPMBusCommand.PMBusHealth pmBusHealth) {
    this.pmBusHealth = pmBusHealth;
  }

  public void setStatusInsts(Map<String, Status> statusInsts) {
    this.statusInsts = statusInsts;
  }

  /**
   * Both branches fill and return the same allMsgMap; isSimple only chooses short or full texts.
   */
  public Map<String, Map<Integer, String>> getStatusDescription(boolean isSimple) {
    if (isSimple) {
      return getSimpleStatusDescription();
    } else {
      return getAllStatusDescription();
    }
  }

  public Map<String, Map<Integer, String>> getAllStatusDescription() {
    Status statusByteInst = statusInsts.get("Status Byte");
    Status statusWordInst = statusInsts.get("Status Word");
    // When both summary registers read zero there is nothing to report, and null is returned
    // rather than an empty map, so callers must check for it.
    if (statusByteInst.statusByte == 0 && statusWordInst.statusByte == 0) {
      return null;
    }
    if (statusByteInst.statusByte != 0) {
      Map statusByteMsg = statusByteInst.getStatusDescription();
      if (statusByteMsg != null && statusByteMsg.size() > 0) {
        allMsgMap.put(statusByteInst.getStatusMsgTittle(), statusByteMsg);
      }

      // Each element equal to 1 at position i flags a detail register; setStatusByteDetailDesc
      // maps i to a register, and positions it does not map add nothing.
      int[] statusByteBinArr = statusByteInst.toStatusBinArr(statusByteInst.statusByte);
      for (int i = 0; i < statusByteBinArr.length; i++) {
        if (statusByteBinArr[i] == 1) {
          setStatusByteDetailDesc(i, false); // (true)Simple (false)Complete
        }
      }
    }

    if (statusWordInst.statusByte != 0) {
      Map statusWordMsg = statusWordInst.getStatusDescription();
      if (statusWordMsg != null && statusWordMsg.size() > 0) {
        allMsgMap.put(statusWordInst.getStatusMsgTittle(), statusWordMsg);
      }
      // Same walk for the word register, where setStatusWordDetailDesc maps positions 1, 2, 5, 6
      // and 7.
      int[] statusWordBinArr = statusWordInst.toStatusBinArr(statusWordInst.statusByte);
      for (int i = 0; i < statusWordBinArr.length; i++) {
        if (statusWordBinArr[i] == 1) {
          setStatusWordDetailDesc(i, false); // (true)Simple (false)Complete
        }
      }
    }

    return allMsgMap;
  }

  /**
   * Matches getAllStatusDescription step for step, but asks each Status for its simple text and
   * passes true to the detail lookups.
   */
  public Map<String, Map<Integer, String>> getSimpleStatusDescription() {
    Status statusByteInst = statusInsts.get("Status Byte");
    Status statusWordInst = statusInsts.get("Status Word");
    if (statusByteInst.statusByte == 0 && statusWordInst.statusByte == 0) {
      return null;
    }
    if (statusByteInst.statusByte != 0) {
      Map statusByteMsg = statusByteInst.getSimpleStatusDescription();
      if (statusByteMsg != null && statusByteMsg.size() > 0) {
        allMsgMap.put(statusByteInst.getStatusMsgTittle(), statusByteMsg);
      }

      int[] statusByteBinArr = statusByteInst.toStatusBinArr(statusByteInst.statusByte);
      for (int i = 0; i < statusByteBinArr.length; i++) {
        if (statusByteBinArr[i] == 1) {
          setStatusByteDetailDesc(i, true); // (true)Simple (false)Complete
        }
      }
    }

    if (statusWordInst.statusByte != 0) {
      Map statusWordMsg = statusWordInst.getSimpleStatusDescription();
      if (statusWordMsg != null && statusWordMsg.size() > 0) {
        allMsgMap.put(statusWordInst.getStatusMsgTittle(), statusWordMsg);
      }
      int[] statusWordBinArr = statusWordInst.toStatusBinArr(statusWordInst.statusByte);
      for (int i = 0; i < statusWordBinArr.length; i++) {
        if (statusWordBinArr[i] == 1) {
          setStatusWordDetailDesc(i, true); // (true)Simple (false)Complete
        }
      }
    }

    return allMsgMap;
  }

  public Map<String, Status> getAllStatusFromPMBus()
      throws Exception {
    // Replaces statusInsts with fresh instances, so Status objects from an earlier call or from
    // setStatusInsts are dropped.
    createStatusInsts();

    byte readCount = 1;
    int returnIndex = 0;
    for (Status statusInst : statusInsts.values()) {

      if (statusInst.getStatusCode() == 0x79) { // 0x79 is read as two bytes, using the second
        readCount = 2;
        returnIndex = 1;
      } else {
        readCount = 1;
        returnIndex = 0;
      }
      try {
        // A failed read is swallowed; that register keeps whatever statusByte it already held and
        // the loop moves on.
        byte detailStatusByte = pmBusHealth.getStatusDetailByte(readCount, statusInst.getStatusCode(), returnIndex);
        statusInst.statusByte = detailStatusByte;
      } catch (Exception ex) {
      }
    }

    return statusInsts;
  }

  /**
   * Position 1 selects "Status CML" and position 2 "Status Temperture"; any other position leaves
   * statusInst null and adds nothing.
   */
  private void setStatusByteDetailDesc(int index, Boolean isSimple) {
    Map<Integer, String> msgMap = null;
    Status statusInst = null;

    switch (index) {
      case 1:
        statusInst = statusInsts.get("Status CML");
        break;
      case 2:
        statusInst = statusInsts.get("Status Temperture");
        break;
    }
    if (statusInst != null) {
      if (isSimple) {
        msgMap = statusInst.getSimpleStatusDescription();
      } else {
        msgMap = statusInst.getStatusDescription();
      }

      if (msgMap != null && !msgMap.isEmpty()) {
        allMsgMap.put(statusInst.getStatusMsgTittle(), msgMap);
      }
    }
  }

  /**
   * Position 1 maps to Other, 2 to both fan pairs, 5 to Input, 6 to Iout and 7 to Vout. A title
   * with no entry in statusInsts yields null and is skipped.
   */
  private void setStatusWordDetailDesc(int index, Boolean isSimple) {
    Map<Integer, String> msgMap = null;
    Status statusInst = null;
    Status statusFan34Inst = null;

    switch (index) {
      case 1:
        statusInst = statusInsts.get("Status Other");
        break;
      case 2:
        statusInst = statusInsts.get("Status FAN_1_2");
        statusFan34Inst = statusInsts.get("Status FAN_3_4");
        break;
      case 5:
        statusInst = statusInsts.get("Status Input");
        break;
      case 6:
        statusInst = statusInsts.get("Status Iout");
        break;
      case 7:
        statusInst = statusInsts.get("Status Vout");
        break;
      default:
    }
    if (statusInst != null) {
      if (isSimple) {
        msgMap = statusInst.getSimpleStatusDescription();
      } else {
        msgMap = statusInst.getStatusDescription();
      }

      if (msgMap != null && !msgMap.isEmpty()) {
        allMsgMap.put(statusInst.getStatusMsgTittle(), msgMap);
      }
    }

    // Only position 2 sets this second register, so one flag can add two titles to allMsgMap.
    if (statusFan34Inst != null) {
      if (isSimple) {
        msgMap = statusFan34Inst.getSimpleStatusDescription();
      } else {
        msgMap = statusFan34Inst.getStatusDescription();
      }

      if (msgMap != null && !msgMap.isEmpty()) {
        allMsgMap.put(statusFan34Inst.getStatusMsgTittle(), msgMap);
      }
    }
  }

  /**
   * Builds a new HashMap holding eight factory-made registers under the titles that the
   * description and detail methods look up.
   */
  private void createStatusInsts() {
    statusInsts = new HashMap<String, Status>();
    Status statusByteInst = StatusFactory.createStatusByte();
    Status statusWordInst = StatusFactory.createStatusWord();
    Status statusCMLInst = StatusFactory.createStatusCML();
    Status statusIoutInst = StatusFactory.createStatusIout();
    Status statusVoutInst = StatusFactory.createStatusVout();
    Status statusInputInst = StatusFactory.createStatusInput();
    Status statusFan12Inst = StatusFactory.createStatusFan12();
    Status statusTempertureInst = StatusFactory.createStatusTemperture();

    statusInsts.put("Status Byte", statusByteInst);
    statusInsts.put("Status Word", statusWordInst);
    statusInsts.put("Status CML", statusCMLInst);
    statusInsts.put("Status Iout", statusIoutInst);
    statusInsts.put("Status Vout", statusVoutInst);
    statusInsts.put("Status Input", statusInputInst);
    statusInsts.put("Status FAN_1_2", statusFan12Inst);
    statusInsts.put("Status Temperture", statusTempertureInst);
  }

}
