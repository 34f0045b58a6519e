/*
 * Reads a channel string stored in the APK Signing Block of the app's own APK and caches it in
 * static fields. getChannel returns the cached value once channelRead is set. Otherwise it
 * resolves the package code path and runs readChannelFromApk. That method finds the ZIP
 * end-of-central-directory record, follows its central directory offset back to the signing block,
 * checks the block's magic and size fields, then walks its ID-value pairs. Multi-byte fields are
 * stored little-endian, so they are read through readReversedBytes.
 */
package com.dravorio.cubemove;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class ApkChannelReader {
    /**
     * Cached result; it stays empty when no channel is found.
     */
    private static String channel = "";
    /**
     * Set on each early no-channel exit and when the channel entry is found. It stays false if the
     * pair walk ends without a match or an exception occurs, so the next getChannel call reads the
     * APK again.
     */
    private static boolean channelRead = false;

    private static String getApkPath(Context context) {
        return context != null ? context.getPackageCodePath() : null;
    }

    private static String readChannelFromApk(String apkPath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            // The ZipFile is opened only to learn the archive comment length, because the end
            // record sits that many bytes before the end of the file; every other read uses plain
            // file streams.
            String comment = zipFile.getComment();
            int commentLen = 0;
            if (!TextUtils.isEmpty(comment)) {
                commentLen = comment.getBytes().length;
            }

            File file = new File(apkPath);
            // Fixed size of the end record without its comment. With a 1000-byte file and no
            // comment, the signature is read from bytes 978 to 981.
            int endOfCentralDirSize = 22;
            // 读取文件末尾22字节加注释长度处的中央目录结束记录签名
            if (0x06054b50 != ByteBuffer.wrap(readReversedBytes(file, file.length() - endOfCentralDirSize - commentLen, 4)).getInt()) {
                // 未发现中央目录结束记录，没有渠道
                channel = "";
                channelRead = true;
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return channel;
            }

            // 读取中央目录偏移，其前16字节为APK Signing Block魔数
            // The central directory offset sits 16 bytes into the 22-byte record. With a 1000-byte
            // file and no comment, it is read from bytes 994 to 997.
            int centralDirOffset = ByteBuffer.wrap(readReversedBytes(file, file.length() - endOfCentralDirSize - commentLen + 16, 4)).getInt();
            // The 16-byte magic ends right where the central directory starts, so a central
            // directory at 800 puts the magic at 784.
            int magicOffset = centralDirOffset - 16;

            byte[] blockMagic = readBytes(file, magicOffset, 16);
            if (!TextUtils.equals(new String(blockMagic, StandardCharsets.UTF_8), "APK Sig Block 42")) {
                // 未发现签名分块魔数，没有渠道
                channel = "";
                channelRead = true;
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return channel;
            }

            // 获取ID-Value Size，通过判断起始Size位置与ID-Value位置是否一致
            int blockSizeOffset = magicOffset - 8;
            // The size field sits just before the magic and counts everything after the block's
            // leading size field, so the same value must also appear at the block's start.
            long blockSize = ByteBuffer.wrap(readReversedBytes(file, blockSizeOffset, 8)).getLong();

            // Trace: a size field at 776 holding 200 gives 776 - 200 + 16 = 592, the block's
            // start, where the leading size must equal 200 for the block to be accepted.
            long idValueOffset = blockSizeOffset - blockSize + 16;
            long idValueSize = ByteBuffer.wrap(readReversedBytes(file, idValueOffset, 8)).getLong();
            if (idValueSize != blockSize) {
                // APK Sig Block起始Size数据值与ID-Value位置不一致，没有渠道
                channel = "";
                channelRead = true;
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return channel;
            }

            // Each pair starts with an 8-byte length that includes the 4-byte ID but not itself.
            // The payload is therefore length - 4 bytes, and the next pair begins length bytes
            // after the ID.
            long valueOffset = idValueOffset + 8;
            // The walk stops after 1000 pairs, on the entry whose ID is 0x10101, or once the next
            // pair would start at or past the trailing size field.
            for (int i = 0; i < 1000; i++) {
                // 循环读取数据进行判断
                long valueSize = ByteBuffer.wrap(readReversedBytes(file, valueOffset, 8)).getLong();
                long idOffset = valueOffset + 8;
                int idValue = ByteBuffer.wrap(readReversedBytes(file, idOffset, 4)).getInt();
                if (0x10101 == idValue) {
                    long channelOffset = idOffset + 4;
                    byte[] channelBuff = readBytes(file, channelOffset, (int) (valueSize - 4));
                    channel = new String(channelBuff, StandardCharsets.UTF_8);
                    channelRead = true;
                    break;
                }

                valueOffset = idOffset + valueSize;
                if (valueOffset >= blockSizeOffset) {
                    // 数据读取已经超过APK Sig Block范围
                    break;
                }
            }
        } catch (Exception e) {
            // Any read or parse failure leaves channel at its previous value, which is returned
            // below.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    public static String getChannel(Context context) {
        if (channelRead) {
            return channel;
        }
        // A null context yields a null path, and the failure that follows is absorbed by the catch
        // in readChannelFromApk.
        return readChannelFromApk(getApkPath(context));
    }

    /**
     * Opens a fresh stream on each call, skips to the absolute offset and fills a buffer of size
     * bytes.
     */
    private static byte[] readBytes(File file, long offset, int size) throws IOException {
        InputStream is = new FileInputStream(file);
        is.skip(offset);
        byte[] buff = new byte[size];
        is.read(buff, 0, size);
        is.close();
        return buff;
    }

    /**
     * ByteBuffer reads big-endian by default, so the little-endian bytes are reversed first; for
     * example, 50 4b 05 06 becomes 0x06054b50.
     */
    private static byte[] readReversedBytes(File file, long offset, int size) throws IOException {
        byte[] buff = readBytes(file, offset, size);
        reverseBytes(buff);
        return buff;
    }

    private static void reverseBytes(byte[] buff) {
        int len = buff.length;
        for (int i = 0; i < len / 2; i++) {
            byte temp = buff[i];
            buff[i] = buff[len - 1 - i];
            buff[len - 1 - i] = temp;
        }
    }
}
