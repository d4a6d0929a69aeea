/*
 * Builds thermostat request frames as byte arrays. Each starts with 1 and a function code (READ 3,
 * QUERY_DATA 21, READ_DATA 22, SET 16) and ends in two check bytes from BleControllerCRC.
 * getCheckRead adds check bytes to any payload, while the other builders lay out their own fields
 * first. The text commands for device type and name match BleControllerParse. No method keeps
 * state.
 */
package com.torritro.f.ch.bleController.util;

import unnamed.ByteUtils;

public class BleThermostatParse {

	public static final String TAG = "BleThermostatParse";
	
	// 读 一般查询
	public static final int READ = 3;
	// 读
	public static final int READ_DATA = 22;
	// 读
	public static final int QUERY_DATA = 21;
	// 写
	public static final int SET = 16;

	/**
	 * 给数据追加 CRC 校验
	 */
	public static byte[] getCheckRead(byte[] data) {
		// The result is two bytes longer than data. An empty array yields just the two check
		// bytes, and null throws NullPointerException.
		byte[] result = new byte[data.length + 2];
		byte[] crc = BleControllerCRC.getCRC(data);
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i];
		}
		result[data.length] = crc[0];
		result[data.length + 1] = crc[1];
		return result;
	}

	/**
	 * 读
	 */
	public static byte[] getQueryData(int address, String start_year , String end_year) {
		// The payload is 1, QUERY_DATA, a one-byte address, then year minus 2000, month, day, hour
		// and minute for the start and again for the end, 13 bytes in all.
		byte[] data = new byte[13];
		data[0] = 1;
		data[1] = QUERY_DATA;
		data[2] = ByteUtils.intToByte(address);
		// Fields are read at fixed offsets 0-4, 5-7, 8-10, 11-13 and 14-16, so each string needs
		// at least 16 characters. A shorter string throws StringIndexOutOfBoundsException, and a
		// non-digit field throws NumberFormatException.
		int start_year_ = Integer.parseInt( start_year.substring(0, 4) );
		int start_month = Integer.parseInt( start_year.substring(5, 7) ); 
		int start_day = Integer.parseInt( start_year.substring(8, 10) ); 
		int start_hour = Integer.parseInt( start_year.substring(11, 13) ); 
		int start_minute = Integer.parseInt( start_year.substring(14, 16) ); 
		data[3] =  ByteUtils.intToByte(start_year_ - 2000);
		data[4] =  ByteUtils.intToByte(start_month);
		data[5] =  ByteUtils.intToByte(start_day);
		data[6] =  ByteUtils.intToByte(start_hour);
		data[7] =  ByteUtils.intToByte(start_minute);
		int end_year_ = Integer.parseInt( end_year.substring(0, 4) );
		int end_month = Integer.parseInt( end_year.substring(5, 7) ); 
		int end_day = Integer.parseInt( end_year.substring(8, 10) ); 
		int end_hour = Integer.parseInt( end_year.substring(11, 13) ); 
		int end_minute = Integer.parseInt( end_year.substring(14, 16) ); 
		data[8] =  ByteUtils.intToByte(end_year_- 2000);
		data[9] =  ByteUtils.intToByte(end_month);
		data[10] =  ByteUtils.intToByte(end_day);
		data[11] =  ByteUtils.intToByte(end_hour);
		data[12] =  ByteUtils.intToByte(end_minute);
		
		byte[] crc = BleControllerCRC.getCRC(data);
		byte[] result = new byte[15];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i];
		}
		result[result.length - 2] = crc[0];
		result[result.length - 1] = crc[1];
		return result;
	}

	/**
	 * 读
	 */
	public static byte[] getRead(int address, int data) {
		// The payload is 1, READ, two bytes of address and two bytes of data, followed by two
		// check bytes, 8 bytes in all.
		byte[] rawData = new byte[6];
		rawData[0] = 1;
		rawData[1] = READ;
		byte[] address_ = ByteUtils.intToBytes(address);
		rawData[2] = address_[0];
		rawData[3] = address_[1];
		byte[] data_ = ByteUtils.intToBytes(data);
		rawData[4] = data_[0];
		rawData[5] = data_[1];
		
		byte[] crc = BleControllerCRC.getCRC(rawData);
		byte[] result = new byte[8];
		for (int i = 0; i < rawData.length; i++) {
			result[i] = rawData[i];
		}
		result[result.length - 2] = crc[0];
		result[result.length - 1] = crc[1];
		return result;
	}


	/**
	 * 读
	 */
	public static byte[] getReadData(int address, int year , int month , int day) {
		// The address takes one byte, then year, month and day take four bytes each from
		// intToBytes4. That gives 3 + 12 = 15 payload bytes and a 17-byte frame.
		byte[] rawData = new byte[15];
		rawData[0] = 1;
		rawData[1] = READ_DATA;
		rawData[2] = ByteUtils.intToByte(address);
		byte[] year_ = ByteUtils.intToBytes4(year);
		rawData[3] = year_[0];
		rawData[4] = year_[1];
		rawData[5] = year_[2];
		rawData[6] = year_[3];
		byte[] month_ = ByteUtils.intToBytes4(month);
		rawData[7] = month_[0];
		rawData[8] = month_[1];
		rawData[9] = month_[2];
		rawData[10] = month_[3];
		byte[] day_ = ByteUtils.intToBytes4(day);
		rawData[11] = day_[0];
		rawData[12] = day_[1];
		rawData[13] = day_[2];
		rawData[14] = day_[3];
		
		byte[] crc = BleControllerCRC.getCRC(rawData);
		byte[] result = new byte[17];
		for (int i = 0; i < rawData.length; i++) {
			result[i] = rawData[i];
		}
		result[result.length - 2] = crc[0];
		result[result.length - 1] = crc[1];
		return result;
	}

	/**
	 * Prints a sample device-type text frame as hex.
	 */
	public static void main(String arg[]) {
		String string = "<" + "ADVDATA" + "LS-200" + ">";
		byte[] mBytes = string.getBytes();
		System.out.println("getSendType data -> " + ByteUtils.bytesToHex(mBytes));

	}

	/**
	 * 设备类型
	 */
	public static byte[] getSendType(int cmd) {
		byte[] cmds = ByteUtils.intToBytes(cmd);

		String string = "<" + "ADVDATA";
		byte[] mBytes = string.getBytes();
		String string1 = ">";
		byte[] mBytes1 = string1.getBytes();
		// Uses the same layout as BleControllerParse.getSendType(int): "<ADVDATA", the bytes of
		// intToBytes(cmd), then ">".
		byte[] result = new byte[mBytes.length + cmds.length + mBytes1.length];
		for (int i = 0; i < mBytes.length; i++) {
			result[i] = mBytes[i];
		}
		for (int i = mBytes.length; i < mBytes.length + cmds.length; i++) {
			result[i] = cmds[i - mBytes.length];
		}
		for (int i = mBytes.length + cmds.length; i < mBytes.length + cmds.length + mBytes1.length; i++) {
			result[i] = mBytes1[i - mBytes.length - cmds.length];
		}
		return result;
	}
	
	/**
	 * 设备类型
	 */
	public static byte[] getSendType(String cmd) {
		String cmds = "<" + "ADVDATA" + cmd + ">" ;
		byte[] result = cmds.getBytes();
		return result;
	}

	/**
	 * 自定义设备名称
	 */
	public static byte[] getSendName(String name) {
		// String concatenation turns a null name into the text "null".
		String cmds = "<" + "NAME" + name + ">";
		byte[] result = cmds.getBytes();
		return result;
	}

	/**
	 * 写 (控制器地址, 需要设置的数据存放的首个地址(16进制), 需要设置的字节总个数(16进制), 需要设置的数据集)
	 */
	public static byte[] getSet( int cmd, int data_2 , int data_3 ,  byte[] data) {
		// The seven header bytes are 1, SET, two bytes of cmd, two bytes of data_2 and one byte of
		// data_3, and data follows unchanged. For example, 4 bytes of data give 11 payload bytes
		// and a 13-byte frame.
		final int length = data.length + 7;
		byte[] rawData = new byte[length];
		
		rawData[0] = 1;
		rawData[1] = SET;
		byte[] cmd_1 = ByteUtils.intToBytes(cmd);
		rawData[2] = cmd_1[0];
		rawData[3] = cmd_1[1];
		byte[] cmds_1 = ByteUtils.intToBytes(data_2);
		rawData[4] = cmds_1[0];
		rawData[5] = cmds_1[1];
		rawData[6] = ByteUtils.intToByte(data_3);
		
		for (int i = 0; i < data.length; i++) {
			rawData[7 + i] = data[i];
		}
		
		// The check bytes cover header and data together and fill the last two slots.
		byte[] crc = BleControllerCRC.getCRC(rawData);
		byte[] result = new byte[length + 2];
		for (int i = 0; i < rawData.length; i++) {
			result[i] = rawData[i];
		}
		result[result.length - 2] = crc[0];
		result[result.length - 1] = crc[1];
		return result;
	}

}
