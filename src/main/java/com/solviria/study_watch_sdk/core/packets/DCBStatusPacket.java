/*
 * Decodes a status reply into sixteen boolean block flags, each taken from a one-byte range in
 * which any nonzero value means true. The constructor registers one handler per flag, plus
 * handlers for command and status, in the inherited payloadConfiguration under keys matching the
 * field names. Flag bounds run in declaration order, one apart, from 10 up to 26. Every flag
 * handler's get returns an empty array, so only the command and status handlers produce bytes when
 * the packet is encoded. The two-argument constructor builds on the no-argument one and then sets
 * the destination and command.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

public class DCBStatusPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Every flag starts false and changes only through its setter or through the matching
         * decoding handler in the constructor.
         */
        private boolean generalBlock = false;
        private boolean ad5940Block = false;
        private boolean adpdBlock = false;
        private boolean adxlBlock = false;
        private boolean ppgBlock = false;
        private boolean ecgBlock = false;
        private boolean edaBlock = false;
        private boolean ad7156Block = false;
        private boolean pedometerBlock = false;
        private boolean temperatureBlock = false;
        private boolean wristDetectBlock = false;
        private boolean uiConfigBlock = false;
        private boolean user0Block = false;
        private boolean user1Block = false;
        private boolean user2Block = false;
        private boolean user3Block = false;

        public boolean isGeneralBlock() {
            return generalBlock;
        }

        /**
         * Decoding through the generalBlock handler calls this setter too, so a value set by hand
         * is replaced by the next decode.
         */
        public void setGeneralBlock(boolean generalBlock) {
            this.generalBlock = generalBlock;
        }

        public boolean isAD5940Block() {
            return ad5940Block;
        }

        public void setAD5940Block(boolean ad5940Block) {
            this.ad5940Block = ad5940Block;
        }

        public boolean isADPDBlock() {
            return adpdBlock;
        }

        public void setADPDBlock(boolean adpdBlock) {
            this.adpdBlock = adpdBlock;
        }

        public boolean isADXLBlock() {
            return adxlBlock;
        }

        public void setADXLBlock(boolean adxlBlock) {
            this.adxlBlock = adxlBlock;
        }

        public boolean isPPGBlock() {
            return ppgBlock;
        }

        public void setPPGBlock(boolean ppgBlock) {
            this.ppgBlock = ppgBlock;
        }

        public boolean isECGBlock() {
            return ecgBlock;
        }

        public void setECGBlock(boolean ecgBlock) {
            this.ecgBlock = ecgBlock;
        }

        public boolean isEDABlock() {
            return edaBlock;
        }

        public void setEDABlock(boolean edaBlock) {
            this.edaBlock = edaBlock;
        }

        public boolean isAD7156Block() {
            return ad7156Block;
        }

        public void setAD7156Block(boolean ad7156Block) {
            this.ad7156Block = ad7156Block;
        }

        public boolean isPedometerBlock() {
            return pedometerBlock;
        }

        public void setPedometerBlock(boolean pedometerBlock) {
            this.pedometerBlock = pedometerBlock;
        }

        public boolean isTemperatureBlock() {
            return temperatureBlock;
        }

        public void setTemperatureBlock(boolean temperatureBlock) {
            this.temperatureBlock = temperatureBlock;
        }

        public boolean isWristDetectBlock() {
            return wristDetectBlock;
        }

        public void setWristDetectBlock(boolean wristDetectBlock) {
            this.wristDetectBlock = wristDetectBlock;
        }

        public boolean isUIConfigBlock() {
            return uiConfigBlock;
        }

        public void setUIConfigBlock(boolean uiConfigBlock) {
            this.uiConfigBlock = uiConfigBlock;
        }

        public boolean isUser0Block() {
            return user0Block;
        }

        public void setUser0Block(boolean user0Block) {
            this.user0Block = user0Block;
        }

        public boolean isUser1Block() {
            return user1Block;
        }

        public void setUser1Block(boolean user1Block) {
            this.user1Block = user1Block;
        }

        public boolean isUser2Block() {
            return user2Block;
        }

        public void setUser2Block(boolean user2Block) {
            this.user2Block = user2Block;
        }

        public boolean isUser3Block() {
            return user3Block;
        }

        public void setUser3Block(boolean user3Block) {
            this.user3Block = user3Block;
        }

        /**
         * Lists command and status, then all sixteen flags in declaration order.
         */
        @Override
        public String toString() {
            return "Payload: " + "{" +
                    "command=" + command +
                    ", status=" + status +
                    ", generalBlock=" + generalBlock +
                    ", ad5940Block=" + ad5940Block +
                    ", adpdBlock=" + adpdBlock +
                    ", adxlBlock=" + adxlBlock +
                    ", ppgBlock=" + ppgBlock +
                    ", ecgBlock=" + ecgBlock +
                    ", edaBlock=" + edaBlock +
                    ", ad7156Block=" + ad7156Block +
                    ", pedometerBlock=" + pedometerBlock +
                    ", temperatureBlock=" + temperatureBlock +
                    ", wristDetectBlock=" + wristDetectBlock +
                    ", uiConfigBlock=" + uiConfigBlock +
                    ", user0Block=" + user0Block +
                    ", user1Block=" + user1Block +
                    ", user2Block=" + user2Block +
                    ", user3Block=" + user3Block +
                    "}";
        }
    }

    /**
     * Read and written by every handler registered in the constructor.
     */
    public Payload payload;

    public DCBStatusPacket() {
        this.payload = new Payload();

        // The decoder ignores its bytes argument and stores the command value in scope. The
        // encoder emits that command's ID bytes.
        this.payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setCommand(command);
            }

            @Override
            public byte[] get() {
                return payload.getCommand().getID();
            }
        }));
        // Same pattern as command: the decoder stores the status value in scope and ignores the
        // bytes, while the encoder emits the status ID bytes.
        this.payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setStatus(status);
            }

            @Override
            public byte[] get() {
                return payload.getStatus().getID();
            }
        }));
        // The first flag, with bounds 10 and 11. The joined byte is compared with 0, so a byte of
        // 0 gives false and a byte of 1 gives true.
        this.payloadConfiguration.put("generalBlock", new Config(10, 11, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setGeneralBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            // Produces no bytes, so this flag is only ever decoded, never encoded.
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        // Decoded by the same nonzero rule, one position after generalBlock.
        this.payloadConfiguration.put("ad5940Block", new Config(11, 12, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setAD5940Block(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        // Each sensor flag from here to ad7156Block follows the same one-byte nonzero rule, with
        // bounds rising by one per key.
        this.payloadConfiguration.put("adpdBlock", new Config(12, 13, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setADPDBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("adxlBlock", new Config(13, 14, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setADXLBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("ppgBlock", new Config(14, 15, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setPPGBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("ecgBlock", new Config(15, 16, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setECGBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("edaBlock", new Config(16, 17, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setEDABlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("ad7156Block", new Config(17, 18, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setAD7156Block(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        // The bounds after ad7156Block continue in the same sequence, so the key order here
        // matches the field order used by toString.
        this.payloadConfiguration.put("pedometerBlock", new Config(18, 19, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setPedometerBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("temperatureBlock", new Config(19, 20, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setTemperatureBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("wristDetectBlock", new Config(20, 21, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setWristDetectBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("uiConfigBlock", new Config(21, 22, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setUIConfigBlock(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        // The four user flags take the last positions, from 22 up to 26, and are decoded exactly
        // like the sensor flags.
        this.payloadConfiguration.put("user0Block", new Config(22, 23, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setUser0Block(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("user1Block", new Config(23, 24, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setUser1Block(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        this.payloadConfiguration.put("user2Block", new Config(24, 25, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setUser2Block(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
        // The last handler registered, with the highest bounds of any key in this packet.
        this.payloadConfiguration.put("user3Block", new Config(25, 26, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setUser3Block(Utils.joinMultiLengthPackets(bytes, false, false) != 0);
            }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
    }


    /**
     * Calls this() first so the payload and all handlers exist before the destination and command
     * are set.
     */
    public DCBStatusPacket(Application destination, Command command) {
        this();
        
        this.header.setDestination(destination);
        this.payload.setCommand(command);
    }


    @Override
    public String toString() {
        // Prints the header before the payload, joined by a comma.
        return header.toString() + ", " + payload.toString();
    }
}
