/*
 * Holds one remote interface call as a serializable value: the target class and method names, the
 * parameter types and values, an int flag, and a slot for the result. Java serialization also
 * needs every element of params, and the result, to be serializable.
 */
package com.jalrino.rbc.codec;

import java.io.Serializable;

public class InterfaceCallInfo implements Serializable
{
  private static final long serialVersionUID = -3499346075822912871L;
  /**
   * FIND and CALL are the two flag values defined here, but setCallFlag stores any int without
   * checking it.
   */
  public static final int FIND = 1;
  public static final int CALL = 2;
  private String className = null;
  private String methodName = null;
  private int callFlag;
  private Class<?>[] paramTypes = null;
  private Object[] params = null;
  private Object result = null;

  public int getCallFlag()
  {
    return callFlag;
  }

  public String getClassName()
  {
    return className;
  }

  public String getMethodName()
  {
    return methodName;
  }

  public Class<?>[] getParamTypes()
  {
    return paramTypes;
  }

  public Object[] getParams()
  {
    return params;
  }

  public Object getResult()
  {
    return result;
  }

  public void setCallFlag(int callFlag)
  {
    this.callFlag = callFlag;
  }

  public void setClassName(String className)
  {
    this.className = className;
  }

  public void setMethodName(String methodName)
  {
    this.methodName = methodName;
  }

  /**
   * The array is stored as given, not copied, and the getter hands back that same array, so later
   * changes by any holder show through.
   */
  public void setParamTypes(Class<?>[] paramTypes)
  {
    this.paramTypes = paramTypes;
  }

  public void setParams(Object[] params)
  {
    this.params = params;
  }

  public void setResult(Object result)
  {
    this.result = result;
  }
}
