/*
 * Sends weather backup requests to a server over a raw TCP socket with a small binary framing, and
 * falls back to an HTTP POST of the same frame when the socket fails. sendRequest works
 * synchronously on the shared socket field. processQueue drains the blocking queue on its own
 * local socket and posts each finished Request to the handler as message code 2, which
 * handleMessage turns into the request's callback. writeRequest builds every outgoing frame and
 * readResponse parses every reply; the first frame on a fresh connection carries the eight-byte
 * header and later ones the three-byte header. Message code 1 tears down the shared socket and the
 * worker thread through disconnect.
 */
package app.weather.backup;

import app.sqlite.Strings;
import app.weather.handler.MessageHandler;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.lanrano.helper.HelperCallback;

public final class WeatherBackupClient implements HelperCallback {
    public final MessageHandler handler;
    /**
     * Left null when the MD5 algorithm is unavailable; writeRequest resets and reuses it for every
     * full-header frame.
     */
    public final MessageDigest md5Digest;
    /**
     * Drained one request at a time by processQueue, whose take blocks while the queue is empty.
     */
    public final LinkedBlockingQueue<Request> queue;
    /**
     * Milliseconds, applied both to socket connects and reads and to the HTTP connection; the
     * default 0 means no timeout for Socket and HttpURLConnection.
     */
    public int connectTimeout;
    public int readTimeout;
    /**
     * The connection kept open between sendRequest calls and written to by reportChoice; every
     * path that drops it copies it to a local and nulls the field before closing.
     */
    public volatile Socket socket;
    public volatile Thread workerThread;
    /**
     * True until the first frame has gone out on the current shared socket, which selects type 2
     * with the full header over type 3 with the short one.
     */
    public volatile boolean firstFrame;

