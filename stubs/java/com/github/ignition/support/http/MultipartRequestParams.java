/*
 * The body is rebuilt from the param maps on every writeTo, re-reading each file from disk, which
 * is why it reports itself repeatable.
 */
package com.github.ignition.support.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for ignition's MultipartRequestParams, which no registry serves: the params as a
 * multipart/form-data body (RFC 7578), files streamed from disk with a buffer of the given size.
 */
public class MultipartRequestParams extends RequestParams {
    private final int bufferSize;

    public MultipartRequestParams(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    HttpEntity getEntity() {
        return new MultipartEntity();
    }

    private class MultipartEntity extends AbstractHttpEntity {
        private final String boundary = UUID.randomUUID().toString();

        MultipartEntity() {
            setContentType("multipart/form-data; boundary=" + boundary);
        }

        private byte[] partHeader(String name, File file) {
            StringBuilder header = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(name).append('"');
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                header.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type != null ? type : "application/octet-stream");
            }
            return header.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8);
        }

        private byte[] closingBoundary() {
            return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public long getContentLength() {
            // Counts the bytes writeTo emits: each part header, the value's UTF-8 bytes or the
            // file's length, the CRLF after each part, and the closing boundary.
            long length = closingBoundary().length;
            for (Map.Entry<String, String> param : stringParams.entrySet()) {
                length += partHeader(param.getKey(), null).length + param.getValue().getBytes(StandardCharsets.UTF_8).length + 2;
            }
            for (Map.Entry<String, File> param : fileParams.entrySet()) {
                length += partHeader(param.getKey(), param.getValue()).length + param.getValue().length() + 2;
            }
            return length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            byte[] lineEnd = "\r\n".getBytes(StandardCharsets.UTF_8);
            for (Map.Entry<String, String> param : stringParams.entrySet()) {
                out.write(partHeader(param.getKey(), null));
                out.write(param.getValue().getBytes(StandardCharsets.UTF_8));
                out.write(lineEnd);
            }
            byte[] buffer = new byte[bufferSize];
            for (Map.Entry<String, File> param : fileParams.entrySet()) {
                out.write(partHeader(param.getKey(), param.getValue()));
                try (InputStream in = new FileInputStream(param.getValue())) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.write(lineEnd);
            }
            out.write(closingBoundary());
            out.flush();
        }

        /** The body is only ever written out, never read back. */
        @Override
        public InputStream getContent() {
            throw new UnsupportedOperationException("A multipart body can only be written with writeTo");
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
