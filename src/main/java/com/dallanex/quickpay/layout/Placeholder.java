/*
 * An empty public class with no fields or methods.
 */
package com.dallanex.quickpay.layout;

public class Placeholder{
}