    public WeatherBackupClient() {
        this.handler = new MessageHandler(this);
        this.queue = new LinkedBlockingQueue<>();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception ignored) {
        }
        this.md5Digest = digest;
    }

    /**
     * Fills buffer from index 0, each read starting at length minus remaining; e.g. length 2 with
     * a first read of 1 leaves remaining 1, and the next read goes into index 1. It stops on any
     * read of 0 or less but throws only on end of stream with bytes still owed.
     */
    public static void readFully(InputStream input, byte[] buffer, int length) throws IOException {
        int remaining = length;
        int read;
        do {
            read = input.read(buffer, length - remaining, remaining);
            if (read <= 0) {
                break;
            }
            remaining -= read;
        } while (true);
        if (read == -1 && remaining > 0) {
            throw new IOException(Strings.buildNumbered("EOF, requestedBytes: ", length, ", leftToRead: ",
                    remaining, ", read: ")
                    .append(read).toString());
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Code 1 is posted from processQueue's finally block, and code 2 from readResponse or
        // processQueue with a finished Request attached.
        switch (message.what) {
            case 1:
                disconnect();
                break;
            case 2:
                Request request = (Request) message.obj;
                request.callback.onResponse(request.error, request.responseText);
                break;
            default:
                break;
        }
    }

    public final void disconnect() {
        if (this.workerThread != null) {
            // A thread blocked in queue.take inside processQueue leaves its loop through
            // InterruptedException.
            this.workerThread.interrupt();
            this.workerThread = null;
        }
        // The field is cleared before closing so sendRequest and reportChoice stop using the
        // socket; close errors are dropped since the socket is discarded either way.
        Socket socket = this.socket;
        this.socket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * search adds the f=1 query parameter and is set only by sendRequest; fixed-length streaming
     * requires the caller to write exactly contentLength bytes, which both callers take from the
     * size of a pre-built frame.
     */
    public final HttpURLConnection openConnection(int contentLength, boolean search) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("weather.server.url", "https://service.example/weather_backup_connection/connection.php") + (search ? "?f=1" : ""))
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(this.connectTimeout);
        connection.setReadTimeout(this.readTimeout);
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(contentLength);
        return connection;
    }

    public final String readResponse(InputStream input, Request request) throws IOException {
        // One buffer holds the flag byte and then the payload, which overwrites it; the upper
        // bound on the length keeps the payload inside this buffer.
        byte[] buffer = new byte[20480];
        readFully(input, buffer, 2);
        // big-endian length, read as a signed short
        short payloadLength = (short) (((buffer[0] & 255) << 8) | (buffer[1] & 255));
        // Lengths of 32768 and above come out negative in the short and fail the lower bound; e.g.
        // bytes 0x01 0x2C give 300, while 0x80 0x00 gives -32768.
        if (payloadLength < 1 || payloadLength > 20480) {
            throw new IOException(Strings.appendInt(payloadLength, "Data not in range: "));
        }
        readFully(input, buffer, 1);
        // Only a flag of exactly 1 means gzip; any other byte is taken as plain UTF-8.
        boolean gzipped = buffer[0] == 1;
        readFully(input, buffer, payloadLength);
        String response;
        if (gzipped) {
            GZIPInputStream gzipInput = new GZIPInputStream(new ByteArrayInputStream(buffer, 0, payloadLength));
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int read;
            // Decompression stops at the first read returning 0 or -1.
            while ((read = gzipInput.read(chunk, 0, 1024)) > 0) {
                decoded.write(chunk, 0, read);
            }
            response = new String(decoded.toByteArray(), 0, decoded.size(), "UTF-8");
        } else {
            response = new String(buffer, 0, payloadLength, "UTF-8");
        }
        // Only processQueue passes a Request; sendRequest passes null and uses the return value
        // instead.
        if (request != null) {
            request.responseText = response;
            request.error = null;
            this.handler.sendMessage(Message.obtain(null, 2, request));
        }
        return response;
    }

    /**
     * Tries the shared socket first, then an HTTP POST of a full-header frame; a null return means
     * both failed and no socket write error asked for a retry.
     */
    public final String sendRequest(String body) {
        boolean retry = false;
        try {
            if (this.socket == null) {
                this.socket = new Socket();
                this.socket.connect(new InetSocketAddress(System.getProperty("weather.server.host", "w3.service.example"), Integer.getInteger("weather.server.port", 80)), this.connectTimeout);
                this.socket.setKeepAlive(false);
                this.socket.setSoTimeout(this.readTimeout);
                this.firstFrame = true;
            }
            OutputStream socketOutput = this.socket.getOutputStream();
            InputStream socketInput = this.socket.getInputStream();
            Request request = new Request(this.firstFrame ? (byte) 2 : (byte) 3, body, null);
            try {
                // compressible is false here, so bodies are never gzipped on the socket path.
                writeRequest(socketOutput, request, this.firstFrame, false);
                try {
                    // Cleared once the write has succeeded; a failed read is swallowed and falls
                    // through to closing the socket and the HTTP fallback without setting retry.
                    this.firstFrame = false;
                    return readResponse(socketInput, null);
                } catch (Exception ignored) {
                }
            } catch (Exception writeError) {
                // a failed write on the kept socket means the whole request is tried again
                // if the HTTPS fallback fails as well
                retry = true;
            }
        } catch (Exception ignored) {
        }
        try {
            Socket socket = this.socket;
            this.socket = null;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
            // If closing throws, the HTTP fallback is skipped, and the method either starts over
            // on a fresh socket or gives up.
            return retry ? this.sendRequest(body) : null;
        }
        HttpURLConnection connection = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The fallback always sends type 2 with the full header; the next socket opened also
            // starts with a full header because the field is now null.
            this.firstFrame = true;
            Request request = new Request(this.firstFrame ? (byte) 2 : (byte) 3, body, null);
            String response;
            try {
                // compressible is true, so bodies over 110 bytes are gzipped on this path.
                writeRequest(output, request, this.firstFrame, true);
                connection = this.openConnection(output.size(), true);
                output.writeTo(connection.getOutputStream());
                response = this.readResponse(connection.getInputStream(), null);
            } catch (Throwable failure) {
                if (connection != null) {
                    connection.disconnect();
                }
                throw failure;
            }
            connection.disconnect();
            return response;
        } catch (Exception ignored) {
        }
        // The shared socket is null by now, so the recursive call connects anew.
        if (retry) {
            return this.sendRequest(body);
        }
        return null;
    }

    /**
     * Sends a fire-and-forget frame of type 4 with three length-prefixed byte strings on the
     * shared socket, reads no reply and does nothing when no socket is open; the strings use the
     * platform default charset.
     */
    public final void reportChoice(String language, String query, String chosenId) {
        if (this.socket != null) {
            byte[] languageBytes = language.getBytes();
            byte[] queryBytes = query.getBytes();
            byte[] chosenIdBytes = chosenId.getBytes();
            if (languageBytes.length <= 256 && queryBytes.length <= 256) {
                // e.g. language "en", query "Rome" and chosenId "123" give 2+3+4+1+3 = 13 bytes:
                // [4, 2, "en", 4, "Rome", 3, "123"], with the query starting at offset 5 and the
                // id length at index 9.
                byte[] buffer = new byte[languageBytes.length + 3 + queryBytes.length + 1 + chosenIdBytes.length];
                buffer[0] = 4;
                buffer[1] = (byte) languageBytes.length;
                System.arraycopy(languageBytes, 0, buffer, 2, languageBytes.length);
                int offset = languageBytes.length + 2;
                buffer[offset++] = (byte) queryBytes.length;
                System.arraycopy(queryBytes, 0, buffer, offset, queryBytes.length);
                buffer[offset + queryBytes.length] = (byte) chosenIdBytes.length;
                System.arraycopy(chosenIdBytes, 0, buffer, (offset + queryBytes.length) + 1, chosenIdBytes.length);
                try {
                    this.socket.getOutputStream().write(buffer);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Loops over queued requests on a socket local to this call, posting each response to the
     * handler. After the first socket failure, the current request goes over HTTP and the loop
     * ends, any further queued requests are passed to a new call, and the finally block closes the
     * streams and posts the teardown messages.
     */
    public final void processQueue() {
        Socket socket = null;
        Request request = null;
        InputStream input = null;
        OutputStream output = null;
        // Separate from the firstFrame field that sendRequest uses.
        boolean firstFrame = true;
        Exception connectionError = null;
        try {
            while (true) {
                request = this.queue.take();
                try {
                    if (socket == null) {
                        socket = new Socket();
                        socket.connect(new InetSocketAddress(System.getProperty("weather.server.host", "w3.service.example"), Integer.getInteger("weather.server.port", 80)), this.connectTimeout);
                        socket.setKeepAlive(false);
                        socket.setSoTimeout(this.readTimeout);
                        output = socket.getOutputStream();
                        input = socket.getInputStream();
                    }
                    // Only the first frame on this loop's socket gets the full header, and bodies
                    // here may be gzipped.
                    writeRequest(output, request, firstFrame, true);
                    readResponse(input, request);
                    firstFrame = false;
                    continue;
                } catch (IOException queueError) {
                    // the socket failed: this request goes over HTTPS and the loop ends
                }
                HttpURLConnection connection = null;
                try {
                    ByteArrayOutputStream requestBytes;
                    try {
                        requestBytes = new ByteArrayOutputStream();
                        // The HTTP path always sends a full header, without the f=1 parameter.
                        writeRequest(requestBytes, request, true, true);
                        connection = openConnection(requestBytes.size(), false);
                        output = connection.getOutputStream();
                        requestBytes.writeTo(output);
                        input = connection.getInputStream();
                        readResponse(input, request);
                        // Remaining requests go to a fresh processQueue call with its own new
                        // socket, which also posts message 1 when it ends; this call then breaks
                        // out and closes its HTTP streams.
                        if (this.queue.peek() != null) {
                            this.processQueue();
                        }
                    } catch (Throwable failure) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        throw failure;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    connectionError = e;
                }
                break;
            }
        } catch (InterruptedException ignored) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignored) {
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            // Message 1 makes handleMessage call disconnect; an error from the fallback reaches
            // the failed request's callback with null response text.
            if (!Thread.currentThread().isInterrupted()) {
                this.handler.sendMessage(Message.obtain(null, 1));
                if (connectionError != null) {
                    request.responseText = null;
                    request.error = connectionError;
                    this.handler.sendMessage(Message.obtain(null, 2, request));
                }
            }
        }
    }

    /**
     * Frames the request body, gzipping it first when allowed and large enough, and writes the
     * whole frame in one call; an encoding or gzip failure sets the length to 0.
     */
    public final void writeRequest(OutputStream output, Request request, boolean fullHeader, boolean compressible) throws IOException {
        boolean compressed = false;
        int messageLength;
        byte[] messageBytes = null;
        try {
            messageBytes = request.body.getBytes("UTF-8");
            messageLength = messageBytes.length;
            // e.g. a 111-byte body is compressed, while a 110-byte one is sent as is.
            if (messageLength > 110 && compressible) {
                ByteArrayOutputStream compressedOutput = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutput = new GZIPOutputStream(compressedOutput);
                gzipOutput.write(messageBytes, 0, messageBytes.length);
                gzipOutput.close();
                messageBytes = compressedOutput.toByteArray();
                messageLength = compressedOutput.size();
                compressed = true;
            }
        } catch (Exception ignored) {
            messageLength = 0;
        }
        if (fullHeader) {
            // full header: type, two digest bytes, hour marker, version, compression flag, little-endian length
            byte[] frame = new byte[messageLength + 8];
            frame[0] = request.type;
            MessageDigest digest = this.md5Digest;
            digest.reset();
            digest.update(messageBytes, 0, messageBytes.length);
            byte[] hash = digest.digest();
            // MD5 yields 16 bytes, so these pick hash[4] and hash[0] of the digest of the bytes
            // actually sent, whether compressed or not.
            frame[1] = hash[4 % hash.length];
            frame[2] = hash[16 % hash.length];
            // UTC hour of day from epoch milliseconds; the clamps only matter for a clock before
            // the epoch. E.g. hour 14 gives (14+9)*7 = 161, stored as the byte 0xA1.
            int currentHour = (int) ((System.currentTimeMillis() / 1000 / 60 / 60) % 24);
            if (currentHour < 0) {
                currentHour = 23;
            } else if (currentHour > 23) {
                currentHour = 0;
            }
            frame[3] = (byte) ((currentHour + 9) * 7);
            frame[4] = 3;
            frame[5] = (byte) (compressed ? 1 : 0);
            // Little-endian, unlike the big-endian length readResponse expects; e.g. 300 becomes
            // 0x2C then 0x01.
            frame[6] = (byte) messageLength;
            frame[7] = (byte) (messageLength >> 8);
            System.arraycopy(messageBytes, 0, frame, 8, messageLength);
            output.write(frame);
        } else {
            // short header: type and little-endian length
            byte[] frame = new byte[messageLength + 3];
            frame[0] = request.type;
            // The same little-endian two-byte length as in the full header.
            frame[1] = (byte) messageLength;
            frame[2] = (byte) (messageLength >> 8);
            System.arraycopy(messageBytes, 0, frame, 3, messageLength);
            output.write(frame);
        }
    }
}
