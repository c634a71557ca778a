/*
 * Adapts an EPCardReader to the CardReader type that DeviceReader drives. Open, close and APDU
 * calls go to the device; any non-zero device code comes back ORed with ErrorCode.READER, and a
 * successful receive becomes 0. getCardATS and getSelectResponse return fixed data; lock, reset
 * and unlock always return ErrorCode.READER | 6. getDeviceState maps the device's profile states
 * to 0 or one of two fixed codes.
 */
package cn.pelveno.card;

import android.util.Log;

import cn.eid.defines.ByteResult;
import cn.eid.defines.ErrorCode;
import cn.eid.reader.CardReader;

import com.telvotec.api.impl.EPByteResult;
import com.telvotec.api.impl.EPCardReader;

public class EidCardReader extends CardReader {

	private static final String TAG = EidCardReader.class.getName();
	// eid定义的读卡类实例
	private EPCardReader device = null;

	public EidCardReader(Object baseReader) {
		super(baseReader);
		// Any argument that is not an EPCardReader fails here with ClassCastException.
		device = (EPCardReader) baseReader;
	}

	/**
	 * 用来关闭读卡器
	 */
	@Override
	public long closeDevice() {
		long ret = device.CloseDevice();
		// For example, a device code of 5 is returned as ErrorCode.READER | 5, while 0 passes
		// through unchanged.
		if (0 != ret)
			ret = ErrorCode.READER | ret;

		return ret;
	}

	/**
	 * 用来获取eid卡的ats，这里模拟ats便于sdk调用
	 */
	@Override
	public byte[] getCardATS() {
		byte[] ats = new byte[7];
		ats[0] = (byte) 0x86;
		ats[1] = (byte) 0x60;
		ats[2] = (byte) 0x22;
		ats[3] = (byte) 0x22;
		ats[4] = (byte) 0x27;
		ats[5] = (byte) 0x80;
		ats[6] = (byte) 0x01;
		return ats;
	}

	/**
	 * 用来获取读卡器设备的连接状态
	 */
	@Override
	public long getDeviceState() {
		long ret = device.GetDeviceState();
		// READY maps to 0, CONNECTED to one fixed code, and every other state to a second fixed
		// code.
		if (EPCardReader.UART_PROFILE_READY == ret)
			ret = 0;
		else if (EPCardReader.UART_PROFILE_CONNECTED == ret)
			ret = 0x00000000E0150003L;
		else
			ret = 0x00000000E0150006L;

		return ret;
	}

	/**
	 * 用来获取选取应用的返回数据，这里模拟select应用返回的数据是空便于sdk调用
	 */
	@Override
	public byte[] getSelectResponse() {
		return new byte[] { };
	}

	/**
	 * 加锁操作，这里直接返回加锁失败，便于sdk调用
	 */
	@Override
	public long lock() {
		return (ErrorCode.READER | 6L);
	}

	/**
	 * 用来连接读卡器
	 */
	@Override
	public long openDevice() {
		long ret = device.OpenDevice();
		if (0 != ret)
			ret = ErrorCode.READER | ret;

		return ret;
	}

	/**
	 * 复位操作，这里直接返回失败，便于sdk调用
	 */
	@Override
	public long reset() {
		return (ErrorCode.READER | 6L);
	}

	/**
	 * 用来向eid卡发送命令
	 */
	@Override
	public long sendApdu(byte[] cmd, ByteResult recvBuf, ByteResult stateBuf) {
		long ret = 0L;
		if(cmd !=null){
			// 命令中可能含有PIN，只记录长度
			Log.d(TAG, "cmd length:" + cmd.length);
		}	
		EPByteResult rb = new EPByteResult();
		EPByteResult sb = new EPByteResult();

		ret = device.SendApdu(cmd, rb, sb);
		// Buffers are copied only on RECEIVE_SUCCESS; null reply or status data leaves the
		// caller's buffers as they were.
		if (EPCardReader.RECEIVE_SUCCESS == ret) {
			ret = 0L;

			if (rb.data != null) {
				Log.d(TAG, "recv:" + HexUtil.toHex(rb.data, rb.data.length));
				recvBuf.data = rb.data;
			}

			if (sb.data != null) {
				Log.d(TAG, "state:" + HexUtil.toHex(sb.data, sb.data.length));
				stateBuf.data = sb.data;
			}

		} else {
			ret = ErrorCode.READER | ret;
		}

		return ret;
	}

	/**
	 * 解锁操作，这里直接返回解锁失败，便于sdk调用
	 */
	@Override
	public long unlock() {
		return (ErrorCode.READER | 6L);
	}

}
