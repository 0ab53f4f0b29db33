/*
 * Sends OEM IPMI requests about physical and logical drives over the inherited ipmiInterface and
 * turns the replies into bitmaps, status objects or text grids. Each command method builds a
 * payload whose first byte picks the request and returns the raw reply. Each API method then
 * accepts only a non-null reply with completion code 0, throws IPMIException otherwise, and hands
 * the data to HDDStatus, HDDStatusLogical, HDDMap or HDDLogicalMap. The static
 * HDD_LOGICAL_MAP_RAW_LENGTH is shared state that HDDLogicalMap reads while parsing and drawing,
 * so it must hold the reply length before fromRaw runs. The main methods open a session to a fixed
 * host and print maps and statuses.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

public class IPMIHDDOEMCommand extends IPMICommand {
    /**
     * Ten blocks of eight bytes, 80 in all; getHDDMap returns null for any other reply length, and
     * HDDMap.fromRaw checks the same 80 as a literal.
     */
    public static final int HDD_MAP_RAW_LENGTH = 10 * 8;
    /**
     * Static and not final, so one value is shared by every instance and every HDDLogicalMap.
     * getLogicalHDDMap and drawLogicalHDDTargetIdExistBitMap overwrite it with an 8 or 32 reply
     * length before parsing.
     */
    public static int HDD_LOGICAL_MAP_RAW_LENGTH = 8;

    public IPMIHDDOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }


    /**
     * Empty marker method; it only separates the command builders from the API methods below.
     */
    public void CMD_______________________() {}


    /**
     * This command is used to return HDD (Existing/Error) bitmap for all
     * available Enclosure Sets in a System.
     *
     * @return see parse return Data in  {@link #getHDDExistAndErrBitMap()}
     */
    public IPMIMessage getHDDExistAndErrBitMapCommand() {
        // A one-byte payload that carries only the request selector, with no device id after it.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x4C;
        // Every builder in this class passes the same two header values and differs only in its
        // data bytes.
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }

    /**
     * The cast keeps only the low 8 bits of devID, so for example 256 is sent as 0.
     */
    public IPMIMessage getHDDExistAndErrBitMapCommand(int devID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x4C;
        data[1] = (byte) devID;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }

    /**
     * This command is used to return HDD Status, SMART Info, Enclosure Slot
     * mapping for each HDD.
     *
     * @return see parse return Data in {@link #getHDDInfoStructure(byte)}
     */
    public IPMIMessage getHDDInfoStructureCommand(byte index, byte devId) {
        // The payload holds the selector, then the slot index, then the device id, in that order.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[3];
        data[0] = (byte) 0x4D;
        data[1] = index;
        data[2] = devId;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }

    /**
     * This command is used to return the HDD info structures of several HDDs
     * at once.
     *
     * @return the raw data.
     */
    public IPMIMessage getAllHDDInfoStructureCommand(byte[] offset,
        byte[] size) {
        // Only the first two bytes of offset and of size are copied, so each array needs at least
        // two elements or the copy throws ArrayIndexOutOfBoundsException.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = (byte) 0x4E;
        data[1] = offset[0];
        data[2] = offset[1];
        data[3] = size[0];
        data[4] = size[1];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }


    /**
     * This command is used to return the existence bitmap of the logical
     * HDD target ids.
     *
     * @return see parse return Data in  {@link #getLogicalHDDTargetIdExistBitMap()}
     */
    public IPMIMessage getLogicalHDDTargetIdExistBitMapCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = (byte) 0x51;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }


    /**
     * This command queries the information of the logical drive with the
     * given target id.
     */
    public IPMIMessage getLogicalHDDInfoStructureCommand(byte index) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0x52;
        data[1] = index;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }

    /**
     * Has the same payload layout as getAllHDDInfoStructureCommand, with a different selector
     * byte.
     */
    public IPMIMessage getLogicalAllHDDInfoStructureCommand(
        byte[] offset, byte[] size) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = (byte) 0x53;
        data[1] = offset[0];
        data[2] = offset[1];
        data[3] = size[0];
        data[4] = size[1];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }

    /**
     * The enable byte is sent unchanged; setSensorPollingFlag supplies 1 or 0.
     */
    public IPMIMessage setSensorPollingFlagCommand(byte enable) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0xDF;
        data[1] = enable;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }

    /**
     * The reply is parsed by getLogicalHDDInfoStructureNew with the same HDDStatusLogical parser
     * used for the older logical request.
     */
    public IPMIMessage getVDInfoStructureByIndexCommand(byte index) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0xA8;
        data[1] = index;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = this.ipmiInterface
            .send(ipmiMessage);
        return resMessage;
    }



    public void API_______________________() {}


    /**
     * Returns the reply data unparsed; a null reply and a nonzero completion code both end in
     * IPMIException, never in a null return.
     */
    public byte[] getHDDExistAndErrBitMap() throws IPMIException {
        IPMIMessage resMessage = getHDDExistAndErrBitMapCommand();

        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return resMessage.data;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException("call getHDDExistAndErrBitMap failed");
    }

    /**
     * Same checks as the overload without a device, applied to the device-specific request.
     */
    public byte[] getHDDExistAndErrBitMap(int devID) throws IPMIException {
        IPMIMessage resMessage = getHDDExistAndErrBitMapCommand(devID);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return resMessage.data;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException("call getHDDExistAndErrBitMap failed");
    }

    /**
     * Maps true to 1 and false to 0, and returns normally only on completion code 0.
     */
    public void setSensorPollingFlag(boolean isEnable) throws IPMIException {
        byte enable ;
        if (isEnable) {
            enable = 0x01;
        }else {
            enable = 0x00;
        }
        IPMIMessage resMessage = setSensorPollingFlagCommand(enable);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException("call getHDDExistAndErrBitMap failed");
    }

    /**
     * The reply length decides the logical map layout, as 8 or 32 bytes; this method leaves the
     * length unchecked and hands it on.
     */
    public byte[] getLogicalHDDTargetIdExistBitMap() throws IPMIException {
        IPMIMessage resMessage = getLogicalHDDTargetIdExistBitMapCommand();

        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return resMessage.data;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException(
            "call getLogicalHDDTargetIdExistBitMapCommand failed");
    }

    /**
     * Get the information of a logical drive.
     * @param index logical target id.
     * @return the parsed logical drive status, or null if it can't be parsed.
     * @throws IPMIException
     */
    public HDDStatusLogical getLogicalHDDInfoStructure(byte index)
        throws IPMIException {
        // A successful reply that HDDStatusLogical.fromRaw rejects gives null rather than an
        // exception, so callers must handle both.
        IPMIMessage resMessage = getLogicalHDDInfoStructureCommand(index);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                HDDStatusLogical hddStatusLogical = new HDDStatusLogical();
                if (hddStatusLogical.fromRaw(resMessage.data)) {
                    return hddStatusLogical;
                }
                return null;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException("call getHDDInfoStructureCommand failed");
    }


    /**
     * Same handling as getLogicalHDDInfoStructure, but the request is built by
     * getVDInfoStructureByIndexCommand.
     */
    public HDDStatusLogical getLogicalHDDInfoStructureNew(byte index)
            throws IPMIException {
        IPMIMessage resMessage = getVDInfoStructureByIndexCommand(index);

        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                HDDStatusLogical hddStatusLogical = new HDDStatusLogical();
                if (hddStatusLogical.fromRaw(resMessage.data)) {
                    return hddStatusLogical;
                }
                return null;
            } else {
                throw new IPMIException(
                        GlobalDefine.getCompletionCodeString(resMessage
                                .completionCode));
            }
        }

        throw new IPMIException("call getHDDInfoStructureCommand failed");
    }


    /**
     * The map keeps its default five-enclosure layout here, because nothing probes the reply
     * format before fromRaw.
     */
    public String drawExistAndErriBitMap() throws IPMIException {
        byte[] map = getHDDExistAndErrBitMap();
        HDDMap hddMap = new HDDMap();
        hddMap.fromRaw(map);
        return hddMap.drawAllMap();
    }

    public String drawLogicalHDDTargetIdExistBitMap()
        throws IPMIException {
        byte[] map = getLogicalHDDTargetIdExistBitMap();
        HDDLogicalMap hddLogicalMap = new HDDLogicalMap();
        // An 8-byte or 32-byte reply is stored in HDD_LOGICAL_MAP_RAW_LENGTH before parsing. A
        // reply of any other length leaves the map unset before drawAllMap runs.
        if (map.length == 8 || map.length == 32) {
            HDD_LOGICAL_MAP_RAW_LENGTH = map.length;
        }
        hddLogicalMap.fromRaw(map);
        return hddLogicalMap.drawAllMap();
    }

    /**
     * Get the HDD map.
     *
     * @return a valid HDDMap or null.
     * @throws IPMIException
     */

    public HDDMap getHDDMap() throws IPMIException {
        // Reply length is checked before building the map, so a caller gets null instead of a map
        // whose arrays were never filled.
        byte[] map = getHDDExistAndErrBitMap();
        if (map.length != HDD_MAP_RAW_LENGTH) {
            return null;
        }
        HDDMap hddMap = new HDDMap();
        hddMap.fromRaw(map);
        return hddMap;
    }

    /**
     * Unlike the overload without a device, this one decides between the five-enclosure and
     * ten-enclosure layouts before parsing.
     */
    public HDDMap getHDDMap(int devID) throws IPMIException {
        byte[] map = getHDDExistAndErrBitMap(devID);
        if (map.length != HDD_MAP_RAW_LENGTH) {
            return null;
        }
        // The probe asks for slot 121 using the static devId, not devID. An IPMIException selects
        // the five-enclosure layout. A reply, or a null from a parse failure, selects the
        // ten-enclosure layout.
        boolean isHddMap120 = false;
        try {
            getHDDInfoStructure((byte) 121);
        } catch (IPMIException e) {
            isHddMap120 = true;
        }

        HDDMap hddMap = new HDDMap();
        // Must run before fromRaw, which reads this flag to size the arrays and to find where the
        // error bitmap starts.
        hddMap.setHddMapReturnLength120(isHddMap120);
        hddMap.fromRaw(map);
        return hddMap;
    }


    /**
     * Returns null unless the reply is 8 or 32 bytes long.
     */
    public HDDLogicalMap getLogicalHDDMap()
        throws IPMIException {
        byte[] map = getLogicalHDDTargetIdExistBitMap();
        if (map.length != 8 && map.length != 32) {
            return null;
        }
        // Set before the map is built, because HDDLogicalMap.fromRaw ignores input whose length
        // differs from this static value.
        HDD_LOGICAL_MAP_RAW_LENGTH = map.length;
        HDDLogicalMap hddLogicalMap = new HDDLogicalMap();
        hddLogicalMap.fromRaw(map);
        return hddLogicalMap;
    }

    /**
     * Get a HDD info by index, using the default device id.
     * <p>
     * The index is only valid by machine's HDDMap.
     *
     * @param index single byte (0 to 255);
     * @return the parsed HDD status, or null if it can't be parsed.
     * @throws IPMIException
     */
    public HDDStatus getHDDInfoStructure(byte index) throws IPMIException {

        // Uses the static devId field, which is 0 unless changed elsewhere.
        IPMIMessage resMessage = getHDDInfoStructureCommand(index, devId);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                HDDStatus hddStatus = new HDDStatus();
                if (hddStatus.fromRaw(resMessage.data)) {
                    return hddStatus;
                }
                return null;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException("call getHDDExistAndErrBitMap failed");
    }

    /**
     * Same parsing as the overload above, but with an explicit device id.
     */
    public HDDStatus getHDDInfoStructure(byte index, byte devId) throws IPMIException {

        IPMIMessage resMessage = getHDDInfoStructureCommand(index, devId);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                HDDStatus hddStatus = new HDDStatus();
                if (hddStatus.fromRaw(resMessage.data)) {
                    return hddStatus;
                }
                return null;
            } else {
                throw new IPMIException(
                    GlobalDefine.getCompletionCodeString(resMessage
                        .completionCode));
            }
        }

        throw new IPMIException("call getHDDExistAndErrBitMap failed");
    }

    public HDDStatus getAllHDDInfoStructure(byte index1, byte index2) throws IPMIException {

        return null;
    }


    public void ENTITY____________________() {

    }


    /**
     * HDD existing and error bitmaps, one DWORD per enclosure set.
     * Bit n of an enclosure's DWORD is set when HDD n of that enclosure
     * exists (or has an error).
     */
    public class HDDMap {
        /**
         * Set by fromRaw to 5 or 10 and used as the first dimension of both bitmap arrays.
         */
        int maxEnclosureSize;
        /**
         * Defaults to true, so a map parsed without calling setHddMapReturnLength120 uses the
         * five-enclosure layout.
         */
        boolean isHddMapReturnLength120 = true;
        /**
         * Indexed as [enclosure][byte]: four bytes per enclosure, 32 slots each.
         */
        byte[][] hddExistMap;
        byte[][] hddErrorMap;

        public HDDMap() {

        }

        /**
         * Fills both bitmaps from an 80-byte reply. Any other length returns at once and leaves
         * the arrays as they were.
         */
        public void fromRaw(byte[] raw) {
            int i, j;
            if (raw.length != 80) {
                return;
            }
            // Five enclosures of four bytes cover 20 bytes; ten cover 40.
            if (!isHddMapReturnLength120) {
                maxEnclosureSize = 10;
            } else {
                maxEnclosureSize = 5;
            }

            hddExistMap = new byte[maxEnclosureSize][4];
            hddErrorMap = new byte[maxEnclosureSize][4];

            int count = 0;
            for (i = 0; i < maxEnclosureSize; i++) {
                for (j = 0; j < 4; j++) {
                    hddExistMap[i][j] = raw[count++];
                }
            }
            // the error bitmap starts in the second half of the raw data
            if (isHddMapReturnLength120) {
                // With five enclosures the exist map ends at byte 20, and skipping 20 more starts
                // the error map at byte 40. With ten enclosures the exist map already ends at byte
                // 40, so in both layouts the error map begins at byte 40.
                count += 20;
            }
            for (i = 0; i < maxEnclosureSize; i++) {
                for (j = 0; j < 4; j++) {
                    hddErrorMap[i][j] = raw[count++];
                }
            }
        }

        public boolean isHddMapReturnLength120() {
            return isHddMapReturnLength120;
        }

        public void setHddMapReturnLength120(boolean isHddMap120) {
            isHddMapReturnLength120 = isHddMap120;
        }

        public String toString() {
            return null;
        }

        /**
         * Draws the map of every enclosure set that has HDDs, followed by a
         * legend.
         *
         * @return
         */
        public String drawAllMap() {
            // Iterates over however many enclosures fromRaw allocated, 5 or 10.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < hddExistMap.length; i++) {
                // Only bytes 0 to 2 are tested, so a set is drawn when at least one of its slots 0
                // to 23 exists.
                if (hddExistMap[i][0] != 0 || hddExistMap[i][1] != 0
                        || hddExistMap[i][2] != 0) {
                    String map = drawMap(hddExistMap[i], hddErrorMap[i]);
                    stringBuffer.append("\nDevice: "
                            + "Enclosure Set: " + (i + 1) + "\n");
                    stringBuffer.append(map + "\n");
                }
            }

            stringBuffer.append("\n");
            stringBuffer.append("X: Error\n");
            stringBuffer.append("O: Present\n");
            stringBuffer.append("-: Not Present");
            return stringBuffer.toString();
        }

        /**
         * Draws one enclosure set: a row of slot numbers, a separator and a
         * row of X (error), O (present) or - (not present).
         *
         * @param existMap
         * @param errorMap
         * @return
         */
        public String drawMap(byte[] existMap, byte[] errorMap) {
            // Builds three lines: slot numbers whose last digit repeats 0 to 9, a dashed rule, and
            // one status character per slot from c.
            StringBuffer formatedString = new StringBuffer();
            String num = "0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1\n";
            String sep = "---------------------------------------------------------------\n";

            String map = "%s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s %s";
            formatedString.append(num);
            formatedString.append(sep);
            formatedString.append(String
                    .format(map, c(existMap, errorMap, 0),
                            c(existMap, errorMap, 1), c(existMap, errorMap, 2),
                            c(existMap, errorMap, 3), c(existMap, errorMap, 4),
                            c(existMap, errorMap, 5), c(existMap, errorMap, 6),
                            c(existMap, errorMap, 7), c(existMap, errorMap, 8),
                            c(existMap, errorMap, 9), c(existMap, errorMap, 10),
                            c(existMap, errorMap, 11), c(existMap, errorMap, 12),
                            c(existMap, errorMap, 13), c(existMap, errorMap, 14),
                            c(existMap, errorMap, 15), c(existMap, errorMap, 16),
                            c(existMap, errorMap, 17), c(existMap, errorMap, 18),
                            c(existMap, errorMap, 19), c(existMap, errorMap, 20),
                            c(existMap, errorMap, 21), c(existMap, errorMap, 22),
                            c(existMap, errorMap, 23), c(existMap, errorMap, 24),
                            c(existMap, errorMap, 25), c(existMap, errorMap, 26),
                            c(existMap, errorMap, 27), c(existMap, errorMap, 28),
                            c(existMap, errorMap, 29), c(existMap, errorMap, 30),
                            c(existMap, errorMap, 31), c(existMap, errorMap, 32)));
            return formatedString.toString();
        }

        /**
         * Reads the four-byte bitmaps as numbers and tests bit index. The error bit matters only
         * when the exist bit is set: exist and error bits both set at bit 3 give X, an error bit
         * with a clear exist bit gives a dash.
         */
        public String c(byte[] existMap, byte[] errorMap, int index) {
            long existLong = ByteUtility.fourBytesToIntByLSBFirst(existMap);
            long errorLong = ByteUtility.fourBytesToIntByLSBFirst(errorMap);
            long existflag = existLong & (1 << index);
            long errorflag = errorLong & (1 << index);
            if (existflag > 0) {
                if (errorflag > 0) {
                    return "X";
                } else {
                    return "O";
                }
            } else {
                return "-";
            }
        }

        /**
         * Unlike drawAllMap(), this labels each set with devID, adds no legend, and adds no
         * newline after each map.
         */
        public String drawAllMap(int devID) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < hddExistMap.length; i++) {
                if (hddExistMap[i][0] != 0 || hddExistMap[i][1] != 0
                        || hddExistMap[i][2] != 0) {
                    String map = drawMap(hddExistMap[i], hddErrorMap[i]);
                    stringBuffer.append("\nDevice: " + devID
                            + ", Enclosure Set: " + (i + 1) + "\n");
                    stringBuffer.append(map);
                }
            }

            return stringBuffer.toString();
        }


        public boolean isExist(int index) {
            // Indexes outside 0 to 120 (0 to 239 with ten enclosures) report "not present" instead
            // of being looked up.
            if (index < 0 || index > (isHddMapReturnLength120 ? 120 : 239)) {
                return false;
            }
            // Each enclosure holds 32 slots. For example, index 37 is in enclosure 1 at bit 5.
            // Because the index is capped, i never passes the last enclosure.
            int i = index / 32;
            int j = index % 32;
            // The enclosure's four bytes are combined into one value, and bit j of that value is
            // tested.
            long existLong = ByteUtility.fourBytesToIntByLSBFirst(hddExistMap[i]);
            long existflag = existLong & (1 << j);
            if (existflag > 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Uses the same index-to-enclosure split as isExist, but reads the error bitmap, without
         * checking whether the drive exists.
         */
        public boolean isError(int index) {
            // Indexes outside 0 to 120 (0 to 239 with ten enclosures) report "no error" instead of
            // being looked up.
            if (index < 0 || index > (isHddMapReturnLength120 ? 120 : 239)) {
                return false;
            }
            // For example, index 64 maps to enclosure 2, bit 0.
            int i = index / 32;
            int j = index % 32;
            long errorLong = ByteUtility.fourBytesToIntByLSBFirst(hddErrorMap[i]);
            long errorflag = errorLong & (1 << j);
            if (errorflag > 0) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Existence bitmap of the logical HDD target ids.
     */
    public class HDDLogicalMap {
        /**
         * Indexed as [group][byte]: each group of two bytes covers 16 target ids.
         */
        byte[][] hddExistMap;

        public HDDLogicalMap() {

        }

        /**
         * Parses the existence bitmap; bit n set means target id n exists.
         *
         * @param raw length: 8 or 32, other lengths are ignored
         */
        public void fromRaw(byte[] raw) {
            // Reads the static length, so the caller must set HDD_LOGICAL_MAP_RAW_LENGTH to
            // raw.length first, or this returns without filling the map.
            if (raw.length != HDD_LOGICAL_MAP_RAW_LENGTH) {
                return;
            }
            int i, j;
            // 32 bytes hold 16 groups of 16 ids, 8 bytes hold 4 groups.
            if (HDD_LOGICAL_MAP_RAW_LENGTH == 32) {
                hddExistMap = new byte[16][2];
                int count = 0;
                for (i = 0; i < 16; i++) {
                    for (j = 0; j < 2; j++) {
                        hddExistMap[i][j] = raw[count++];
                    }
                }
            } else {
                hddExistMap = new byte[4][2];
                int count = 0;
                for (i = 0; i < 4; i++) {
                    for (j = 0; j < 2; j++) {
                        hddExistMap[i][j] = raw[count++];
                    }
                }
            }
        }

        /**
         * Returns null rather than a description.
         */
        @Override
        public String toString() {
            return null;
        }

        /**
         * Draws every group of 16 target ids, followed by a legend.
         *
         * @return
         */
        public String drawAllMap() {
            StringBuffer stringBuffer = new StringBuffer();
            // Every group is drawn, including groups with no ids present, so an 8-byte map gives 4
            // blocks and a 32-byte map gives 16.
            for (int i = 0; i < hddExistMap.length; i++) {
                String map = drawMap(hddExistMap[i], i);
                stringBuffer.append(map + "\n");
            }
            stringBuffer.append("O: Present\n");
            stringBuffer.append("-: Not Present");
            return stringBuffer.toString();
        }

        /**
         * Draws one group of 16 target ids: a row of ids, a separator and a
         * row of O (present) or - (not present).
         *
         * @param existMap
         * @param index
         * @return
         */
        public String drawMap(byte[] existMap, int index) {
            StringBuffer formatedString = new StringBuffer();
            String num = " %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s\n";
            String sep = "---------------------------------------------------------------\n";

            String map = " %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s  %2s";
            // ids reach three digits with the 32-byte map
            if (HDD_LOGICAL_MAP_RAW_LENGTH == 32) {
                num = " %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s\n";
                sep = "--------------------------------------------------------------------------------\n";
                map = " %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s  %3s";
            }

            // Labels run from index*16 to index*16+15; for example, group 3 shows ids 48 to 63.
            formatedString.append(String
                .format(num, index * 16 + 0, index * 16 + 1, index * 16 + 2,
                    index * 16 + 3, index * 16 + 4, index * 16 + 5,
                    index * 16 + 6, index * 16 + 7, index * 16 + 8,
                    index * 16 + 9, index * 16 + 10, index * 16 + 11,
                    index * 16 + 12, index * 16 + 13, index * 16 + 14,
                    index * 16 + 15));
            formatedString.append(sep);

            formatedString.append(String.format(map, c(existMap, 0),
                c(existMap, 1), c(existMap, 2), c(existMap, 3), c(existMap, 4),
                c(existMap, 5), c(existMap, 6), c(existMap, 7), c(existMap, 8),
                c(existMap, 9), c(existMap, 10), c(existMap, 11),
                c(existMap, 12), c(existMap, 13), c(existMap, 14),
                c(existMap, 15)));

            return formatedString.toString();
        }

        /**
         * Combines the group's two bytes into an int and tests bit index, which can be 0 to 15.
         */
        public String c(byte[] existMap, int index) {
            int existInt = ByteUtility.twoBytesToIntLSB(existMap);
            int existflag = existInt & (1 << index);
            if (existflag > 0) {
                return "O";
            } else {
                return "-";
            }
        }

        public boolean isExist(int index) {
            // Ids beyond the parsed groups are reported absent. With an 8-byte map there are 4
            // groups, so id 70 gives 70/16 = 4, which is not below 4, and the result is false.
            if (index < 0 || index > 255 || index / 16 >= hddExistMap.length) {
                return false;
            }
            // For example, id 37 is group 2, bit 5.
            int i = index / 16;
            int j = index % 16;
            int existLong = ByteUtility.twoBytesToIntLSB(hddExistMap[i]);
            int existflag = existLong & (1 << j);
            if (existflag > 0) {
                return true;
            } else {
                return false;
            }
        }
    }


    public void MAIN______________________() {}

    /**
     * Runs the physical drive demo, then the logical drive demo, each with its own session.
     */
    public static void main(String[] args) {
        main_status(args);
        main_logical_status(args);
    }

    public static void main_testDrawMap(String[] args) {
        
    }

    /**
     * Static, so every instance and getHDDInfoStructure(byte) share this one device id.
     */
    public static byte devId = 0x00;

    /**
     * Connects with privilege level 4 and prints the drive map, its hex bytes and every slot from
     * 0 to 99 that parses.
     */
    public static void main_status(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("203.0.113.2");
        config.setUserName(StunnelUtility.testADMIN());
        config.setPassword(StunnelUtility.testADMIN());
        config.setPrivilege((byte) 4);

        // Built with a null interface; the factory call receives the command object, and the check
        // below treats a still-null interface as a failed login.
        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ISessionController sessionController = SessionControllerFactory
            .createSessionControllerWithAutomaticllyCheckPrivilege(
                config, ipmiHDDOEMCommand);
        if (ipmiHDDOEMCommand.getIPMIInterface() == null) {
            System.out.println("ip or password error");
            return;
        }

        try {
            String mapStr = ipmiHDDOEMCommand.drawExistAndErriBitMap();
            System.out.println(mapStr);

            byte[] map = ipmiHDDOEMCommand.getHDDExistAndErrBitMap();
            System.out.println("map =" + ByteUtility.bytesToHex(map));

            // Slots whose reply fails to parse give null and are skipped. An IPMIException instead
            // leaves the loop and goes to the empty catch.
            for (int i = 0; i < 100; i++) {
                HDDStatus hddStatus = ipmiHDDOEMCommand.getHDDInfoStructure((byte)i, devId);
                if (hddStatus != null) {
                    System.out.println("i = " + i);
                    System.out.println(hddStatus.toString());
                }
            }
        } catch (IPMIException e) {
        }

        // Reached after the try block whether or not an IPMIException was caught, so the session
        // is closed in both cases.
        sessionController.closeSession();
    }

    /**
     * Same flow as main_status, for logical drives on a different host.
     */
    public static void main_logical_status(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("203.0.113.122");
        config.setUserName(StunnelUtility.testADMIN());
        config.setPassword(StunnelUtility.testADMIN());
        config.setPrivilege((byte) 4);

        // Its interface is attached through the session factory in the same way as in main_status.
        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ISessionController sessionController = SessionControllerFactory
            .createSessionControllerWithAutomaticllyCheckPrivilege(
                config, ipmiHDDOEMCommand);
        if (ipmiHDDOEMCommand.getIPMIInterface() == null) {
            System.out.println("ip or password error");
            return;
        }

        try {
            String mapStr = ipmiHDDOEMCommand.drawLogicalHDDTargetIdExistBitMap();
            System.out.println(mapStr);

            byte[] map = ipmiHDDOEMCommand.getLogicalHDDTargetIdExistBitMap();
            System.out.println("map =" + ByteUtility.bytesToHex(map));

            // Only target ids 0 to 4 are queried, whatever the bitmap reports.
            for (int i = 0; i < 5; i++) {
                HDDStatusLogical hddStatusLogical = ipmiHDDOEMCommand.getLogicalHDDInfoStructure((byte)i);
                if (hddStatusLogical != null) {
                    System.out.println("i = " + i);
                    System.out.println(hddStatusLogical.toString());
                }
            }
        } catch (IPMIException e) {
        }

        // Also reached whether or not an IPMIException was caught, so this session is closed in
        // both cases.
        sessionController.closeSession();
    }

}
