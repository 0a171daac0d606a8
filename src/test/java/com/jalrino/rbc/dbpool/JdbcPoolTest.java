/*
 * Exercises JdbcPoolManager and JdbcSqlMapping with the shipped rbc-config.xml and the test
 * rbc-test.xml. Both are loaded once for the class and destroyed after it. Each test takes a named
 * connection, runs mapped statements with a User supplying the parameters, reads JdbcRecordSet
 * rows, and unlocks the connection to give it back. One test builds a JdbcConnectPool straight
 * from the test file's first pool node.
 */
package com.jalrino.rbc.dbpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.jalrino.rbc.util.xml.JXmlWapper;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcPoolTest {

	/**
	 * Parameter bean for the maps: a null field drops its fragment from user.list, and a null id
	 * makes user.insert fail.
	 */
	public static class User {
		private Integer id;
		private String name;
		private Integer status;

		User(Integer id, String name, Integer status) {
			this.id = id;
			this.name = name;
			this.status = status;
		}

		public Integer getId() { return id; }
		public String getName() { return name; }
		public Integer getStatus() { return status; }
	}

	private static JdbcPoolManager shipped;
	private static JdbcPoolManager test;

	@BeforeClass
	public static void load() {
		// the map files are named relative to the config folder
		System.setProperty("conf.dir", "src/main/webapp/WEB-INF/config");
		shipped = new JdbcPoolManager("src/main/webapp/WEB-INF/config/rbc-config.xml");
		shipped.loadDataSource();
		test = new JdbcPoolManager("src/test/resources/rbc-test.xml");
		test.loadDataSource();
	}

	@AfterClass
	public static void destroy() {
		shipped.destory();
		test.destory();
	}

	/**
	 * Consumes the set with next and joins the id column with spaces, so a caller rewinds with
	 * move to read a row again.
	 */
	private static String ids(JdbcRecordSet rs) {
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			sb.append(rs.get("id")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void shippedPoolRunsTheMapsUpdateQueryAndCount() throws Exception {
		JdbcConnect conn = shipped.getJdbcConnect("default");
		assertEquals(1, JdbcSqlMapping.executeUpdate("user.insert", new User(2, "b", 1), null, conn));
		JdbcSqlMapping.executeUpdate("user.insert", new User(1, "a", 1), null, conn);
		JdbcSqlMapping.executeUpdate("user.insert", new User(3, "c", 2), null, conn);
		// a failed statement with a null value answers -1
		assertEquals(-1, JdbcSqlMapping.executeUpdate("user.insert", new User(null, "d", 1), null, conn));

		// parm@sql fragments join only for the values that are set; @order sorts
		assertEquals("1 2 3", ids(JdbcSqlMapping.executeQuery("user.list", new User(null, null, null), null, conn)));
		// An empty name filters nothing, like null, so only the status filter applies: ids 1 and 2
		// have status 1, id 3 has status 2.
		JdbcRecordSet rs = JdbcSqlMapping.executeQuery("user.list", new User(null, "", 1), null, conn);
		assertEquals("1 2", ids(rs));
		// move(1) goes to the second row, "b", and the column name is matched regardless of case.
		rs.move(1);
		assertEquals("b", rs.get("NAME"));
		assertEquals(1, JdbcSqlMapping.getRecordCount("user.list", new User(null, "c", null), null, conn));
		assertEquals(3, JdbcSqlMapping.getRecordCount("user.list", new User(null, null, null), null, conn));
		// Gives the connection back to its pool.
		conn.unlock();
	}

	@Test
	public void pagedQueryGivesTheRowsOfThePage() throws Exception {
		JdbcConnect conn = test.getJdbcConnect("paged");
		for (int i = 1; i <= 5; i++)
			JdbcSqlMapping.executeUpdate("user.insert", new User(i, "u" + i, i % 2), null, conn);
		User all = new User(null, null, null);
		// Ids 1 to 5 with two rows a page: page 2 is "3 4" and page 3 is "5". Filtering on status
		// 1 leaves 1, 3 and 5, whose page 2 is "5".
		assertEquals("3 4", ids(JdbcSqlMapping.executeQuery("user.list", all, null, 2, 2, conn)));
		assertEquals("5", ids(JdbcSqlMapping.executeQuery("user.list", all, null, 3, 2, conn)));
		assertEquals("5", ids(JdbcSqlMapping.executeQuery("user.list", new User(null, null, 1), null, 2, 2, conn)));
		conn.unlock();
	}

	@Test
	public void poolHandsOutUnlockedConnectionsUpToMaxNum() throws Exception {
		JdbcConnectPool pool = new JdbcConnectPool();
		pool.initPool(JXmlWapper.parse(new File("src/test/resources/rbc-test.xml")).getXmlNode("db-pools.pool[0]"));
		JdbcConnect a = pool.getJdbcConnect();
		JdbcConnect b = pool.getJdbcConnect();
		assertNotSame(a, b);
		// The pool grew to two because a was still locked when b was asked for.
		assertEquals(2, pool.size());
		b.unlock();
		// An unlocked connection is handed out again instead of a new one being opened.
		assertSame(b, pool.getJdbcConnect());
		a.closeConnect();
		b.closeConnect();
	}

	@Test
	public void checkThreadFailsOverToTheBackupUrl() throws Exception {
		JdbcConnect conn = null;
		// Up to 50 tries, 100 ms apart (about 5 s), while the pool's check thread moves to the
		// backup URL.
		for (int i = 0; i < 50 && conn == null; i++) {
			conn = test.getJdbcConnect("failover");
			if (conn == null)
				Thread.sleep(100);
		}
		assertNotNull(conn);
		assertEquals(1, conn.executeQuery("select 1 one").size());
		conn.unlock();
	}
}
