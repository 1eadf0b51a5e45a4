/*
 * Converts numbers to fixed-width big-endian byte arrays and renders bytes as space-separated
 * uppercase hex for logging. Out-of-range widths are logged and yield null rather than throwing.
 */
package com.pelnefen.app.extui.media.live.sdk.util;

import com.galrenex.leto.game.base.trace.LetoTrace;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ByteUtil {
    public static byte[] toBytes(int i, int byteCount) {
        if (byteCount > 0 && byteCount <= 4) {
            // The int is sign-extended to long, so the low-order bytes still match the int's
            // two's-complement bytes; for example, -1 with width 2 gives FF FF.
            return toBytes((long) i, byteCount);
        }
        LetoTrace.d("LiveSdk", "The count arg must between 1 and 4");
        return null;
    }

    public static byte[] toBytes(double d, int byteCount) {
        // Keeps only the rightmost bytes of the IEEE 754 bit pattern, so widths below 8 drop the
        // high-order sign and exponent bytes.
        return toBytes(Double.doubleToRawLongBits(d), byteCount);
    }

    public static byte[] toBytes(long l, int byteCount) {
        if (byteCount > 0 && byteCount <= 8) {
            byte[] bytes = null;
            // 创建byte数组输出流
            ByteArrayOutputStream byteOutPutStream = new ByteArrayOutputStream(8);
            // 创建数据输出流
            DataOutputStream dataOutput = new DataOutputStream(byteOutPutStream);
            try {
                // 写入long值
                dataOutput.writeLong(l);
                // 生成字节数组
                bytes = byteOutPutStream.toByteArray();
                // 截取靠右边的字节数组返回
                int bytesLength = bytes.length;
                // writeLong emits 8 bytes high-order first, so keeping the last byteCount bytes
                // gives the low-order bytes; 0x1234 with width 2 gives {0x12, 0x34}.
                bytes = Arrays.copyOfRange(bytes, bytesLength - byteCount, bytesLength);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    dataOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bytes;
        }
        LetoTrace.d("LiveSdk", "The count arg must between 1 and 8");
        return null;
    }

    public static String formatByte(byte value) {
        // The mask strips sign extension: byte -1 shifts to -1, and masking yields 15.
        int highInt = (value >> 4) & 0x0f;
        int lowInt = value & 0x0f;

        StringBuilder sp = new StringBuilder();
        sp.append(" ");
        sp.append(toHexDigit(highInt));
        sp.append(toHexDigit(lowInt));
        return sp.toString();
    }

    public static String formatBytes(byte[] b) {
        StringBuilder sp = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            sp.append(formatByte(b[i]));
            // The newline follows indexes 10, 20 and so on, so the first line holds 11 bytes and
            // later lines hold 10.
            if (i != 0 && i % 10 == 0) {
                sp.append("\n");
            }
        }
        return sp.toString();
    }

    private static String toHexDigit(int i) {
        switch (i) {
            case 10:
                return "A";
            case 11:
                return "B";
            case 12:
                return "C";
            case 13:
                return "D";
            case 14:
                return "E";
            case 15:
                return "F";
            default:
                // Callers pass only 0 to 15, so this branch covers 0 to 9 as single decimal
                // digits.
                return String.valueOf(i);
        }
    }
}
