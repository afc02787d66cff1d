/*
 * Builds small Ogg files byte by byte to check OggDuration.read, which the tests expect to divide
 * each logical stream's last granule by the rate in its Vorbis identification header and to add
 * the streams together. page writes the 27-byte page header and its segment table, ogg joins a
 * begin, a data and an end page, and the malformed cases corrupt or cut copies of one valid file.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class OggDurationTest {
  /** One Ogg page: flags 2 begins the stream (the body is then a Vorbis identification header at rate), 4 ends it. */
  static byte[] page(int flags, long granule, int serial, int rate, int bodyLength) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(new byte[] {'O', 'g', 'g', 'S', 0, (byte) flags});
    // Granule and serial are written little-endian, lowest byte first, as the Ogg header stores
    // them.
    for (int i = 0; i < 8; i++) out.write((int) (granule >> 8 * i));
    for (int i = 0; i < 4; i++) out.write(serial >> 8 * i);
    // These eight zero bytes fill the page sequence number and checksum fields.
    out.writeBytes(new byte[8]);
    // A begin page always carries a 30-byte body, the size of a Vorbis identification header, and
    // bodyLength is ignored for it.
    byte[] body = new byte[(flags & 2) != 0 ? 30 : bodyLength];
    // Lacing uses one 255 entry for each full 255 bytes plus a final remainder entry: 300 bytes
    // give count 2 with entries 255 and 45, and 30 bytes give count 1 with entry 30.
    out.write(body.length / 255 + 1);
    for (int i = 0; i < body.length / 255; i++) out.write(255);
    out.write(body.length % 255);
    if ((flags & 2) != 0) {
      // Packet type 1, the word vorbis, version 0 and 2 channels, followed by the rate at offset
      // 12 and the framing bit at byte 29.
      System.arraycopy(new byte[] {1, 'v', 'o', 'r', 'b', 'i', 's', 0, 0, 0, 0, 2}, 0, body, 0, 12);
      for (int i = 0; i < 4; i++) body[12 + i] = (byte) (rate >> 8 * i);
      body[29] = 1;
    }
    out.writeBytes(body);
    return out.toByteArray();
  }

  /** A whole single-stream file: begin page, a 300-byte data page, a 100-byte end page. */
  static byte[] ogg(int serial, int rate, long samples) {
    return join(page(2, 0, serial, rate, 0), page(0, samples / 2, serial, 0, 300), page(4, samples, serial, 0, 100));
  }

  static byte[] join(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : parts) out.writeBytes(part);
    return out.toByteArray();
  }

  static double read(byte[] bytes) throws IOException {
    return OggDuration.read(new ByteArrayInputStream(bytes));
  }

  @Test void readsTheEndGranuleAndSumsMultiplexedStreams() throws Exception {
    // 551250 samples at 44100 Hz make 12.5 s.
    assertEquals(12.5, read(ogg(7, 44100, 551250)), 1e-9);
    byte[] muxed = join(page(2, 0, 1, 48000, 0), page(2, 0, 2, 1000, 0), page(0, 10, 1, 0, 600),
        page(4, 3000, 2, 0, 0), page(4, 480000, 1, 0, 0));
    // Stream 1 gives 480000 / 48000 = 10 s and stream 2 gives 3000 / 1000 = 3 s, which add up to
    // 13.
    assertEquals(13, read(muxed), 1e-9);
  }

  @Test void rejectsMalformedFiles() {
    byte[] valid = ogg(7, 44100, 551250);
    byte[] badHeader = valid.clone();
    // The begin page is 28 header bytes plus a 30-byte body, so the data page starts at byte 58;
    // offset 3 is the last letter of its capture pattern and offset 4 its version byte.
    badHeader[58 + 3] = 'X';
    byte[] badVersion = valid.clone();
    badVersion[58 + 4] = 1;
    byte[] notVorbis = valid.clone();
    // Byte 29 is the v of vorbis in the begin page's body.
    notVorbis[29] = 'o';
    // The end page is 28 header bytes plus its 100-byte body, so cutting 128 bytes drops exactly
    // that page, while cutting 50 leaves it incomplete.
    byte[] noEnd = Arrays.copyOf(valid, valid.length - 128);
    byte[] truncated = Arrays.copyOf(valid, valid.length - 50);
    for (byte[] bytes : new byte[][] {badHeader, badVersion, notVorbis, noEnd, truncated, new byte[0]}) {
      assertThrows(IOException.class, () -> read(bytes));
    }
  }
}
