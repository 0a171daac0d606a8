/*
 * A class with no fields, holding only a no-argument constructor.
 */
package com.lormevio.data;

public class EmptyData {

    public EmptyData(){}
}
