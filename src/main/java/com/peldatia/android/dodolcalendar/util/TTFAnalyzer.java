/*
 * Reads a TrueType file's table directory to find the name table, then scans its records for the
 * first nameID 4 entry and decodes it. A wrong version, a missing table or an IOException gives
 * null, and the finally block closes the file on every path.
 */
package com.peldatia.android.dodolcalendar.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * TTF 파일의 name 테이블에서 폰트 이름(전체 이름, nameID 4)을 읽는다.
 */
public class TTFAnalyzer {

	/**
	 * @return 폰트 이름, TTF 가 아니거나 읽지 못하면 null
	 */
	public String getTtfFontName(String path) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			int version = file.readInt();
			if (version != 0x00010000 && version != 0x74727565) { // 'true'
				return null;
			}
			int numTables = file.readUnsignedShort();
			// Skips searchRange, entrySelector and rangeShift, three shorts, to reach the first
			// 16-byte table record.
			file.skipBytes(6);
			for (int i = 0; i < numTables; i++) {
				// Each record holds tag, checksum, offset and length; only tag and offset are
				// kept, and the mask reads the offset as unsigned.
				int tag = file.readInt();
				file.skipBytes(4);
				long offset = file.readInt() & 0xFFFFFFFFL;
				file.skipBytes(4);
				if (tag == 0x6E616D65) { // 'name'
					return readName(file, offset);
				}
			}
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			CommonUtil.closeQuietly(file);
		}
	}

	private String readName(RandomAccessFile file, long tableOffset) throws IOException {
		file.seek(tableOffset + 2);
		int count = file.readUnsignedShort();
		long stringOffset = tableOffset + file.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			// Name records start 6 bytes into the table and are 12 bytes each; the seek is
			// repeated per record because reading a string moves the file pointer.
			file.seek(tableOffset + 6 + i * 12);
			int platformId = file.readUnsignedShort();
			file.skipBytes(4);
			int nameId = file.readUnsignedShort();
			int length = file.readUnsignedShort();
			int offset = file.readUnsignedShort();
			if (nameId == 4) {
				byte[] bytes = new byte[length];
				file.seek(stringOffset + offset);
				file.readFully(bytes);
				// 맥(1)은 1바이트 문자, 유니코드(0)와 윈도우(3)는 UTF-16BE
				return new String(bytes, platformId == 1 ? "ISO-8859-1" : "UTF-16BE");
			}
		}
		return null;
	}
}
