/*
 * Turns a processor entry and an HTTP request into a populated bean. Each configured parameter is
 * read from the request, stripped of SQL keywords, replaced by its default when empty, converted
 * to its declared type and set as a bean property. On any failure it prints the entry with its
 * resolved values and yields null.
 */
package com.valvario.frame.proxy.process;

import com.jalrino.rbc.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;

public class ProcessorBuilder {
	/**
	 * String and any unlisted type pass through as text; Boolean gives true only for true in any
	 * case, Date expects yyyy-MM-dd HH:mm:ss, and ArrayList splits on semicolons and drops empty
	 * pieces, so a;;b gives [a, b]. A null value throws for each listed non-String type.
	 */
	private static Object convertValue(Class<?> type, String value) throws Exception {
		Object o = value;
		if (!type.equals(String.class)) {
			if (type.equals(Integer.class)) {
				o = Integer.valueOf(value.toString());
			} else if (type.equals(Double.class)) {
				o = Double.valueOf(value.toString());
			} else if (type.equals(Boolean.class)) {
				o = Boolean.valueOf(value.toString());
			} else if (type.equals(Long.class)) {
				o = Long.valueOf(value.toString());
			} else if (type.equals(Date.class)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				o = sdf.parse(value.toString());
			} else if (type.equals(ArrayList.class)) {
				StringTokenizer st = new StringTokenizer(value, ";");
				o = new ArrayList();
				ArrayList<String> list = (ArrayList<String>) o;
				while (st.hasMoreElements()) {
					list.add(st.nextToken(";"));
				}
			}
		}
		return o;
	}

	private static Object resolveRequestParam(final HttpServletRequest request, final String webname, Class<?> paramType,
			String defaultValue) throws Exception {
		// Only the request value is sanitised; the configured default is used as is whenever the
		// sanitised value is null or empty.
		String value = sanitizeSql(request.getParameter(webname));
		if (value == null || value.length() == 0) {
			value = defaultValue;
		}
		Object o = convertValue(paramType, value);
		return o;
	}

	// Blanks out SQL keywords and doubles single quotes in a request value
	private static String sanitizeSql(String param) {
		if (param == null) {
			return null;
		}
		param = StringUtil.replaceStringNoCase(param, "insert", " ");
		param = StringUtil.replaceStringNoCase(param, "insert", " ");
		param = StringUtil.replaceStringNoCase(param, "update", " ");
		param = StringUtil.replaceStringNoCase(param, "delete", " ");
		param = StringUtil.replaceStringNoCase(param, "create", " ");
		param = StringUtil.replaceStringNoCase(param, "drop", " ");
		param = StringUtil.replaceStringNoCase(param, "select", " ");
		param = StringUtil.replaceStringNoCase(param, "exec", " ");
		param = StringUtil.replaceStringNoCase(param, "join", " ");
		param = StringUtil.replaceStringNoCase(param, "union", " ");
		param = StringUtil.replaceStringNoCase(param, "modify", " ");
		param = StringUtil.replaceStringNoCase(param, "rename", " ");
		param = StringUtil.replaceStringNoCase(param, "alter", " ");
		param = StringUtil.replaceStringNoCase(param, "cast", " ");
		param = StringUtil.replaceStringNoCase(param, "'", "''");
		param = StringUtil.replaceStringNoCase(param, "where", " ");
		return param;
	}

	public static Object buildProcessor(ProcessorInfo info, HttpServletRequest request,
			HttpServletResponse response) {
		Object o = null;
		try {
			// paramTypes and params share indexes; each entry holds name, type, webname and
			// default, and the type text at index 1 is not read here.
			Class<?>[] paramTypes = info.getParamType();
			// newInstance needs a public no-argument constructor; BeanUtils then sets each
			// converted value through the property named in the entry.
			o = info.getRelClass().newInstance();
			List<String[]> params = info.getParams();
			for (int i = 0; i < params.size(); i++) {
				String[] tmp = params.get(i);
				String name = tmp[0];
				String webname = tmp[2];
				String defValue = tmp[3];
				BeanUtils.setProperty(o, name, resolveRequestParam(request, webname, paramTypes[i], defValue));
			}
		} catch (Exception e) {
			// Any failed step discards the partly filled bean, and the servlet reports the null
			// result as code -300.
			log_error(info, request);
			e.printStackTrace();
			o = null;
		}
		return o;
	}

	public static void log_error(ProcessorInfo info, HttpServletRequest request) {
		// Re-reads and converts every parameter for the log; a conversion that throws ends the
		// listing there, and the lines gathered so far are still printed to standard output.
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("methodName=" + info.getMethodName() + " groupID=" + info.getGroupID() + " class="
					+ info.getDefClass());
			sb.append("\r\n");
			Class<?>[] paramTypes = info.getParamType();
			List<String[]> params = info.getParams();
			for (int i = 0; i < params.size(); i++) {
				String[] tmp = params.get(i);
				String name = tmp[0];
				String webname = tmp[2];
				String defValue = tmp[3];
				Object paramValue = resolveRequestParam(request, webname, paramTypes[i], defValue);
				sb.append("name=" + name + " webname=" + webname + " defValue=" + defValue + " value="
						+ paramTypes[i] + " realValue=" + paramValue);
				sb.append("\r\n");
			}
		} catch (Exception e) {

		}
		System.out.println(new String(sb));
	}
}
