/*
 * Holds the process-wide table of processor entries keyed by id, loaded from the XML config file.
 * doConfig parses every Processor node and its param children into ProcessorInfo objects, fills a
 * fresh map and swaps it in only after all nodes load, so a failed reload leaves the previous
 * table in place.
 */
package com.valvario.frame.proxy.process;

import com.jalrino.rbc.util.xml.JXmlWapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessorConfiguration {
	private static ProcessorConfiguration instance = null;
	private ConcurrentHashMap<String, ProcessorInfo> processors = new ConcurrentHashMap<String, ProcessorInfo>();

	private ProcessorConfiguration() {

	}

	public static ProcessorConfiguration getConfig() {
		if (instance == null) {
			instance = new ProcessorConfiguration();
		}
		return instance;
	}

	public boolean doConfig(String fileName) {
		boolean ret = false;
		try {
			JXmlWapper rootNode = JXmlWapper.parse(new File(fileName));
			int nodeCount = rootNode.countXmlNodes("Processor");
			ConcurrentHashMap<String, ProcessorInfo> loaded = new ConcurrentHashMap<String, ProcessorInfo>();
			for (int i = 0; i < nodeCount; i++) {
				JXmlWapper node = rootNode.getXmlNode("Processor[" + i + "]");
				String id = node.getStringValue("@id");
				String defClass = node.getStringValue("@class");
				String groupId = node.getStringValue("@group");
				String methodName = node.getStringValue("@method", "");
				String accessIps = node.getStringValue("@ips", "");
				int countParams = node.countXmlNodes("param");
				Class<?>[] paramTypes = new Class[countParams];
				List<String[]> params = new ArrayList<String[]>();
				for (int j = 0; j < countParams; j++) {
					String name = node.getStringValue("param[" + j + "].@name");
					String type = node.getStringValue("param[" + j + "].@type");
					// Param types and the bean class are resolved with Class.forName here, so one
					// unknown class name aborts the whole load and doConfig returns false.
					paramTypes[j] = Class.forName(type);
					params.add(new String[] { name, type, node.getStringValue("param[" + j + "].@webname"),
							node.getStringValue("param[" + j + "].@value") });
				}
				ProcessorInfo pci = new ProcessorInfo();
				pci.setId(id);
				pci.setGroupID(groupId);
				pci.setMethodName(methodName);
				pci.setDefClass(defClass);
				pci.setParams(params);
				pci.setParamType(paramTypes);
				pci.setRelClass(Class.forName(defClass));
				pci.setAccessIps(accessIps);
				// A repeated id keeps the last node that uses it.
				loaded.put(id, pci);
			}
			processors = loaded;
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public ProcessorInfo getProcessorConfig(String id) {
		// Returns null for an unknown id, which the servlet reports as code -100.
		return processors.get(id);
	}
}
