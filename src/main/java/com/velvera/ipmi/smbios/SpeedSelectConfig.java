/*
 * Decodes an SMBIOS structure that lists per-socket speed-select configurations and formats it as
 * an Item/Value table. The constructor relies on TypeStruct's sequential getTypeLength cursor. It
 * reads four single-byte header fields and 8 reserved bytes, then one 32-byte block per
 * configuration, each decoded by Configuration.fromRaw into the configs list. toFormatedString
 * walks the same count again to print each configuration.
 */
package com.velvera.ipmi.smbios;

import com.velvera.ipmi.ByteUtility;

import java.util.ArrayList;

public class SpeedSelectConfig extends TypeStruct {

    /**
     * Structure constructor
     *
     * @param dataByte Byte array pass in at constructor
     */
    public SpeedSelectConfig(byte[] dataByte) {
        // super parses type, length and handle and leaves the cursor at offset 4. That puts
        // socketNumber at byte 4, the count at byte 6, the active configuration at byte 7,
        // reserved bytes at 8 to 15, and configurations from byte 16.
        super(dataByte);
        socketNumber = this.getTypeLength(BYTE);
        structureVersion = this.getTypeLength(BYTE);
        numberOfConfigurations = this.getTypeLength(BYTE);
        currentActiveConfiguration = this.getTypeLength(BYTE);
        // Read only to advance the cursor past bytes 8 to 15; the value is never printed.
        reserve1 = this.getTypeLength(8);

        // The count is a signed byte, so values of 0x80 and above are negative and no blocks are
        // read. With a count of 2, bytes 16 to 47 and 48 to 79 are read. Once the cursor reaches
        // the declared length, getTypeLength returns 32 zero bytes, which decode to all-zero
        // fields.
        for (int i = 0; i < numberOfConfigurations[0]; i++) {
            byte[] raw = this.getTypeLength(32);
            Configuration c = new Configuration();
            c.fromRaw(raw);
            this.configs.add(c);
        }
    }

    /**
     * Returns socket number
     *
     * @return Socket number
     */
    int getSocketNumber() {
        // The stored byte is widened with its sign, so 0xFF comes back as -1, not 255.
        return this.socketNumber[0];
    }

    /**
     * Returns structure version
     *
     * @return Structure version
     */
    int getStructureVersion() {
        return this.structureVersion[0];
    }

    /**
     * Returns number of configurations
     *
     * @return Number of configurations
     */
    int getNumberOfConfigurations() {
        return this.numberOfConfigurations[0];
    }

    /**
     * Returns current active configuration
     *
     * @return Current active configuration
     */
    int getCurrentActiveConfiguration() {
        return this.currentActiveConfiguration[0];
    }

    /**
     * Returns formatted header for output
     *
     * @return Formatted header for output
     */
    @Override
    public String toFormatedHeader() {
        // The value column is 40 wide, instead of the base class's 30, to match the format used in
        // toFormatedString.
        final String formatTemplate = " %-30s | %40s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format("\n"));
        header.append(String.format(formatTemplate, "Item", "Value"));
        header.append(String.format(formatTemplate, "-------------------------",
                "------------------------------------"));
        return header.toString();
    }

    /**
     * Returns formatted string for output
     *
     * @return Formated string for output
     */
    @Override
    public String toFormatedString() {
        String format = " %-30s | %40s \n";
        StringBuffer fStr = new StringBuffer();

        // structureVersion is parsed but does not appear in this output.
        fStr.append(String.format(format, "SocketNumber", this.getSocketNumber()));
        fStr.append(String.format(format, "numberOfConfigurations", this.getNumberOfConfigurations()));
        fStr.append(String.format(format, "currentActiveConfiguration", this.getCurrentActiveConfiguration()));
        // Uses the same count as the constructor loop, so configs.get(i) stays within the list; a
        // negative count prints no blocks.
        for (int i = 0; i < this.getNumberOfConfigurations(); i++) {
            fStr.append(String.format("\n"));
            fStr.append("--------------------------------------------------------------------------\n");
            fStr.append("Configuration " + i + "\n");
            fStr.append("--------------------------------------------------------------------------\n");
            Configuration c = this.configs.get(i);
            fStr.append(String.format(format, "Control Value", c.getConfigControl()));
            fStr.append(String.format(format, "High Priority Core Count", c.getHighPriorityCoreCount()));
            fStr.append(String.format(format, "High Priority Base Frequency", c.getHighPriorityFrequency()));
            fStr.append(String.format(format, "Low Priority Core Count", c.getLowPriorityCoreCount()));
            fStr.append(String.format(format, "Low Priority Base Frequency", c.getLowPriorityFrequency()));
            fStr.append(String.format(format, "TDP", c.getTdp()));
            fStr.append(String.format(format, "Max Junction Temp", c.getMaxJunctionTemp()));
        }

        return fStr.toString();
    }

    /**
     * Not static, so every instance is tied to the enclosing SpeedSelectConfig.
     */
    public class Configuration {

        public byte configControl;
        public byte highPriorityCoreCount;
        public byte highPriorityFrequency;
        public byte lowPriorityCoreCount;
        public byte lowPriorityFrequency;
        public int tdp;
        public byte maxJunctionTemp;
        public byte highPrioriyAPICIDIndex;

        /**
         * raw needs at least 12 bytes. Bytes 1 to 3 and 12 to 31 are not read, and TDP comes from
         * bytes 8 and 9 in the order ByteUtility.twoBytesToInt uses.
         */
        public void fromRaw(byte[] raw) {
            this.configControl = raw[0];
            this.highPriorityCoreCount = raw[4];
            this.highPriorityFrequency = raw[5];
            this.lowPriorityCoreCount = raw[6];
            this.lowPriorityFrequency = raw[7];
            byte[] temp = new byte[2];
            System.arraycopy(raw, 8, temp, 0, 2);
            this.tdp = ByteUtility.twoBytesToInt(temp);
            this.maxJunctionTemp = raw[10];
            this.highPrioriyAPICIDIndex = raw[11];
        }

        /**
         * Returns configuration control
         *
         * @return Configuration control
         */
        public byte getConfigControl() {
            return this.configControl;
        }

        /**
         * Returns high priority core count
         *
         * @return High priority core count
         */
        public byte getHighPriorityCoreCount() {
            return this.highPriorityCoreCount;
        }

        /**
         * Returns high priority frequency
         *
         * @return High priority frequency
         */
        public byte getHighPriorityFrequency() {
            return this.highPriorityFrequency;
        }

        /**
         * Returns low priority core count
         *
         * @return Low priority core count
         */
        public byte getLowPriorityCoreCount() {
            return this.lowPriorityCoreCount;
        }

        /**
         * Returns low priority frequency
         *
         * @return Low priority frequency
         */
        public byte getLowPriorityFrequency() {
            return this.lowPriorityFrequency;
        }

        /**
         * Returns TDP
         *
         * @return TDP
         */
        public int getTdp() {
            return this.tdp;
        }

        /**
         * Returns max junction temperature
         *
         * @return Max junction temperature
         */
        public byte getMaxJunctionTemp() {
            return maxJunctionTemp;
        }
    }

    /**
     * Declared after use, but field initializers run when super returns, before the constructor
     * body, so configs is already non-null in the parsing loop.
     */
    byte[] socketNumber;
    byte[] structureVersion;
    byte[] numberOfConfigurations;
    /**
     * Each field read by getTypeLength(BYTE) is a one-element array; the getters read element 0.
     */
    byte[] currentActiveConfiguration;
    ArrayList<Configuration> configs = new ArrayList<>();
    byte[] reserve1;

}
