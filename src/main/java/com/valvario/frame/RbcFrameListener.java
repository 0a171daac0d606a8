/*
 * Starts and stops a servlet web application's action framework. On startup it resolves
 * rbc-config.xml, builds an RbcContext and a JDBC pool from it, parses each listed module file
 * into action mappings and creates the configured services. It publishes these as servlet context
 * attributes and starts a HotDeployThread. The ServiceContext lookups synchronize on this
 * instance, the same monitor the thread holds across destroyResources and loadConfig, so lookups
 * wait while the maps are rebuilt. Beans, handler methods, classes and services are cached on
 * first use, and the package-level static accessors hand the live maps to the thread.
 */
package com.valvario.frame;

import com.jalrino.rbc.RbcContext;
import com.jalrino.rbc.dbpool.JdbcPoolManager;
import com.jalrino.rbc.logger.Logger;
import com.jalrino.rbc.logger.LoggerFactory;
import com.jalrino.rbc.util.xml.JXmlWapper;
import com.valvario.frame.core.ActionMapping;
import com.valvario.frame.http.serv.IService;
import com.valvario.frame.util.resource.MessageResources;
import com.valvario.frame.util.resource.MessageResourcesFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RbcFrameListener implements ServiceContext, ServletContextListener {

	/**
	 * Keyed by path: "/" plus the action name, or "/" plus the module name, "/" and the action
	 * name when the module is named.
	 */
	private ConcurrentHashMap<String, ActionMapping> actionMappings;

	/**
	 * Caches the Class objects for findBeanByName, which still returns a new instance on every
	 * call.
	 */
	private ConcurrentHashMap<String, Class<?>> beanClasses;

	/**
	 * One shared instance per bean class name. findBeanMethod creates it, and findActionBean
	 * returns it as is.
	 */
	private ConcurrentHashMap<String, Object> actionBeans;

	private ConcurrentHashMap<String, Method> beanMethods;

	private JdbcPoolManager jdbcPoolManager;

	private ServletContext servletContext;

	private ConcurrentHashMap<String, IService> serviceInstances;

	/**
	 * Maps each sid to a class name from the config. The entry stays even when eager creation
	 * fails, so retriveService can try again.
	 */
	private ConcurrentHashMap<String, String> serviceClassNames;

	/**
	 * Canonical path to modification time of each module file that existed at load time; the hot
	 * deploy thread reads it.
	 */
	private ConcurrentHashMap<String, Long> fileTimestamps;

	/**
	 * Set before the first load and cleared on shutdown; the monitoring loop runs only while it is
	 * true.
	 */
	private boolean running;

	private RbcContext rbcContext;

	private HotDeployThread hotDeployThread;

	private Logger logger = null;

	private String configPath = "";

	public void contextDestroyed(ServletContextEvent sce) {
		try {
			destroyResources();
			// Cleared before the interrupt, so the woken monitoring loop exits instead of sleeping
			// again.
			running = false;
			hotDeployThread.interrupt();
			hotDeployThread = null;
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}

	/**
	 * 释放资源
	 */
	private void destroyResources() {
		try {
			// ConcurrentHashMap iterators allow removal during iteration, so each mapping is
			// destroyed and removed in one pass.
			Iterator<String> keys = actionMappings.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				ActionMapping mapping = actionMappings.get(key);
				mapping.destory();
				actionMappings.remove(key);
			}

			actionMappings.clear();
			// The maps are nulled here, so a lookup before loadConfig creates new ones would fail.
			// The reload path holds this instance's monitor to keep lookups out meanwhile.
			actionMappings = null;
			beanClasses.clear();
			beanClasses = null;
			actionBeans.clear();
			actionBeans = null;
			beanMethods.clear();
			beanMethods = null;
			serviceInstances.clear();
			serviceInstances = null;
			serviceClassNames.clear();
			serviceClassNames = null;
			fileTimestamps.clear();
			fileTimestamps = null;
		} catch (Exception e) {
		}
		// A separate try block, so the pool and the context are still released if the first block
		// stopped early.
		try {
			if (jdbcPoolManager != null) {
				jdbcPoolManager.destory();
				jdbcPoolManager = null;
			}
			if (rbcContext != null) {
				rbcContext.destory();
				rbcContext = null;
			}
			Thread.sleep(2000);
		} catch (Exception e) {
		}
	}

	public void contextInitialized(ServletContextEvent sce) {
		servletContext = sce.getServletContext();
		// The init parameter wins; otherwise the config folder under WEB-INF is used. For example,
		// conf.dir "/etc/app" gives the configPath "/etc/app/rbc-config.xml".
		String confPath = servletContext.getInitParameter("conf.dir");
		if (confPath == null || confPath.length() == 0)
			confPath = servletContext.getRealPath("/WEB-INF/config/");
		// Set as a system property, so the value is visible to the whole JVM.
		System.setProperty("conf.dir", confPath);
		configPath = confPath + File.separator + "rbc-config.xml";

		logger = LoggerFactory.getLogger("frame");

		try {
			running = true;
			loadConfig();
			hotDeployThread = new HotDeployThread(this);
			hotDeployThread.start();
		} catch (Exception e) {
			// Wrapping the error makes the web application's startup fail instead of running
			// without configuration.
			throw new RuntimeException(e);
		}
	}

	private void loadConfig() throws Exception {
		try {
			logger.info("开始加载框架的配置文件 ............... ");
			// On the hot deploy path, destroyResources has already released and nulled these, so
			// these checks release something only when no destroy came first.
			if (rbcContext != null) {
				rbcContext.destory();
				rbcContext = null;
			}
			rbcContext = new RbcContext(configPath);
			RbcContext.setDefaultContext(rbcContext);
			servletContext.setAttribute("com.jalrino.rbc.RbcContext", rbcContext);

			if (jdbcPoolManager != null) {
				jdbcPoolManager.destory();
				jdbcPoolManager = null;
			}

			jdbcPoolManager = new JdbcPoolManager(configPath);
			jdbcPoolManager.loadDataSource();

			actionMappings = new ConcurrentHashMap<String, ActionMapping>();
			beanClasses = new ConcurrentHashMap<String, Class<?>>();
			actionBeans = new ConcurrentHashMap<String, Object>();
			beanMethods = new ConcurrentHashMap<String, Method>();
			serviceInstances = new ConcurrentHashMap<String, IService>();
			serviceClassNames = new ConcurrentHashMap<String, String>();
			fileTimestamps = new ConcurrentHashMap<String, Long>();

			File mainConfFile = new File(configPath);

			JXmlWapper mainconfigWapper = JXmlWapper.parse(mainConfFile);
			if (mainconfigWapper != null) {
				int moduleNum = mainconfigWapper.countXmlNodes("action-modules.module");
				for (int i = 0; i < moduleNum; i++) {
					JXmlWapper wapper = mainconfigWapper.getXmlNode("action-modules.module[" + i + "]");
					String name = wapper.getStringValue("@name");
					String file = wapper.getStringValue("@file");
					// The module path is tried as written first, then relative to the main
					// config's folder. A file found in neither place is skipped and not watched
					// for changes.
					File moudleFile = new File(file);
					if (!moudleFile.exists()) {
						moudleFile = new File(mainConfFile.getParent() + File.separator + file);
					}

					if (moudleFile.exists()) {
						JXmlWapper moduleWapper = JXmlWapper.parse(moudleFile);
						int actionNum = moduleWapper.countXmlNodes("action-mappings.action");

						for (int j = 0; j < actionNum; j++) {
							JXmlWapper actionWapper = moduleWapper.getXmlNode("action-mappings.action[" + j + "]");

							ActionMapping mapping = new ActionMapping();
							mapping.initMapping(actionWapper);
							// For example, module "user" with action "login" is stored under
							// "/user/login", and an empty module name gives "/login". A later
							// mapping with the same key replaces the earlier one.
							if (name == null || name.length() == 0) {
								actionMappings.put("/" + mapping.getName(), mapping);
							} else {
								actionMappings.put("/" + name + "/" + mapping.getName(), mapping);
							}
						}
						fileTimestamps.put(moudleFile.getCanonicalPath(), new Long(moudleFile.lastModified()));
					}
				}

				moduleNum = mainconfigWapper.countXmlNodes("service-config.service");
				for (int i = 0; i < moduleNum; i++) {
					JXmlWapper wapper = mainconfigWapper.getXmlNode("service-config.service[" + i + "]");
					String sid = wapper.getStringValue("@sid");
					String className = wapper.getStringValue("@className");
					serviceClassNames.put(sid, className);
					IService service = null;
					try {
						Class<?> clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
						if (clazz != null) {
							// Services are created eagerly with the thread context class loader. A
							// failure is only logged; retriveService retries on demand.
							service = (IService) clazz.newInstance();
							serviceInstances.put(sid, service);
						} else {
							logger.info("类[" + className + "]没有载入.. 1");
						}
					} catch (Exception e) {
						logger.error("类[" + className + "]没有载入.. 2", e);
					}

				}
			}

			servletContext.setAttribute("com.valvario.dbpool.JdbcPoolManager", jdbcPoolManager);
			// Request-side code can find this listener in the servlet context under the
			// interface's class name.
			servletContext.setAttribute(ServiceContext.class.getName(), this);

			MessageResourcesFactory factory = MessageResourcesFactory.createFactory();
			MessageResources resources = factory.createResources(mainconfigWapper.getStringValue("message-resources.@parameter"));
			servletContext.setAttribute("com.valvario.frame.action.RESOURCE_APP_KEY", resources);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	public ServletContext getRbcServletContext() {
		return this.servletContext;
	}

	@Override
	public synchronized Object findActionBean(String className) {
		return actionBeans.get(className);
	}

	@Override
	public synchronized ActionMapping findActionMapping(String actionName) {
		return actionMappings.get(actionName);
	}

	@Override
	public synchronized Object findBeanByName(String className) {
		Object bean = null;
		Class<?> clazz = null;
		// The first call loads and caches the Class. Every call then creates a fresh instance, and
		// any failure returns null. If loading works but instantiation fails, the Class stays
		// cached.
		if (!beanClasses.containsKey(className)) {
			try {
				clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
				beanClasses.put(className, clazz);
				bean = clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				clazz = beanClasses.get(className);
				bean = clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	@Override
	public synchronized Method findBeanMethod(String actionBean, String actionMethod, Object actionForm) {
		Method beanMethod = null;
		// For example, bean "a.UserAction" with method "login" gives the key "a.UserAction.login".
		String key = actionBean + "." + actionMethod;
		beanMethod = beanMethods.get(key);
		if (beanMethod == null) {
			Object bean = null;
			bean = actionBeans.get(actionBean);
			if (bean == null) {
				try {
					bean = Thread.currentThread().getContextClassLoader().loadClass(actionBean).newInstance();
					actionBeans.put(actionBean, bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (bean != null) {
				try {
					// getMethod finds only a public method whose parameters match exactly: the
					// form's runtime class, ServiceContext, request and response. No match, or a
					// null form, is caught; nothing is cached and null is returned, so the next
					// call tries again.
					Method method = bean.getClass().getMethod(actionMethod, new Class[] { actionForm.getClass(), ServiceContext.class, HttpServletRequest.class, HttpServletResponse.class });
					if (method != null) {
						beanMethods.put(key, method);
						beanMethod = method;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return beanMethod;
	}

	@Override
	public JdbcPoolManager getJdbcPoolManager() {
		return this.jdbcPoolManager;
	}

	@Override
	public synchronized IService retriveService(String sid) {
		IService service = null;
		service = serviceInstances.get(sid);
		// Creates services that failed eagerly, or that the hot deploy thread cleared, from the
		// recorded class name. Any failure is logged with the sid, and null is returned.
		if (service == null) {
			try {
				String className = serviceClassNames.get(sid);
				Class<?> clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
				if (clazz != null) {
					service = (IService) clazz.newInstance();
					serviceInstances.put(sid, service);
				} else {
					logger.info("类[" + className + "]没有载入..");
				}
			} catch (Exception e) {
				logger.info("类[" + sid + "]没有载入..");
			}
		}
		return service;
	}

	// Accessors used by the hot deploy thread
	static ConcurrentHashMap<String, IService> getServiceInstances(RbcFrameListener listener) {
		// Returns the live field, so clearing it from the thread empties the cache the lookups
		// use. After a reload the field refers to a new map, so the thread fetches it again on
		// each use.
		return listener.serviceInstances;
	}

	static String getConfigPath(RbcFrameListener listener) {
		return listener.configPath;
	}

	static ServletContext getServletContext(RbcFrameListener listener) {
		return listener.servletContext;
	}

	static ConcurrentHashMap<String, Method> getBeanMethods(RbcFrameListener listener) {
		return listener.beanMethods;
	}

	static ConcurrentHashMap<String, Object> getActionBeans(RbcFrameListener listener) {
		return listener.actionBeans;
	}

	static ConcurrentHashMap<String, Class<?>> getBeanClasses(RbcFrameListener listener) {
		return listener.beanClasses;
	}

	static ConcurrentHashMap<String, Long> getFileTimestamps(RbcFrameListener listener) {
		return listener.fileTimestamps;
	}

	static void reloadConfig(RbcFrameListener listener) throws Exception {
		listener.loadConfig();
	}

	static void invokeDestroyResources(RbcFrameListener listener) {
		listener.destroyResources();
	}

	static boolean isRunning(RbcFrameListener listener) {
		return listener.running;
	}

	static Logger getLogger(RbcFrameListener listener) {
		return listener.logger;
	}
}
