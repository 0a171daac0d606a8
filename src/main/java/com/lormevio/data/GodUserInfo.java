package com.lormevio.data;

public class GodUserInfo {}
