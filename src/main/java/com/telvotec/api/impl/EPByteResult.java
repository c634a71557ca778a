package com.telvotec.api.impl;

/**
 * Output holder for EPCardReader.SendApdu: data is replaced with the reply bytes.
 */
public class EPByteResult {

    public byte[] data;

}
