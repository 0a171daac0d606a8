package com.lormevio.match.interfaces;

/**
 * One slice of a pie chart: its trade volume and its colour.
 */
public interface IFormData {

    int getTradeVolume();

    int getColorInt();
}
