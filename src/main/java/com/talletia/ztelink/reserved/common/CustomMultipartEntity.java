/*
 * Collects form parts in call order and writes them as one multipart body: each part is its head,
 * then its text bytes or file contents, then CRLF, and a closing delimiter ends the body.
 * getContentLength adds up the same pieces that writeTo emits, so the two must change together.
 * writeTo takes that sum as the progress total before it writes anything.
 */
package com.talletia.ztelink.reserved.common;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data body for uploads. Text parts carry no Content-Type line; file parts are
 * streamed from disk. Every write reports (bytes written, total) through the handler's progress
 * message.
 */
public class CustomMultipartEntity implements HttpEntity {
    private static final String CRLF = "\r\n";
    private static final String HEADER_CHARSET = "UTF-8";

    /**
     * Must be non-null: write reports to it after every chunk.
     */
    private final ResponseHandlerInterface progressHandler;
    private final String boundary;
    private final List<Part> parts = new ArrayList<Part>();
    private boolean isRepeatable = false;
    /**
     * Running count and total for progress; both are reset at the start of each writeTo.
     */
    private long bytesWritten;
    private long totalSize;

    public CustomMultipartEntity(ResponseHandlerInterface progressHandler) {
        this.progressHandler = progressHandler;
        // Fixed for the entity's life so the header from getContentType and the delimiters in the
        // body match.
        this.boundary = "----SdkFormBoundary" + Long.toHexString(new Random().nextLong());
    }

    public void setIsRepeatable(boolean isRepeatable) {
        this.isRepeatable = isRepeatable;
    }

    /**
     * A null encoding means UTF-8, and an encoding the platform lacks also falls back to UTF-8
     * bytes through bytes().
     */
    public void addPartWithoutContentAndCharset(String key, String value, String encoding) {
        String head = "--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF + CRLF;
        try {
            byte[] body = value.getBytes(encoding == null ? HEADER_CHARSET : encoding);
            parts.add(new Part(bytes(head), body, null));
        } catch (UnsupportedEncodingException e) {
            parts.add(new Part(bytes(head), bytes(value), null));
        }
    }

    /**
     * A null file name sends the file's own name; a null type sends application/octet-stream.
     */
    public void addPart(String key, File file, String contentType, String customFileName) {
        String fileName = customFileName == null ? file.getName() : customFileName;
        String type = contentType == null ? "application/octet-stream" : contentType;
        String head = "--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: " + type + CRLF + CRLF;
        parts.add(new Part(bytes(head), null, file));
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes(HEADER_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private byte[] closing() {
        return bytes("--" + boundary + "--" + CRLF);
    }

    @Override
    public long getContentLength() {
        // For example, with a boundary of B characters the closing line alone is B + 6 bytes, and
        // each part adds its head, its content and 2 CRLF bytes.
        long length = closing().length;
        for (Part part : parts) {
            length += part.length();
        }
        return length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return isRepeatable;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Reset so a second writeTo on a repeatable entity counts from zero again.
        bytesWritten = 0;
        totalSize = getContentLength();
        for (Part part : parts) {
            write(out, part.head, part.head.length);
            if (part.file != null) {
                // Closed in finally so a failed read or write still releases the file; the
                // IOException still reaches the caller.
                InputStream in = new FileInputStream(part.file);
                try {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        write(out, buffer, read);
                    }
                } finally {
                    in.close();
                }
            } else {
                write(out, part.body, part.body.length);
            }
            // This CRLF is the 2 bytes that Part.length counts with CRLF.length().
            write(out, bytes(CRLF), 2);
        }
        byte[] end = closing();
        write(out, end, end.length);
        out.flush();
    }

    /**
     * Called once per buffer read, so a large file sends a progress message for each chunk of up
     * to 4096 bytes, plus one each for the head and the CRLF.
     */
    private void write(OutputStream out, byte[] data, int count) throws IOException {
        out.write(data, 0, count);
        bytesWritten += count;
        progressHandler.sendProgressMessage(bytesWritten, totalSize);
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        // The body is only ever streamed through writeTo.
        throw new UnsupportedOperationException("use writeTo()");
    }

    @Override
    public void consumeContent() throws IOException {
    }

    private static class Part {
        final byte[] head;
        final byte[] body;
        final File file;

        Part(byte[] head, byte[] body, File file) {
            this.head = head;
            this.body = body;
            this.file = file;
        }

        long length() {
            // file.length() is read on each call, so the length reflects the file as it is when
            // getContentLength runs.
            return head.length + (file != null ? file.length() : body.length) + CRLF.length();
        }
    }
}
