/*
 * Tests AgentLogOperator on Robolectric's SQLite. queryLast gives null on an empty table, and
 * otherwise the 30 oldest rows in insert order. Deleting by one id or an id array removes exactly
 * those rows, and an empty array still reports true. tableGC leaves 500 rows alone but, at 501,
 * drops the 50 oldest.
 */
package com.solravio.sa.sdk.util.agent.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravio.sa.sdk.db.SDKDBHelper;
import com.solravio.sa.sdk.util.agent.entity.AgentLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentLogOperatorTest {
	/**
	 * Each test builds its own helper, and the first assertion of
	 * recordsAndReadsTheOldestThirtyFirst relies on the table starting empty.
	 */
	private final AgentLogOperator mOperator = new AgentLogOperator(new SDKDBHelper(RuntimeEnvironment.getApplication()));

	private void insert(int count) {
		for (int i = 0; i < count; i++) {
			mOperator.insert("cat", "act", "label" + i, "v" + i);
		}
	}

	@Test
	public void recordsAndReadsTheOldestThirtyFirst() {
		assertNull(mOperator.queryLast());
		insert(31);
		List<AgentLog> batch = mOperator.queryLast();
		assertEquals(30, batch.size());
		AgentLog first = batch.get(0);
		assertEquals("cat act label0 v0", first.getCategory() + " " + first.getAction() + " " + first.getLabel() + " " + first.getValue());
		assertEquals("label29", batch.get(29).getLabel());
	}

	@Test
	public void deletesSentEvents() {
		insert(4);
		assertTrue(mOperator.deleteByIDs(new int[0]));
		List<AgentLog> batch = mOperator.queryLast();
		// Of label0 to label3, removing the first two and the fourth leaves only label2, so the
		// count is 1.
		mOperator.deleteByIDs(new int[] { batch.get(0).getId(), batch.get(1).getId() });
		mOperator.deleteByID(batch.get(3).getId());
		assertEquals(1, mOperator.getCount());
		assertEquals("label2", mOperator.queryLast().get(0).getLabel());
	}

	@Test
	public void tableGCDropsTheFiftyOldestOnlyOverFiveHundred() {
		insert(500);
		mOperator.tableGC();
		assertEquals(500, mOperator.getCount());
		insert(1);
		mOperator.tableGC();
		// 501 rows minus the 50 oldest (label0 to label49) leaves 451, with label50 now the
		// oldest.
		assertEquals(451, mOperator.getCount());
		assertEquals("label50", mOperator.queryLast().get(0).getLabel());
	}
}
