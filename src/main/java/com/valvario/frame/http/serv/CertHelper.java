/*
 * Holds one agent's certificate data: loadCert fills rsaKey, modules and signKey from a file,
 * while agentCode, endTime and ipAddr are set only through their setters.
 */
package com.valvario.frame.http.serv;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;

public class CertHelper
{
	private byte[] modules;
	private byte[] rsaKey;
	private String agentCode;
	private String endTime;
	private String ipAddr;
	private String signKey;
	
	public String getAgentCode()
	{
		return agentCode;
	}
	public String getEndTime()
	{
		return endTime;
	}
	public String getIpAddr()
	{
		return ipAddr;
	}
	public byte[] getModules()
	{
		return modules;
	}
	public byte[] getRsaKey()
	{
		return rsaKey;
	}
	public String getSignKey()
	{
		return signKey;
	}
	
	public void loadCert(String fname) throws Exception
	{
		File f = new File(fname);
		byte[] buff = new byte[(int)f.length()];

		FileInputStream in = new FileInputStream(f);
		in.read(buff);
		in.close();

		ByteArrayInputStream bin = new ByteArrayInputStream(buff);
		DataInputStream din = new DataInputStream(bin);
		// The file holds three blocks in order (exponent, modulus, signature), each a big-endian
		// int length then that many bytes. BigInteger reads them as signed two's complement, and
		// signKey is sign^exponent mod modulus as text; e.g. sign 2, exponent 3, modulus 5 gives 8
		// mod 5 = 3.
		rsaKey = new byte[din.readInt()];
		din.read(rsaKey);
		modules = new byte[din.readInt()];
		din.read(modules);
		byte[] sign = new byte[din.readInt()];
		din.read(sign);
		BigInteger signIntData = new BigInteger(sign);
		BigInteger ee = new BigInteger(rsaKey);
		BigInteger nn = new BigInteger(modules);
		signIntData = signIntData.modPow(ee,nn);

		signKey = new String(signIntData.toByteArray());
	}
	public void setAgentCode(String agentCode)
	{
		this.agentCode = agentCode;
	}
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}
	public void setIpAddr(String ipAddr)
	{
		this.ipAddr = ipAddr;
	}
	public void setSignKey(String signKey)
	{
		this.signKey = signKey;
	}	
	
}
