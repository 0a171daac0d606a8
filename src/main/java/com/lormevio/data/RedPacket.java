package com.lormevio.data;

public class RedPacket {}
