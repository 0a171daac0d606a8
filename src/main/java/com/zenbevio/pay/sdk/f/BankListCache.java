/*
 * Keeps a bank list JSON in SharedPreferences and turns it into a BankList model. loadBankList is
 * the entry point: it compares the incoming bank_version with the cached one and rewrites the
 * cache when they differ. It then copies the cached credit and debit lists back into the incoming
 * object before parsing, so a response that carries an unchanged version can omit the lists and
 * still yield full data. Every cache method is static synchronized on the class, and all of them
 * share one preferences file.
 */
package com.zenbevio.pay.sdk.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbevio.pay.sdk.model.BankItem;
import com.zenbevio.pay.sdk.model.BankList;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持银行列表的本地缓存
 */
public class BankListCache {

	/**
	 * Name of the preferences file. Each entry's key is the key argument given to loadBankList,
	 * and its value is the whole bank list JSON stored as a string.
	 */
	private static String prefsName = "SupportBank";

	//获取缓存的银行列表版本号
	public static synchronized String getBankVersion(Context context, String version){
		// The second parameter is the preferences key, not a version; the version is read from the
		// JSON stored under that key. The method returns "0.0" when nothing is stored, when the
		// stored text does not parse, or when it has no bank_version.
		SharedPreferences shared_pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String tmp =  shared_pref.getString(version, "");
		if(!TextUtils.isEmpty(tmp)){
			JSONObject obj = null;
			try {
				obj = new JSONObject(tmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(obj != null){
				return obj.optString("bank_version", "0.0"); 
			}
		}
		return "0.0";
	}
	
	//用缓存中的银行列表补全数据
	private static synchronized JSONObject mergeBankLists(Context context, String version, JSONObject object){
		// Like getBankVersion, this treats version as the preferences key. A missing or unparsable
		// entry leaves object unchanged.
		SharedPreferences shared_pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String tmp =  shared_pref.getString(version, "");
		if(!TextUtils.isEmpty(tmp)){
			JSONObject obj = null;
			try {
				obj = new JSONObject(tmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(obj != null){
				try {
					// Replaces whatever lists object brought with the cached ones. If the cached
					// JSON lacks a list, optJSONArray yields null, and org.json's put with a null
					// value removes that key from object.
					object.put("credit_banklist", obj.optJSONArray("credit_banklist"));
					object.put("debit_banklist", obj.optJSONArray("debit_banklist"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}
	
	//解析银行列表
	public static void loadBankList(Context context, String key, BankList bank, JSONObject _bank_list) {
		try {
			if(_bank_list != null){
				// Example: the cache holds "2.1" and the response says "2.2", so the response is
				// saved and then merged with itself. If the response says "2.1", nothing is saved
				// and its lists are replaced by the cached ones. With no cache and a response
				// version of "0.0", nothing is saved and nothing is merged.
				String version = getBankVersion(context, key);
				if(!version.equals(_bank_list.optString("bank_version"))){
					saveBankList(context, key, _bank_list);
				}
				// Runs after the save, so the merge reads the lists that were just stored.
				_bank_list = mergeBankLists(context, key, _bank_list);
				// The suspend sets are built first because the item loops below look up each bank
				// code in them to set its status.
				bank.creditSuspendBanks = new HashSet<String>();
				JSONArray credit_suspend_banklist = _bank_list.optJSONArray("credit_suspend_banklist");
				if(credit_suspend_banklist != null){
					int credit_suspend_listlen = credit_suspend_banklist.length();
					for (int i = 0; i < credit_suspend_listlen; i++) {
						bank.creditSuspendBanks.add(credit_suspend_banklist.getString(i));
					}
				}
				bank.debitSuspendBanks = new HashSet<String>();
				JSONArray debit_suspend_banklist = _bank_list.optJSONArray("debit_suspend_banklist");
				if(debit_suspend_banklist != null){
					int debit_suspend_listlen = debit_suspend_banklist.length();
					for (int i = 0; i < debit_suspend_listlen; i++) {
						bank.debitSuspendBanks.add(debit_suspend_banklist.getString(i));
					}
				}
				bank.debitBanks = new ArrayList<BankItem>();
				JSONArray debit_banklist = _bank_list.optJSONArray("debit_banklist");
				if(debit_banklist != null){
					int _size = debit_banklist.length();
					for (int i = 0; i < _size; i++) {
						// getJSONObject throws JSONException when an element is not an object. The
						// catch at the end then stops parsing and leaves bank with only the fields
						// assigned so far.
						JSONObject _object = debit_banklist.getJSONObject(i);
						BankItem _item = new BankItem();
						if (_object != null) {
							_item.bankCode = _object.optString("bankcode", "");
							_item.bankName = _object.optString("bankname", "");
							// Status "1" marks a bank code that appears in debit_suspend_banklist;
							// every other code gets "0".
							if (bank.debitSuspendBanks.contains(_item.bankCode)) {
								_item.status = "1";
							} else {
								_item.status = "0";
							}
							_item.bankPara = _object.optString("bank_para", "");
							// cardType "0" tags debit entries, while the credit loop below uses
							// "1".
							_item.cardType = "0";
						}
						bank.debitBanks.add(_item);
					}
				}
				bank.creditBanks = new ArrayList<BankItem>();
				JSONArray credit_banklist = _bank_list.optJSONArray("credit_banklist");
				if(credit_banklist != null){
					int _size =  credit_banklist.length();
					for (int i = 0; i < _size; i++) {
						JSONObject _object = credit_banklist.getJSONObject(i);
						BankItem _item = new BankItem();
						if (_object != null) {
							_item.bankCode = _object.optString("bankcode", "");
							_item.bankName = _object.optString("bankname", "");
							if (bank.creditSuspendBanks.contains(_item.bankCode)) {
								_item.status = "1";
							} else {
								_item.status = "0";
							}
							_item.bankPara = _object.optString("bank_para", "");
							_item.cardType = "1";
						}
						bank.creditBanks.add(_item);
					}
				}
				bank.downloadUrl = _bank_list.optString("url_download", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//存储缓存
	private static synchronized void saveBankList(Context context, String key, JSONObject value){
		SharedPreferences shared_pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// commit applies the edit synchronously before returning.
		shared_pref.edit().putString(key, value.toString()).commit();
	}
}
