/*
 * Computes an Ogg/Vorbis resource's length in seconds by walking its pages without decoding audio.
 * Each page's 27-byte header and lacing table give its body size. A beginning-of-stream page must
 * start with a Vorbis identification packet, which supplies the sample rate for that serial
 * number. The body is then skipped. An end-of-stream page records its granule position as the
 * stream's sample count. At end of input each logical stream must have ended, and their
 * sample/rate durations are added together. Any structural problem raises IOException.
 */
package com.pellavo.soundtrackselector.domain;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Exact Ogg/Vorbis final-granule duration using fixed-size page, lacing, and header buffers. */
public final class OggDuration {
    private OggDuration() {}

    /** Reads length headers only; audio packets are skipped and are never decoded. */
    public static double read(InputStream source) throws IOException {
        // Reused for every page: header, up to 255 lacing values, and the 30-byte identification
        // packet.
        byte[] page = new byte[27], lacing = new byte[255], identification = new byte[30];
        Map<Long, Stream> streams = new HashMap<>();

        for (;;) {
            Discovery.checkCancelled();
            // End of input is accepted only at a page boundary; a page cut short fails inside
            // readFully.
            int first = source.read();
            if (first < 0) {
                break;
            }
            page[0] = (byte) first;
            readFully(source, page, 1, 26);
            // Capture pattern "OggS" followed by stream structure version 0.
            if (page[0] != 'O' || page[1] != 'g' || page[2] != 'g' || page[3] != 'S' || page[4] != 0) {
                throw new IOException("Invalid Ogg page header");
            }
            // Bytes 14-17 hold the serial number that separates multiplexed logical streams.
            long serial = little(page, 14, 4);
            // Body length is the sum of the lacing values, at most 255 × 255 bytes.
            int segments = page[26] & 0xff;
            readFully(source, lacing, 0, segments);
            int bodyLength = 0;
            for (int i = 0; i < segments; i++) {
                bodyLength += lacing[i] & 0xff;
            }

            // A beginning-of-stream page must carry a Vorbis identification header.
            boolean starts = (page[5] & 2) != 0;
            Stream stream;
            if (starts) {
                // The first packet must be at least 30 bytes and lie in the first lacing value
                // before it is read in place.
                if (bodyLength < 30 || segments == 0 || (lacing[0] & 0xff) < 30) {
                    throw new IOException("Truncated identification packet");
                }
                readFully(source, identification, 0, 30);
                bodyLength -= 30;
                // Requires packet type 1, the "vorbis" signature, version 0, a nonzero channel
                // count and the framing bit.
                if (identification[0] != 1 || identification[1] != 'v' || identification[2] != 'o'
                    || identification[3] != 'r' || identification[4] != 'b' || identification[5] != 'i'
                    || identification[6] != 's' || little(identification, 7, 4) != 0
                    || identification[11] == 0 || (identification[29] & 1) == 0) {
                    throw new IOException("Unsupported or malformed audio codec (expected Vorbis)");
                }
                long rate = little(identification, 12, 4);
                // A zero rate would divide by zero later; a serial seen twice as
                // beginning-of-stream is rejected.
                if (rate == 0 || rate > 768_000 || streams.containsKey(serial)) {
                    throw new IOException("Invalid Vorbis stream");
                }
                streams.put(serial, new Stream(rate));
            }
            skipFully(source, bodyLength);
            stream = streams.get(serial);
            if (stream == null) {
                throw new IOException("Ogg stream has no Vorbis identification packet");
            }
            // Flag 0x04 marks end of stream; bytes 6-13 hold the final granule, the total sample
            // count.
            if ((page[5] & 4) != 0) {
                long granule = little(page, 6, 8);
                // A granule that reads as negative, or a second end page on one stream, is
                // rejected.
                if (granule < 0 || stream.ended) {
                    throw new IOException("Invalid end granule");
                }
                stream.samples = granule;
                stream.ended = true;
            }
        }

        if (streams.isEmpty()) {
            throw new IOException("Empty Ogg resource");
        }
        double seconds = 0.0;
        for (Stream stream : streams.values()) {
            if (!stream.ended) {
                throw new IOException("Ogg resource has no complete end page");
            }
            // Durations of multiplexed logical streams are summed.
            seconds += stream.samples / (double)stream.rate;
        }
        return seconds;
    }

    private static final class Stream {
        final long rate;
        long samples;
        boolean ended;

        Stream(long rate) {
            this.rate = rate;
        }
    }

    /**
     * Assembles count bytes little-endian, low byte first, as Ogg and Vorbis store integers.
     */
    private static long little(byte[] bytes, int offset, int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value |= (long)(bytes[offset + i] & 0xff) << (8 * i);
        }
        return value;
    }

    private static void readFully(InputStream source, byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int count = source.read(buffer, offset, length);
            if (count < 0) {
                throw new EOFException("Truncated Ogg resource");
            }
            if (count == 0) {
                // InputStream permits zero-byte reads; single-byte fallback prevents a
                // spin while retaining fixed-size reusable buffers.
                int single = source.read();
                if (single < 0) {
                    throw new EOFException("Truncated Ogg resource");
                }
                buffer[offset] = (byte) single;
                count = 1;
            }
            offset += count;
            length -= count;
        }
    }

    /**
     * The body length is at most 65,025, so the cast of each skip result back to int cannot lose
     * value.
     */
    private static void skipFully(InputStream source, int length) throws IOException {
        while (length > 0) {
            long skipped = source.skip(length);
            // A skip of zero falls back to reading one byte, which also tells end of input apart
            // from a stalled skip.
            if (skipped == 0) {
                // Defensive fallback for sources whose skip() honestly returns zero.
                if (source.read() < 0) {
                    throw new EOFException("Truncated Ogg page body");
                }
                skipped = 1;
            }
            length -= (int) skipped;
        }
    }
}
