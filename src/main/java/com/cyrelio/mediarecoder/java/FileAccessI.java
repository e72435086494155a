package com.cyrelio.mediarecoder.java;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 按偏移量分块读取文件，用于分片上传
 */
public class FileAccessI {
    /** 每次最多读取的字节数，与 MyWebSocket 的分块大小一致 */
    private static final int BLOCK_SIZE = 102400;
    private final RandomAccessFile file;

    public FileAccessI(String path, long pos) throws IOException {
        file = new RandomAccessFile(path, "r");
        file.seek(pos);
    }

    public Long getFileLength() {
        try {
            return file.length();
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 从 start 处读取一块；在文件末尾之后返回空的 Detail
     */
    public synchronized Detail getContent(long start) {
        Detail detail = new Detail();
        try {
            file.seek(start);
            byte[] b = new byte[BLOCK_SIZE];
            int read = file.read(b);
            if (read > 0) {
                detail.b = Arrays.copyOf(b, read);
                detail.length = read;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return detail;
    }

    public static class Detail {
        public byte[] b = new byte[0];
        public int length = 0;
    }
}
