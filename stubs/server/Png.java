/*
 * Encodes a solid 64-by-64 RGB PNG in memory: each row starts with filter byte 0, and all rows are
 * deflated into one IDAT chunk.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the web service stand-in (see QuitServer): the plain coloured squares it serves as
 * award and default motivational pictures.
 */
final class Png {
	private static final int SIZE = 64;

	static byte[] square(int rgb) {
		byte[] rows = new byte[SIZE * (1 + SIZE * 3)];
		for (int y = 0, i = 0; y < SIZE; y++) {
			rows[i++] = 0;
			for (int x = 0; x < SIZE; x++) {
				rows[i++] = (byte) (rgb >> 16);
				rows[i++] = (byte) (rgb >> 8);
				rows[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(rows);
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(SIZE).putInt(SIZE).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(png, "IDAT", compressed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		byte[] head = ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes()).array();
		png.write(head, 0, 8);
		png.write(data, 0, data.length);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
