/*
 * Checks that ApkChannelReader finds a channel name in an APK Signing Block, which sits between a
 * zip's entries and its central directory. Each test builds a small zip in memory and may insert a
 * hand-made signing block. It then writes the bytes to a temp file and points a context's package
 * code path at that file. The reader keeps its result in static fields, so every test first resets
 * them.
 */
package com.dravorio.cubemove;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void clearCache() {
        // Resets to the empty string, the value the reader returns for an APK with no channel.
        ReflectionHelpers.setStaticField(ApkChannelReader.class, "channel", "");
        ReflectionHelpers.setStaticField(ApkChannelReader.class, "channelRead", false);
    }

    private String channelOf(byte[] apk) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), apk);
        // The wrapper has a null base context and overrides only getPackageCodePath, so any other
        // context call the reader made would hit the null base and fail.
        return ApkChannelReader.getChannel(new ContextWrapper(null) {
            @Override
            public String getPackageCodePath() {
                return file.getPath();
            }
        });
    }

    private static byte[] zip() throws IOException {
        return zip("");
    }

    /**
     * One stored entry gives the zip a central directory, whose offset the signed variant then
     * relocates.
     */
    private static byte[] zip(String comment) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setComment(comment);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
        }
        return out.toByteArray();
    }

    private static byte[] signed(String comment) throws IOException {
        byte[] zip = zip(comment);
        // The end-of-central-directory record ends with a two-byte comment length and then the
        // comment. So end points just past that length field, and end - 6 points at the four-byte
        // central directory offset. This counts comment.length() as bytes, which holds for the
        // ASCII comments used here.
        int end = zip.length - comment.length();
        byte[] channel = "googleplay".getBytes(UTF_8);
        // The block's size as its trailing size field counts it: a pair made of an 8-byte length,
        // a 4-byte ID and a 4-byte value (16), a pair holding the 10 channel bytes (22), the size
        // field itself (8) and the 16-byte magic, 62 in all. The buffer adds 8 for the leading
        // size field, which is not counted, making 70.
        long size = (8 + 4 + 4) + (8 + 4 + channel.length) + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(size)
                .putLong(4 + 4).putInt(0x7109871a).putInt(0)
                .putLong(4 + channel.length).putInt(0x10101).put(channel)
                .putLong(size).put("APK Sig Block 42".getBytes(UTF_8));
        int centralDirectory = ByteBuffer.wrap(zip, end - 6, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Inserts the block just before the central directory, keeping everything from there on
        // after it.
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN)
                .put(zip, 0, centralDirectory).put(block.array()).put(zip, centralDirectory, zip.length - centralDirectory);
        // The end record has moved 70 bytes later, so its offset field now sits at 70 + end - 6.
        // The central directory it points to has also moved 70 bytes.
        apk.putInt(block.capacity() + end - 6, centralDirectory + block.capacity());
        return apk.array();
    }

    @Test
    public void channelIsReadFromTheSigningBlockAndCached() throws IOException {
        assertEquals("googleplay", channelOf(signed("")));
        // An unsigned zip still yields googleplay because the first result stays cached; in the
        // last test the same zip gives an empty string.
        assertEquals("googleplay", channelOf(zip()));
    }

    @Test
    public void channelIsReadWhenTheZipHasAComment() throws IOException {
        // A 13-byte comment follows the end record, so the reader cannot expect that record at a
        // fixed distance from the end of the file.
        assertEquals("googleplay", channelOf(signed("release build")));
    }

    @Test
    public void zipWithoutSigningBlockHasNoChannel() throws IOException {
        assertEquals("", channelOf(zip()));
    }
}
