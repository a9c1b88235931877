/*
 * Locates a ZIP archive's end-of-central-directory (EOCD) record by reading the tail of a
 * RandomAccessFile and scanning backwards for its signature, returning a little-endian slice
 * starting at the record plus the record's absolute file offset. getCentralDirectoryOffset and
 * getCentralDirectorySize take that slice, check its byte order and read unsigned 32-bit fields.
 * hasZip64Locator uses the returned offset to test whether a ZIP64 locator sits directly before
 * the record. The search first assumes no comment, then widens to the longest comment a 16-bit
 * length allows.
 */
package com.vivo.mobilead.antifraud.zip;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * zip格式规范
 * <br>
 * 注意: 大部分数据都是以小端模式存储的!
 *
 * 在zip64格式中, 由于存在zip64的 end-of-central-directory record,
 * 在正常的 end of central directory record 中, 类似 central directory Offset
 * 这些字段可能会是0xFFFF FFFF,
 * 之后会有一个 zip64 end of central directory locator, 告诉我们
 * zip64 end of central directory record 的位置
 *
 */
public final class ZipEndOfCentralDir {

    // The minimum size of the End of Central Directory without a zip comment.
    private static final int minEocdSize = 22;

    // 固定值
    private static final int eocdSignature = 0x06054b50;

    // 字段偏移
    private static final int commentLengthOffset = 20;
    /**
     * Field offsets are relative to the record's signature, which is position 0 of slices returned
     * by findEocd.
     */
    private static final int centralDirSizeOffset = 12;
    private static final int centralDirOffsetField = 16;

    // zip64相关字段
    private static final int zip64LocatorSize = 20;
    // RandomAccessFile.readInt() 按大端读取, 所以这里是签名的大端形式
    private static final int zip64LocatorSignature = 0x504b0607;

    // ushort
    private static final int maxCommentLength = 0xFFFF;

    /**
     * Reads relative to the buffer's current position; the unsigned read keeps values such as
     * 0xFFFFFFFF positive instead of -1.
     */
    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + centralDirOffsetField);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + centralDirSizeOffset);
    }

    /**
     * 估算eocd的位置, 如果估算失败, 返回null
     */
    public static Pair<ByteBuffer, Long> findEocd(RandomAccessFile file) throws IOException {
        // A file under 22 bytes cannot hold even a comment-less record.
        if (file.length() < minEocdSize) return null;

        // 1. 优先检查最后位置是否是eocd
        Pair<ByteBuffer, Long> best = findEocdWithin(file, /*comment length*/0);
        // The fast path reads only the last 22 bytes; only on a miss are up to 65535 + 22 bytes
        // read.
        if (best != null) return best;

        // 2. 按最大comment长度进行搜索
        return findEocdWithin(file, maxCommentLength);
    }

    /**
     * 在可能包含eocd的范围内搜索eocd
     */
    private static Pair<ByteBuffer, Long> findEocdWithin(
            RandomAccessFile file,
            int maybeCommentLength
    ) throws IOException {
        // The comment length field is an unsigned 16-bit value, so allowances outside 0..65535 are
        // rejected.
        if (maybeCommentLength < 0 || maybeCommentLength > maxCommentLength)
            throw new IllegalArgumentException(new StringBuilder(StringDecoder.decode(new byte[]{}, 31)).append(maybeCommentLength).toString());

        long fileSize = file.length();
        if (fileSize < minEocdSize) return null;

        // 进行读取
        int readSize = (int) Math.min(maybeCommentLength, fileSize - minEocdSize) +
                minEocdSize;
        // Size is the record plus the comment allowance, clipped to the file: for a 100-byte file
        // with allowance 65535, min(65535, 78) + 22 = 100, the whole file.
        ByteBuffer buffer = ByteBuffer.allocate(readSize);
        // findEocdOffset rejects any other order, and the signature constant assumes little-endian
        // reads.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // 定位
        long maybeEocdPos = fileSize - buffer.capacity();
        // The window is the last readSize bytes, so maybeEocdPos is the file offset of buffer
        // index 0.
        file.seek(maybeEocdPos);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());

        // 检查位置
        int eocdOffsetInBuffer = findEocdOffset(buffer);
        // -1 means no candidate matched both the signature and the comment-length check.
        if (eocdOffsetInBuffer == -1) return null;

        // 记录eocd
        ((Buffer) buffer).position(eocdOffsetInBuffer);
        // ByteBuffer.slice() returns big-endian order regardless of the source, hence the order is
        // set again on the next line.
        ByteBuffer eocdBuffer = buffer.slice();
        eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Absolute offset is the window start plus the record's index in the window.
        return Pair.create(eocdBuffer, maybeEocdPos + eocdOffsetInBuffer);
    }

    private static int findEocdOffset(ByteBuffer buffer) {
        checkLittleEndian(buffer);

        final int eocdHeaderSize = 22;

        int capacity = buffer.capacity();
        if (capacity < eocdHeaderSize) return -1;

        // 搜索的结束没必要越过完整的eocd大小
        int stopOffset = capacity - eocdHeaderSize;

        // 搜索开始处也一定包含完整的eocd大小, 注意 eocd 大小是最小的eocd结构的大小
        // 也就是没有 comment
        int endOffset = Math.min(stopOffset, maxCommentLength);
        // offsetFromEnd is the candidate comment length; with a 30-byte buffer, stopOffset is 8,
        // and offsetFromEnd 3 checks index 5, requiring a comment length of 3.
        for (int offsetFromEnd = 0; offsetFromEnd <= endOffset; offsetFromEnd++) {
            int offsetFromStart = stopOffset - offsetFromEnd;

            // Little-endian getInt makes 0x06054b50 match the bytes 50 4b 05 06.
            if (buffer.getInt(offsetFromStart) != eocdSignature) continue;

            // 注释长度字段必须等于eocd之后剩余的字节数
            if ((readUnsignedShort(buffer, offsetFromStart + commentLengthOffset) & 0xFFFF) !=
                offsetFromEnd) continue;

            // Requiring the length to match rejects signature bytes that happen to appear inside
            // the comment itself.
            return offsetFromStart;
        }

        // 没找到, 返回-1
        return -1;
    }

    /**
     * The locator is 20 bytes ending exactly where the EOCD record begins; this call moves the
     * file pointer.
     */
    public static final boolean hasZip64Locator(RandomAccessFile file, long eocdOffset)
            throws IOException {
        // 检查是否存在zip64的locator
        long locatorOffset = eocdOffset - zip64LocatorSize;
        // A record starting before byte 20 leaves no room for a locator.
        if (locatorOffset < 0) return false;

        file.seek(locatorOffset);
        return file.readInt() == zip64LocatorSignature;
    }

    private static void checkLittleEndian(ByteBuffer eocd) {
        if (eocd.order() != ByteOrder.LITTLE_ENDIAN)
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 254));
    }

    /**
     * Masking stops sign extension: the bytes ff ff read as short -1 become 65535.
     */
    private static int readUnsignedShort(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 0xffff;
    }

    private static long readUnsignedInt(ByteBuffer buffer, int offset) {
        return buffer.getInt(offset) & 0xffffffffL;
    }
}
