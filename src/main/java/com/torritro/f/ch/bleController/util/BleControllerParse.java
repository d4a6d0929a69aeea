/*
 * Builds controller request frames as byte arrays: a leading 1 and a function code, then address
 * or value bytes, then two check bytes from BleControllerCRC. Register reads and writes give
 * 8-byte frames and storage reads give 11-byte frames. The device-type and name commands are plain
 * text in angle brackets instead. All methods are static and share no state.
 */
package com.torritro.f.ch.bleController.util;

import unnamed.ByteUtils;

public class BleControllerParse {

	public static final String TAG = "BleControllerParse";
	// 读 版本号/控制状态/模式
	public static final int READ_INT = 1;
	// 读 目标温度/当前温度/设定室内压力值/实际室内压力值/设定再生次数/累计再生燃料消耗/累计再生用时/累计水流量
	public static final int READ_INT_2 = 2;
	// 读 手自动/报警状态
	public static final int READ_BIT = 3;
	// 枚举
	public static final int READ_ENUM = 4;
	// 写 目标温度/时间/设定室内压力值
	public static final int SET = 6;
	// 读 一般查询命令
	public static final int READ = 3;
	// 读运行参数
	public static final int READ_RUN_PARAM = 180;
	// 读运行记录（历史记录）
	public static final int READ_RECORD_DATA = 184;
	// 读运行统计信息（累计信息）
	public static final int READ_RUN_STATISTICS = 185;

	/**
	 * 读
	 */
	public static byte[] getRead(int type, int cmd) {
		// The payload is 1, READ, the type code, 0, then two bytes of cmd. READ_BIT shares the
		// value 3 with READ. An unknown type leaves all six bytes zero and still gets check bytes.
		byte[] data = new byte[6];
		byte[] cmds = ByteUtils.intToBytes(cmd);
		switch (type) {
		case READ_INT:
			data[0] = 1;
			data[1] = READ;
			data[2] = READ_INT;
			data[3] = 0;
			data[4] = cmds[0];
			data[5] = cmds[1];
			break;
		case READ_INT_2:
			data[0] = 1;
			data[1] = READ;
			data[2] = READ_INT_2;
			data[3] = 0;
			data[4] = cmds[0];
			data[5] = cmds[1];
			break;
		case READ_BIT:
			data[0] = 1;
			data[1] = READ;
			data[2] = READ_BIT;
			data[3] = 0;
			data[4] = cmds[0];
			data[5] = cmds[1];
			break;
		case READ_ENUM:
			data[0] = 1;
			data[1] = READ;
			data[2] = READ_ENUM;
			data[3] = 0;
			data[4] = cmds[0];
			data[5] = cmds[1];
			break;
		default:
			break;
		}
		// The check bytes cover the six payload bytes and fill the last two slots of the 8-byte
		// frame.
		byte[] crc = BleControllerCRC.getCRC(data);
		byte[] result = new byte[8];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i];
		}
		result[result.length - 2] = crc[0];
		result[result.length - 1] = crc[1];
		return result;
	}

	/**
	 * Only READ_RUN_PARAM and READ_RUN_STATISTICS fill this 9-byte payload; they differ only in
	 * the function code and byte 5. Any other type leaves the payload zero.
	 */
	public static byte[] getReadStorage(int type, int cmd) {
		byte[] data = new byte[9];
		byte[] cmds = ByteUtils.intToBytes(cmd);
		switch (type) {
		case READ_RUN_PARAM:
			data[0] = 1;
			// 180, 185 and 240 exceed the signed byte range, so they pass through intToByte rather
			// than a plain assignment.
			data[1] = ByteUtils.intToByte(READ_RUN_PARAM);
			data[2] = 6;
			data[3] = 0;
			data[4] = 2;
			data[5] = 32;
			data[6] = 0;
			data[7] = cmds[0];
			data[8] = cmds[1];
			break;
		case READ_RUN_STATISTICS:
			data[0] = 1;
			data[1] = ByteUtils.intToByte(READ_RUN_STATISTICS);
			data[2] = 6;
			data[3] = 0;
			data[4] = 2;
			data[5] = ByteUtils.intToByte(240);
			data[6] = 0;
			data[7] = cmds[0];
			data[8] = cmds[1];
			break;
		default:
			break;
		}
		byte[] crc = BleControllerCRC.getCRC(data);
		byte[] result = new byte[11];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i];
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
		// The result is "<ADVDATA", then every byte of intToBytes(cmd), then ">". Each loop
		// offsets its copy by the lengths before it.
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
		// getBytes uses the platform default charset, so the encoding of cmd follows that charset.
		String cmds = "<" + "ADVDATA" + cmd + ">" ;
		byte[] result = cmds.getBytes();
		return result;
	}

	/**
	 * 自定义设备名称
	 */
	public static byte[] getSendName(String name) {
		String cmds = "<" + "NAME" + name + ">";
		byte[] result = cmds.getBytes();
		return result;
	}

	/**
	 * 写 目标温度/时间/设定室内压力值
	 */
	public static byte[] getSet(int cmd, int cmds) {
		// The write frame is 1, SET, two bytes of cmd, two bytes of cmds, then two check bytes, 8
		// bytes in all.
		byte[] data = new byte[6];
		byte[] cmd_1 = ByteUtils.intToBytes(cmd);
		byte[] cmds_1 = ByteUtils.intToBytes(cmds);
		data[0] = 1;
		data[1] = SET;
		data[2] = cmd_1[0];
		data[3] = cmd_1[1];
		data[4] = cmds_1[0];
		data[5] = cmds_1[1];
		byte[] crc = BleControllerCRC.getCRC(data);
		byte[] result = new byte[8];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i];
		}
		result[result.length - 2] = crc[0];
		result[result.length - 1] = crc[1];
		return result;
	}

}
