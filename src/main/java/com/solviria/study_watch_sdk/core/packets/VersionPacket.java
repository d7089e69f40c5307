/*
 * Decodes a firmware version reply. After the command and status bytes come three two-byte numbers
 * at 10–16 and two fixed-width text fields: a 10-byte version string at 16–26 and a 40-byte build
 * string at 26–66. Each span is registered in payloadConfiguration with a GetterSetter whose
 * setter fills the nested Payload directly. Apart from command and status, the getters return an
 * empty array. The two-argument constructor runs the no-argument one first, so the mappings exist
 * before the destination and command are set.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

public class VersionPacket extends Packet {
    public Payload payload = new Payload();

    public VersionPacket() {
        payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setCommand(command);
            }

            @Override
            public byte[] get() {
                return payload.getCommand().getID();
            }
        }));

        payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setStatus(status);
            }

            @Override
            public byte[] get() {
                return payload.getStatus().getID();
            }
        }));

        payloadConfiguration.put("majorVersion", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // Major, minor and patch each take two bytes, joined into a long and narrowed to
                // int.
                payload.majorVersion = (int) Utils.joinMultiLengthPackets(data, false, false);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("minorVersion", new Config(12, 14, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.minorVersion = (int) Utils.joinMultiLengthPackets(data, false, false);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("patchVersion", new Config(14, 16, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.patchVersion = (int) Utils.joinMultiLengthPackets(data, false, false);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("versionString", new Config(16, 26, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                StringBuilder sb = new StringBuilder();
                // Each byte widens to int with sign extension and then becomes one char. ASCII
                // bytes map directly, so 0x31 0x2E 0x32 gives "1.2", while bytes above 0x7F become
                // chars from U+FF80 up.
                for (int i : data) {
                    sb.append((char) i);
                }
                // All ten bytes are kept, so zero bytes after shorter text stay in the string as
                // U+0000 characters.
                payload.versionString = sb.toString();
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("buildVersion", new Config(26, 66, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // Applies the same byte-to-char conversion over all 40 bytes of span 26–66, with
                // the same sign extension and zero-byte behaviour.
                StringBuilder sb = new StringBuilder();
                for (int i : data) {
                    sb.append((char) i);
                }
                payload.buildVersion = sb.toString();
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
    }

    /**
     * Calls this() first, so every field mapping is in place before the header destination and
     * command are set.
     */
    public VersionPacket(Application dst, Command command) {
        this();
        header.setDestination(dst);
        payload.setCommand(command);
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }

    public static class Payload extends Packet.Payload {
        /**
         * Plain fields written by the setters above; the two strings stay null until a packet is
         * decoded.
         */
        int majorVersion;
        int minorVersion;
        int patchVersion;
        String versionString;
        String buildVersion;

        public int getMajorVersion() {
            return majorVersion;
        }

        public void setMajorVersion(int majorVersion) {
            this.majorVersion = majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public void setMinorVersion(int minorVersion) {
            this.minorVersion = minorVersion;
        }

        public int getPatchVersion() {
            return patchVersion;
        }

        public void setPatchVersion(int patchVersion) {
            this.patchVersion = patchVersion;
        }

        public String getVersionString() {
            return versionString;
        }

        public void setVersionString(String versionString) {
            this.versionString = versionString;
        }

        public String getBuildVersion() {
            return buildVersion;
        }

        public void setBuildVersion(String buildVersion) {
            this.buildVersion = buildVersion;
        }

        @Override
        public String toString() {
            return "Payload{" +
                    "command=" + command +
                    ", status=" + status +
                    ", majorVersion=" + majorVersion +
                    ", minorVersion=" + minorVersion +
                    ", patchVersion=" + patchVersion +
                    ", versionString=" + versionString +
                    ", buildVersion=" + buildVersion +
                    '}';
        }
    }
}
