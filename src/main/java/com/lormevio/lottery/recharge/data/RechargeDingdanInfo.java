package com.lormevio.lottery.recharge.data;

public class RechargeDingdanInfo {}
