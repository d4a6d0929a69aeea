/*
 * Turns ByteUtils.crc16 of a frame into two bytes by swapping the pair that intToBytes gives.
 */
package com.torritro.f.ch.bleController.util;

import unnamed.ByteUtils;

public class BleControllerCRC {

	public static byte[] getCRC(byte[] data) {
		byte[] crc = new byte[2];
		byte[] tmp = ByteUtils.intToBytes(ByteUtils.crc16(data));
		crc[0] = tmp[1];
		crc[1] = tmp[0];
		return crc;
	}

}
