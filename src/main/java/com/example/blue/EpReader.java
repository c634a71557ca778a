/*
 * Adapts an EPCardReader to the CardReader interface. openDevice, closeDevice and sendApdu forward
 * to the wrapped reader and turn any nonzero vendor result into an error by OR-ing in
 * ErrorCode.READER. reset, lock and unlock are not forwarded and return a fixed code. sendApdu
 * copies the response and status bytes into the caller's ByteResult holders only when the reader
 * reports RECEIVE_SUCCESS.
 */
package com.example.blue;

import android.util.Log;

import cn.eid.defines.ByteResult;
import cn.eid.defines.ErrorCode;
import cn.eid.reader.CardReader;

import com.telvotec.api.impl.EPByteResult;
import com.telvotec.api.impl.EPCardReader;

public class EpReader extends CardReader
{
  private static final String TAG = EpReader.class.getName();
  EPCardReader reader = null;
  byte[] byteRecv = new byte[1022];
  byte[] byteState = new byte[2];


  public EpReader(Object baseReader)
  {
    super(baseReader);

    // The cast throws ClassCastException unless baseReader is an EPCardReader.
    this.reader = (EPCardReader)baseReader;

  }
  public byte[] getCardATS()
  {
	  return new byte[] { -122,96,34,34,39,-128,1};
  }


  public long openDevice()
  {
    long ret = this.reader.OpenDevice();

    // Zero means success and passes through unchanged; for example, vendor code 5 becomes
    // ErrorCode.READER | 5.
    if (0L != ret)
    {
      ret = ErrorCode.READER | ret;
    }

    return ret;
  }
  
  public byte[] getSelectResponse(){
	  return new byte[0];
  }

  public long closeDevice()
  {
    long ret = this.reader.CloseDevice();

    if (0L != ret)
    {
      ret = ErrorCode.READER | ret;
    }

    return ret;
  }

  public long getDeviceState()
  {
    long state = this.reader.GetDeviceState();

    // Only UART_PROFILE_READY maps to 0; every other state maps to one of two fixed codes.
    if (state == EPCardReader.UART_PROFILE_READY) {
      state = 0L;
    }
    else if (state == EPCardReader.UART_PROFILE_CONNECTED)
    {
      state = 3759472643L;
    }
    else
    {
      state = 3759472646L;
    }



    return state;
  }


  public long sendApdu(byte[] sendData, ByteResult recvData, ByteResult state)
  {

    if (null != sendData) {
      Log.d(TAG, "cmd:" + ConverterUtil.getHexString(sendData, sendData.length));
    }

    // Fresh holders are made on each call, so the caller's recvData and state keep their old data
    // when the reader leaves these fields null.
    EPByteResult tmpRecvData = new EPByteResult();
    EPByteResult tmpState = new EPByteResult();

    long ret = this.reader.SendApdu(sendData,  tmpRecvData, tmpState);
    if (ret == EPCardReader.RECEIVE_SUCCESS)
    {

      if (null != tmpRecvData.data)
      {
        Log.d(TAG, "recv:" + ConverterUtil.getHexString(tmpRecvData.data, tmpRecvData.data.length));

        recvData.data = tmpRecvData.data;
      }

      if (null != tmpState.data)
      {
        Log.d(TAG, "state:" + ConverterUtil.getHexString(tmpState.data, tmpState.data.length));

        state.data = tmpState.data;
      }

      ret = 0L;
    }
    else
    {
      ret = ErrorCode.READER | ret;
    }

    return ret;
  }


  public long reset()
  {
    return 3759472646L;
  }

  public long lock()
  {
    return 3759472646L;
  }

  public long unlock()
  {
    return 3759472646L;
  }


  public static final long ERR_BLE_NOT_SUPPORTED = 1L;
  public static final long ERR_BLE_NOT_CONNECTED = 2L;
  public static final long ERR_CARD_NOT_PREPARE = 3L;
  public static final long ERR_BLE_CONNECT_FAILED = 4L;
  public static final long ERR_GET_ATR_FAILED = 5L;
  public static final long ERR_UNKNOWN = 6L;
}
