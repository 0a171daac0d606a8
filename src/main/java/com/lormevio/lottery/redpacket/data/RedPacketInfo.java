package com.lormevio.lottery.redpacket.data;

public class RedPacketInfo {}
