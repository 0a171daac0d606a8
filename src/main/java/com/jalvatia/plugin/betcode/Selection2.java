/*
 * Keeps one selection's picks for several play types in a single long bit set and turns them back
 * into bet-code text. parseNumbers validates slash-separated codes through PlayTypeCodes and ORs
 * their bits in. The format methods filter the bits by play type to rebuild the text, and
 * sizeFlags and countPicks give Ticket what it needs to count and expand play type 9.
 */
package com.jalvatia.plugin.betcode;

import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Selection2 { 
	/**
	 * 原始数据
	 */
	private String raw;
	private String label;
	/**
	 * Picks of every play type share this set, one bit per position from PlayTypeCodes.codeIndex;
	 * parseNumbers only adds bits and nothing in this class clears them.
	 */
	private long bits;
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void parseNumbers(String code, int playType) throws CodeFormatException {
		String[] results = StringUtil.splitter(code, "/");

		long bits = 0;
		for (int i = 0; i < results.length; i++) {
			String result = results[i].trim();
			if (PlayTypeCodes.isValid(playType, result)) {
				int pos = PlayTypeCodes.codeIndex(playType, result);
				bits |= (long)1 << pos;
			} else {
				throw new CodeFormatException(1, "选号错误", result);
			}
		}
		this.bits |= bits;
		// A repeated code sets a bit that is already set, so on a fresh selection the pick count
		// falls below the number of pieces: "a/a" gives two pieces but only one bit.
		int count = this.countPicks(playType);
		if (count != results.length) {
			throw new CodeFormatException(1, "this code item value is duplicate", code);
		}
		this.raw = code;
	}
	
	/**
	 * 把选择转化成 code 格式 
	 */
	public String formatFor(int playType) {
		StringBuffer item = new StringBuffer();
		item.append(label);
		List<String> pieces = splitParts(playType);
		// Play type 9, whose piece already carries its own "NAME=codes" parts, is marked with ">"
		// instead of "=".
		if (playType == 9) {
			item.append(">");
		} else {
			item.append("=");
		}
		for (int i = 0; i < pieces.size(); i++) {
			item.append(pieces.get(i));
			if (i != pieces.size() - 1) {
				item.append("+");
			}
		}
		return item.toString();
	}
	
	public String formatPicks(int playType) {
		StringBuffer format = new StringBuffer();
		long amount = PlayTypeCodes.playTypeBits(playType, bits);
		// Returns an empty string when this play type has no picks, and splitParts relies on that
		// to leave the play type out.
		if (Long.bitCount(amount) > 0) {
			format.append(Ticket.playName(playType)).append("=");
			StringBuffer item = new StringBuffer();
			for (int j = 0; j <= 50; j++) {
				if (Long.bitCount(((long)1<<j)&amount) == 1) {
					item.append(PlayTypeCodes.codeName(j)).append("/");
				}
			}
			String code = item.toString();
			if (code.endsWith("/")) {
				code = code.substring(0, code.lastIndexOf("/"));
			}
			format.append(code);
		}
		return format.toString();
	}
	
	public List<String> splitParts(int playType) {
		List<String> pieces = new ArrayList<String>();
		if (playType == 9) {
			StringBuffer pieceBuffer = new StringBuffer();
			// Walks play types 5 to 8 so the piece reads like "SF=a/b+DXF=c", skipping those
			// without picks.
			for (int i = 5; i < 9; i++) {
				String piece = formatPicks(i);
				if (!StringUtil.isEmpty(piece)) {
					pieceBuffer.append(piece).append("+");
				}
			}
			String piece = pieceBuffer.toString();
			if (piece.endsWith("+")) {
				piece = piece.substring(0, piece.lastIndexOf("+"));
			}
			pieces.add(piece);
		} else {
			StringBuffer pieceBuffer = new StringBuffer();
			for (int i = 0; i <= 17; i++) {
				if (Long.bitCount(PlayTypeCodes.playTypeBits(playType, bits)&((long)1<<i))==1) {
					pieceBuffer.append(PlayTypeCodes.codeName(i)).append("/");
				}
			}
			String piece = pieceBuffer.toString();
			if (piece.endsWith("/")) {
				piece = piece.substring(0, piece.lastIndexOf("/"));
			}
			pieces.add(piece);
		}
		return pieces;
	}
	
	public int countPicks(int playType) {
		int count = PlayTypeCodes.countCodes(playType, bits);
		return count;
	}
	
	public long sizeFlags() {
		long flags = 0;
		long p1 = PlayTypeCodes.playTypeBits(5, bits);
		if (Long.bitCount(p1) > 0) {
			// Each flag is 1 shifted by the play type number (0x20 is bit 5, 0x100 is bit 8), so
			// Ticket can read bits 5 to 8 straight back as play types.
			flags |= 0x20;
		}
		long p2 = PlayTypeCodes.playTypeBits(6, bits);
		if (Long.bitCount(p2) > 0) {
			flags |= 0x40;
		}
		long p3 = PlayTypeCodes.playTypeBits(7, bits);
		if (Long.bitCount(p3) > 0) {
			flags |= 0x80;
		}
		long p4 = PlayTypeCodes.playTypeBits(8, bits);
		if (Long.bitCount(p4) > 0) {
			flags |= 0x100;
		}
		return flags;
	}
}
