package com.lormevio.match.interfaces;

public class IFormData {}
